/*
 * Response listing order details: consultant, current service, start and end codes, money and
 * state. The class has its own top-level id besides the id inside each GoodsOne1 element; the two
 * are separate fields.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class GoodsOne extends BaseResult {

	public int id;
	public List<GoodsOne1> data;

	public static class GoodsOne1 implements Serializable {
		public int id;
		public int ispackage;// 是否为service包
		public int themeid;
		public String memo;
		public String otherphone;
		public String ordernum;
		public String currentservicepic;
		public String ssname;
		public String advancetime;
		public int paytype;
		public int ordermoney;
		public int consultantid;
		public String consultantphoto;
		public String consultantname;
		public String address;
		/**
		 * Start and end codes are strings, so leading zeros or letters are kept as received.
		 */
		public String servicestartcode;
		public String serviceendcode;
		public int orderperperson;
		public String createtime;
		public String phone;
		public String servicepic;
		public int ssid;
		public int orderstate;
		public int ordercount;
		public String currentservicename;
		/**
		 * A double here, while GoodsFragment0Response and OrderDetailsResponse hold
		 * consultantscore as a float.
		 */
		public double consultantscore;
		public int ssduring;
		public int canbargaining;
		public String currentjob;
		public String currentservicetime;
		public int topayoffline;
	}
}
