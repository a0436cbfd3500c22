/*
 * Response carrying a user profile with account, token, integral, photo and level.
 */
package com.vellanex.columbus.bean.response;

public class PerfectInfoResponse extends BaseResult {
	
	public PerfectInfoResponse1 data;

	public class PerfectInfoResponse1 {

		public String name;
		public int id;
		public String account;
		public String token;
		public int integral;
		public String photo;
		public String level;
		
	}
}
