/*
 * Returns one record in data that pairs an int fee with an order_no string.
 */
package com.vellanex.columbus.bean.response;

public class Wallet2Response extends BaseResult {

	public Wallet2Response1 data;
	
	public class Wallet2Response1 {
		public int fee;
		public String order_no;
	}
	
}
