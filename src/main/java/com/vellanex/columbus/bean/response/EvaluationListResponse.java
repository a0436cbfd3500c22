/*
 * Response listing evaluation categories, each holding its papers in a nested list. Each paper
 * carries hits, submits and favorites counters; ListResponse.ListResponse1 has the same counter
 * fields plus the questions.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class EvaluationListResponse extends BaseResult {
	
	public List<EvaluationListResponse1> data;

	public class EvaluationListResponse1 implements Serializable{
		public int id;
		public String title;
		public int status;
		public List<EvaluationListResponse2> papers;
	}
	
	public class EvaluationListResponse2 implements Serializable{
		public int id;
		public int category_id;
		public String description;
		public String title;
		public int status;
		public int hits;
		public int submits;
		public int favorites;
	}
}
