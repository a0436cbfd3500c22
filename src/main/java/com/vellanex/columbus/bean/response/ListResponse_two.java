/*
 * Evaluation result that keeps a conclusion comment, remarks, answers, attachments, paper and
 * category as top-level fields rather than under data; answers and attachments reuse
 * request-package beans.
 */
package com.vellanex.columbus.bean.response;

import com.vellanex.columbus.bean.request.DataBeanParam;
import com.vellanex.columbus.bean.request.ListParam1;

import java.util.List;

public class ListResponse_two extends BaseResult {
	
	public ListResponse_two1 evaluation_conclusion;
	public String remarks;
	public List<ListParam1> answers;
	public List<DataBeanParam> attachments;

	public ListResponse.ListResponse1 paper; //ListResponse1 套卷
	public ListResponse2_1 category;
	
	public class ListResponse2_1 {

		public int id;
		public String title;
		public int status;
	}
	
	public class ListResponse_two1 {
		
		public String comment;
	}

}
