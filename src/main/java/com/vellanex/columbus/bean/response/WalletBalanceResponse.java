/*
 * Returns one data record holding two int values, master and deputy.
 */
package com.vellanex.columbus.bean.response;

public class WalletBalanceResponse extends BaseResult {

	public WalletBalanceResponse1 data;
	
	public class WalletBalanceResponse1{
		public int master;
		public int deputy;
	}
	
}
