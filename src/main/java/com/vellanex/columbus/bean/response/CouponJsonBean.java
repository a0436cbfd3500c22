/*
 * Bean holding a single service id, matching the sample object noted inside the class.
 */
package com.vellanex.columbus.bean.response;

public class CouponJsonBean {
	// {"serviceid":1}
	public int serviceid;
}
