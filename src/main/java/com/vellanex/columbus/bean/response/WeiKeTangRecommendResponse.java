/*
 * Lists entries in data, each with type and ext_id ints, image and imagesmall strings, a title, a
 * panel name, recommend text and a long createtime.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class WeiKeTangRecommendResponse extends BaseResult {
	
	public List<WeiKeTangRecommend> data;
	
	public class WeiKeTangRecommend {
		public int type;
		public int id;
		public String image;
		public String recommend;
		public long createtime;
		public int ext_id;
		public String title;
		public String panelname;
		public String imagesmall;
	}
	
}
