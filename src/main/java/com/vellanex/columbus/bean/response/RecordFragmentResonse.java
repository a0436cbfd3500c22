/*
 * Carries a list of record entries in data, each with owner ids, status, tags, title, text
 * content, edit and review counts, and two timestamps.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class RecordFragmentResonse extends BaseResult {

	public List<RecordFragmentResonse1> data;
	
	public class RecordFragmentResonse1 implements Serializable {
		public int status;
		public int creator_id;
		/**
		 * Kept as long so that values past the int range still fit.
		 */
		public long createtime;
		public long lastmodiytime;
		public int belonger_id;
		public int id;
		public String tags;
		public String title;
		public int type;
		public String content;
		public int edits;
		public int reviews;
		public int datatype;
	}
	
}
