/*
 * Holds one record in data; its boxed Integer, Float and Double fields can be null, while the
 * primitive ordercount reads as zero when unset.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;

public class QueryServiceResponse extends BaseResult{
	
	public QueryServiceResponse1 data;
	
	/**
	 * As a non-static inner class, each instance needs an enclosing QueryServiceResponse.
	 */
	public class QueryServiceResponse1 implements Serializable{
		public String certification;
		public Integer creditstatus;
		public String memo;
		public Float score;
		public String specialty;
		public String professional;
		public Integer onlinestate;
		public Integer id;
		public String username;
		public String photo;
		public Double latitude;
		public Double longitude;
		public int ordercount;
	}

}
