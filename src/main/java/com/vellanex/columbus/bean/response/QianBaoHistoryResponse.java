/*
 * Response listing history entries, each made of a time string and a display string.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class QianBaoHistoryResponse extends BaseResult {
	
	public List<QianBaoHistoryResponse1> data;
	
	public class QianBaoHistoryResponse1 {

		public String transaction_time; // 时间
		public String display; // 结果
		
	}
}
