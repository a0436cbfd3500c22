/*
 * Parameters naming a URL and the int talentShowId it belongs to.
 */
package com.vellanex.columbus.bean.request;

public class LiveRecordorParam extends BaseParam {
    public String url;
    public int talentShowId;
}
