/*
 * Response listing record-creation entries, each with a title, type codes, a URL and a subcategory
 * flag.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class CreateRecordResponse extends BaseResult {

	public List<CreateRecordResponse1> data;

	public class CreateRecordResponse1 {

		public String title;
		public int type;
		public String url;
		public int datatype;
		public int hasSubCategory;
		
	}
}
