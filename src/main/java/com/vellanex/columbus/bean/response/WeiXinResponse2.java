/*
 * Holds eight fields directly on the result, seven strings and an int sex, with no data field.
 */
package com.vellanex.columbus.bean.response;

public class WeiXinResponse2 extends BaseResult{

	public String openid;
	
	public String nickname;
	
	public int sex;
	
	public String province;
	
	public String city;
	
	public String country;
	
	public String headimgurl;
	
	public String unionid;
	
}
