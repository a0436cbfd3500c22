/*
 * Returns one record in data linking customer, consultant and package ids to an order number,
 * state, total price, buybulk and long order and expiry times.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;

public class ZhiBoResponse extends BaseResult {

	public ZhiBoResponse1 data;
	
	public class ZhiBoResponse1 implements Serializable{
		public int customer_id;
		public int consultant_id;
		public long ordertime;
		public int id;
		public String content;
		public long expiretime;
		public int package_id;
		public int buybulk;
		public int totalPrice;
		public int orderState;
		public String ordernum;
	}
	
}
