/*
 * Profile update request with a name and photo string; id is a boxed Integer, so it can be left
 * null.
 */
package com.vellanex.columbus.bean.request;

public class PerfectInfo extends BaseParam{
    public String name;
    public String photo;
    public Integer id;
}
