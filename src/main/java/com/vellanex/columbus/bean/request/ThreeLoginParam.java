/*
 * Login request covering both in-app and third-party sign-in, carrying profile data, a device push
 * token, an address and coordinates. Beyond the fields listed below, it also has a token string.
 * loginsource is a String, so its codes travel as text. Gender and the coordinates are primitives,
 * so when left unset they are sent as 0.
 */
package com.vellanex.columbus.bean.request;

public class ThreeLoginParam extends BaseParam {

    /**
     * openid：为空则为娱见登录，否则为第三方登录
     * loginsource：登录来源，为空则为娱见登录，1：QQ登录，2：微信登录，3：微博登录
     * timestamp：timestamp
     * name：用户名，第一次登录使用
     * photo：图片地址，第一次登录使用
     * gender：为空则为女，1：男，0：女
     * devicetoken：设备推送token
     * province,city,section,street：中文地址，地址信息
     * longitude,latitude：Double 经纬度
     * addressinfo：详细地址信息
     */
    public String openid;
    public String loginsource;
    public long timestamp;
    public String name;
    public String photo;
    public int gender;
    public String devicetoken;
    public String province;
    public String city;
    public String section;
    public String street;
    public double longitude;
    public double latitude;
    public String addressinfo;
    public String token;
}
