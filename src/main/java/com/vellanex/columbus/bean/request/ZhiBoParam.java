/*
 * Purchase request naming a detail item, buy type, package, customer, bulk count and time
 * duration, plus a list of package detail ids such as [1,2,3,4].
 */
package com.vellanex.columbus.bean.request;

import java.util.List;

public class ZhiBoParam extends BaseParam {

    /**
     * detail_id : 1
     * buyType : 1
     * package_id : 1
     * packageDetails : [1,2,3,4]
     * customer_id : 1
     * buybulk : 1
     */

    public int detail_id;
    public int buyType;
    public int package_id;
    public int customer_id;
    public int buybulk;
    public int timeDuration;
    public List<Integer> packageDetails;
}
