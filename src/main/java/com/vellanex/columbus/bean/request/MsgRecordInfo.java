/*
 * Request that pairs an int record id with a description string.
 */
package com.vellanex.columbus.bean.request;

public class MsgRecordInfo extends BaseParam {

    public String descript;
    public int recordid;
}
