/*
 * Search filter by int service id, long time, select state and service count, with boxed Double
 * coordinates that may be null. It declares Serializable again, although it already inherits it
 * from BaseParam.
 */
package com.vellanex.columbus.bean.request;

import java.io.Serializable;

public class SearchParam extends BaseParam implements Serializable{


    /**
     * serviceid : 桑拿
     * time : 561231354
     * selectstate : 2
     * servicenum : 5
     * longitude : 0.0
     * latitude : 0.0
     */

    public int serviceid;
    public long time;
    public int selectstate;
    public int servicenum;
    public Double longitude;
    public Double latitude;

    private static final long serialVersionUID = 8287860167869575010L;
}
