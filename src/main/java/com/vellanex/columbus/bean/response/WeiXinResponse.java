/*
 * Keeps the access_token and openid strings directly on the result, with no data field.
 */
package com.vellanex.columbus.bean.response;

public class WeiXinResponse extends BaseResult{
	
	public String access_token;
	
	public String openid;

}
