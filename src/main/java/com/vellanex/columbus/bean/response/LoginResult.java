/*
 * Login response carrying the user profile and token in data; a separate top-level id sits beside
 * the id in LoginResult1.
 */
package com.vellanex.columbus.bean.response;

public class LoginResult extends BaseResult {

	public int id;
	public LoginResult1 data;

	public static class LoginResult1 {
		public int id;
		public String name;
		public String account;
		public String photo;
		public String token;
		public String level;
		public String invitecode;
		public int integral;
		public int bindstate;
		public int authenticationstate;
		public int talentState;
	}
}
