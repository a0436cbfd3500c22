/*
 * Response carrying one account object keyed to a customer, with praiseBalance and balance held as
 * separate ints.
 */
package com.vellanex.columbus.bean.response;

public class DarenMyAccountResponse extends BaseResult {

	public DarenMyAccountResponse1 data;
	
	public class DarenMyAccountResponse1 {

		public int id;
		public int customerId;
		public int praiseBalance; // 赞
		public int balance; // 鱼待币
		
	}

}
