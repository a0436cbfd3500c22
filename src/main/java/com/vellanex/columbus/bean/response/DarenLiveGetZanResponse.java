/*
 * Response listing like records for a talent, each with the liker's name, photo, id and source
 * code, plus a count and a long timestamp.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class DarenLiveGetZanResponse extends BaseResult {
	
	public List<DarenLiveGetZanResponse1> data;
	
	public class DarenLiveGetZanResponse1 {

		public int id;
		public int talentId;
		public int showUser; //是否展示点赞用户	
		public int showUserSource; //表示id来源eg：1.普通用户，2.达人秀达人，3.咨询师
		public int beType; //点赞类型(1,表示点赞,2,表示点赞红包)
		public long beTime; //点赞时间
		public int num; //点赞数
		public String userName; // 用户名
		public String photo; // 照片
		public int beSource; //表示视频点赞uid来源	eg：1.普通用户，2.达人秀达人，3.咨询师	
		public int userId; //用户id
		
	}
}
