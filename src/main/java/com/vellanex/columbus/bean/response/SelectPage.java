/*
 * Wraps a single record in data as many flat fields: amounts, names, phone numbers, address
 * pieces, coordinates, time strings and counters.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;

public class SelectPage extends BaseResult{
	public SelectPage2 data;

	public class SelectPage2 implements Serializable{
		public int ordermoney;
		public String servicename;
		public String invoice;
		public String ordernum;
		public String currentjob;
		public int customerid;
		public String phone;
		public int totalmoney;
		public int ispackage;
		public String memo;
		public String customername;
		public String consultantlevel;
		public int sendtime;
		public String tpname;
		public String currentservicename;
		public int couponmoney;
		public String province;
		/**
		 * advancetime, createtime and currentservicetime are strings, while sendtime and during
		 * are ints.
		 */
		public String advancetime;
		public String consultantorg;
		public int id;
		public String currentservicepic;
		public int servicecount;
		/**
		 * Only orderstate is boxed, so it alone can be null; every other numeric field defaults to
		 * zero.
		 */
		public Integer orderstate;
		/**
		 * Primitive doubles, so a record without coordinates reads as 0.0, 0.0 rather than null.
		 */
		public double latitude;		
		public String street;
		public int canbargaining;
		public String currentservicetime;
		public String createtime;
		public String address;
		public int orderperperson;
		public String city;
		public String customerphoto;
		public double longitude;
		public int consultantgender;
		public int pushtype;
		public String otherphone;
		public String section;
		public int during;
		public String addressinfo;
		public String couponsign;
		public int otherservicetimeperiod;
		public int completedays;
		public int ssid;
		public int pushCount;
	}
}
