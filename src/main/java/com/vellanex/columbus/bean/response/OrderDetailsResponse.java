/*
 * Response carrying one order's details: consultant, current service, address, times, coupon and
 * money. Its fields largely overlap GoodsOne.GoodsOne1, but this bean adds endtime, professional
 * and coupon and leaves out the start and end codes and paytype.
 */
package com.vellanex.columbus.bean.response;

public class OrderDetailsResponse extends BaseResult {
	public OrderDetailsResponse1 data;

	public class OrderDetailsResponse1 {
		public int id;
		public int ispackage;// 是否为service包
		public String memo;
		public String ordernum;
		public String currentservicepic;
		public String ssname;
		public String advancetime;
		public int consultantid;
		public int coupon;
		public String consultantphoto;
		public String consultantname;
		public String address;
		public String createtime;
		public String endtime;
		public String phone;
		public String professional;
		public int ssid;
		public int ordercount;
		public String currentservicename;
		public float consultantscore;
		public int ssduring;
		public int canbargaining;
		public String currentjob;
		public String currentservicetime;
		public int ordermoney;
	}
}
