package com.vellanex.columbus.bean.response;

public class Push extends BaseResult {

	public Push1 data;

	public class Push1 {

		/**
		 * The sample sends customermsg, callcentermsg and coupon as 0/1 ints.
		 */
		public int customermsg;
		public int callcentermsg;
		public String content;
		public int customerid;
		public int coupon;
		// data": {
		// "customermsg": 1,
		// "callcentermsg": 0,
		// "content": "恭喜您成功预约 示例服务",
		// "customerid": 1,
		// "coupon": 1
		// }
	}
}
