/*
 * Carries one dated entry for a consultant id, with its times held as an int array.
 */
package com.vellanex.columbus.bean.response;

public class ServicePeopleTime extends BaseResult {
	
	public ServicePeopleTime1 data;
	
	public class ServicePeopleTime1{
		public int id;
		public int consultantid;
		public String sdate;
		public int[] times;
	}

}
