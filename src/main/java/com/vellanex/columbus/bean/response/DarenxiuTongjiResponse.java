/*
 * Response carrying one statistics object with three int totals: fans, favors and belittles.
 */
package com.vellanex.columbus.bean.response;

public class DarenxiuTongjiResponse extends BaseResult {

	public DarenxiuTongjiResponse1 data;

	public class DarenxiuTongjiResponse1 {

		public int totalFans; // 粉丝数
		public int totalFavor; // 点赞数
		public int totalBelittle; // 贬数
	}
}
