/*
 * Service request that names a service id together with a long time value, as in the sample
 * 1461234543.
 */
package com.vellanex.columbus.bean.request;

public class PostService3Param extends BaseParam {

    private static final long serialVersionUID = 8287860167869575010L;

    /**
     * serviceid : 1
     * time : 1461234543
     */

    public int serviceid;
    public long time;

}
