/*
 * Lists job entries in data, each tying a service id, price and duration to start, end, cancel,
 * advance and apply times kept as strings, plus start and end codes.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class ServiceTimeResponse extends BaseResult {
	public List<ServiceTimeResponse1> data;
	
	public class ServiceTimeResponse1{
		public String jobstarttime;
		public String jobcanceltime;
		public int jobsort;
		public int serviceprice;
		public String jobstartcode;
		public String applytime;
		public String jobendcode;
		public String servicename;
		public int id;
		public String jobendtime;
		public int serviceid;
		public String jobadvancetime;
		public String serialnumber;
		public int serviceduring;
		public int jobstate;
		public String servicepic;
		public String ordernum;
	}

}
