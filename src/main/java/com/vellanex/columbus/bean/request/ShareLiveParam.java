package com.vellanex.columbus.bean.request;

/**
 * Unlike the local-prefixed location params, the address fields here use plain names: province,
 * city, section, street.
 */
public class ShareLiveParam extends BaseParam {

    /**
     * detailId : 2
     * customerId : 0
     * longitude : 0.0
     * latitude : 0.0
     * addressinfo : 北京
     * province : 北京
     * city : 北京
     * section : 北四环
     * street : 车公庄大街
     * client : 1
     */

    public int detailId;
    public int customerId;
    public double longitude;
    public double latitude;
    public String addressinfo;
    public String province;
    public String city;
    public String section;
    public String street;
    public int client;
}
