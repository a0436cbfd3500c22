/*
 * Carries one record in data with an int version, state and type, plus memo, update time and app
 * url strings.
 */
package com.vellanex.columbus.bean.response;

public class VersionResult extends BaseResult{
	
	public VersionResult1 data;
	
	public class VersionResult1{
		public String memo;
		public int state;
		public int version;
		public String updatetime;
		public int type;
		public String appurl;
	}

}
