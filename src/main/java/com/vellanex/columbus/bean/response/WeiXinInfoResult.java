/*
 * Returns one record in data with six string fields, the timestamp among them, rather than a
 * number.
 */
package com.vellanex.columbus.bean.response;

public class WeiXinInfoResult extends BaseResult {
	public WeiXinInfoResult2 data;
	
	public class WeiXinInfoResult2{
		public String appid;
		public String partnerid;
		public String prepayid;
		public String noncestr;
		public String timestamp;
		public String sign;
	}
}
