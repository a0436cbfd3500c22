package com.vellanex.columbus.bean.request;

/**
 * The sample shows null coordinates, but these primitive doubles hold 0.0 when unset.
 */
public class DingWeiInfoParam extends BaseParam {

    /**
     * locallongitude : null
     * locallatitude : null
     * localprovince : null
     * localcity : null
     * localsection : null
     * localstreet : null
     * localaddressinfo : null
     */

    public double locallongitude;
    public double locallatitude;
    public String localprovince;
    public String localcity;
    public String localsection;
    public String localstreet;
    public String localaddressinfo;
}
