/*
 * Service request carrying a service id, province, city, section, street, address detail, an
 * invite code and coordinates. The coordinates are boxed Double, so they can be null, unlike
 * primitive double fields.
 */
package com.vellanex.columbus.bean.request;

public class PostServiceParam extends BaseParam {

    private static final long serialVersionUID = 8287860167869575010L;

    /**
     * serviceid : 1
     */

    public int serviceid;
    public String city;
    public String section;
    public String province;
    public String street;
    public String addressinfo;
    public String invitecode;
    public Double longitude;
    public Double latitude;
}
