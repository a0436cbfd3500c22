/*
 * Theme detail entry: description, detail type, record id, content, duration and suffix, with
 * customer, consultant and theme ids held as nullable Integers.
 */
package com.vellanex.columbus.bean.request;

public class ThemeDetailParam extends BaseParam {
    public String descript;
    public int detailtype;
    public int recordid;
    public String content;
    public int duration;
    public String suffix;
    public Integer customerid;
    public Integer consultantid;
    public Integer themeid;

    /**
     * 默认填 0=客户1，专业顾问为1
     */
    public Integer who;
}
