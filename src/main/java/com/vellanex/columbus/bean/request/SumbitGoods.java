/*
 * Submission that holds two address sets. The local-prefixed fields hold one province, city,
 * section, street, detail and coordinates; the unprefixed fields hold another, with a separate
 * address string. Alongside them are ssid, customer and consultant ids, duration, advance time,
 * money, per-person count, coupon and memo. All coordinates are boxed Double, so they can be null.
 */
package com.vellanex.columbus.bean.request;

public class SumbitGoods extends BaseParam {

    public String phone;
    public String localprovince;
    public String localcity;
    public String localsection;
    public String localstreet;
    public String localaddressinfo;
    public Double locallongitude;
    public Double locallatitude;
    public int during;
    public String memo;
    public String addressinfo;
    public Double latitude;
    public Double longitude;
    public String city;
    public String street;
    public String section;
    public String province;
    public int ssid;
    public String address;
    public long advancetime;
    public int customerid;
    public int ordermoney;
    public int consultantid;
    public int orderperperson;
    public String couponsign;

}
