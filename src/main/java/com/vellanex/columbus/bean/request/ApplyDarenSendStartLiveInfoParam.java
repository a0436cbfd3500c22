package com.vellanex.columbus.bean.request;

/**
 * Request to start a live show. Field names match the sample keys below, which leave out poster.
 */
public class ApplyDarenSendStartLiveInfoParam extends BaseParam {

    /**
     * customerid : 2
     * title : 今天晚上演什么？
     * categoryId : 26
     * locallongitude = 116.405285
     * locallatitude = 39.904989
     * localprovince : 北京市
     * localcity : 北京市
     * localsection : 海淀
     * localstreet :
     * localaddressinfo : 中国北京市 北京市 海淀
     */

    public int customerid;
    public String title;
    public int categoryId;
    public String poster;
    /**
     * Primitive doubles hold 0.0 when unset, so a missing location reads as 0,0.
     */
    public double locallongitude;
    public double locallatitude;
    public String localprovince;
    public String localcity;
    public String localsection;
    public String localstreet;
    public String localaddressinfo;
}
