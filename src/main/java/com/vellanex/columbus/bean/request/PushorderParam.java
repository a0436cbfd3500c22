/*
 * Order submission parameters: customer, consultant and ssid ids, address parts and coordinates,
 * phones and gender, timing, money, coupon, level and org keys, and a memo. Every numeric field is
 * primitive, so an unset field is sent as 0 and cannot show that it is absent.
 */
package com.vellanex.columbus.bean.request;

public class PushorderParam extends BaseParam{
    public int customerid;
    public int consultantid;
    public int ssid;
    public String city;
    public String section;
    public String province;
    public String street;
    public int pushtype;
    public double longitude;
    public double latitude;
    public String address;
    public String addressinfo;
    public String phone;
    public int gender;
    public String otherphone;
    public int canbargaining;
    public long advancetime;
    public int otherservicetimeperiod;
    public int during;
    public int ordermoney;
    public int orderperperson;
    public String couponsign;
    public int levelkey;
    public String orgkey;
    public String memo;
}
