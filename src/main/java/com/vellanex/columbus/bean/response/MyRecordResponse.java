/*
 * Response carrying one record with creator and owner ids, tags, content, edit and review counts
 * and two long timestamps.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;

public class MyRecordResponse extends BaseResult {

	public MyRecordResponse1 data;
	
	public class MyRecordResponse1 implements Serializable {
		public int id;
		public String title;
		public int type;
		public int datatype;
		public int creator_id;
		public int belonger_id;
		public String tags;
		public String content;
		public int edits;
		public int status;
		public long createtime;
		public long lastmodiytime;
		public int reviews;
	}
}
