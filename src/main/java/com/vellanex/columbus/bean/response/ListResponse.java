/*
 * Response for one question paper nested three levels deep: the paper holds its questions, and
 * each question holds its options. ListResponse1 is reused as the paper field of ListResponse_two.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class ListResponse extends BaseResult {
	
	public ListResponse1 data;

	public class ListResponse1 {
		public int id;
		public int category_id;
		public String title;
		public String description;
		public int status;
		public int hits;
		public int submits;
		public int favorites;
		public List<ListResponse2> questions;
	}
	
	public class ListResponse2 {
		public String title;
		public int id;
		public int paper_id;
		public int type;
		public int title_type;
		public int status;
		public int sort;
		public int min_select;
		public int max_select;
		public List<ListResponse3> options;
	}
	
	public class ListResponse3 {
		public String title;
		public int id;
		public int question_id;
		public int title_type;
		public int text_expand;
		/**
		 * Each option carries its own score and its own sort order.
		 */
		public int score;
		public int sort;
	}
}
