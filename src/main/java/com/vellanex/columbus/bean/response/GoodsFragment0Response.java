/*
 * Response listing orders as flat rows. Each element mixes order fields such as ordernum,
 * orderstate, totalmoney, ordermoney and couponmoney with consultant and customer names and photos
 * and service data.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class GoodsFragment0Response extends BaseResult {
	
	public List<GoodsFragment0Response1> data;
	
	public class GoodsFragment0Response1 implements Serializable {
		public int id;
		public String ordernum;
		public String createtime;
		public int orderstate;
		public int totalmoney;
		public int consultantid;
		public int customerid;
		public String consultantphoto;
		public String customerphoto;
		public String consultantname;
		public String address;
		public String customername;
		public String advancetime;
		public String servicename;
		public String memo;
		public String phone;
		public int during;
		public int ispackage;
		public String servicepic;
		public int ssid;
		/**
		 * Money fields are ints while consultantscore is a float, so scores can be fractional but
		 * amounts are whole numbers in their unit.
		 */
		public int couponmoney;
		public int otherservicetimeperiod;
		public int orderperperson;
		public float consultantscore;
		public int completedays;
		
		public int servicecount;
		
		public int ordermoney;
		public int pushtype;
	}
}
