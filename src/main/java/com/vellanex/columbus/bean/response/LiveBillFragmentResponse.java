/*
 * Response carrying three int balances and a list of entries, each with a date string and text
 * content.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class LiveBillFragmentResponse extends BaseResult {

	public LiveBillFragmentResponse1 data;
	
	public class LiveBillFragmentResponse1 {
		public int praiseBalance;
		public int stepBalance;
		public int balance;
		public List<LiveBillFragmentResponse2> list;
	}
	
	public class LiveBillFragmentResponse2 {

		public String dateTime;
		public String content;
		
	}
}
