/*
 * Describes two levels: data lists categories, and each category's _tags lists child entries, each
 * carrying its own category_id.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class RecordTypeResponse extends BaseResult {

	public List<RecordTypeResponse1> data;
	
	public class RecordTypeResponse1 {
		public int id;
		public int creator_id;
		public int status;
		public long createtime;
		public String title;
		public List<RecordTypeResponse2> _tags;
	}
	
	public class RecordTypeResponse2 {
		public int creator_id;
		public int status;
		public long createtime;
		public String title;
		public int category_id;
		public int id;
	}
	
}
