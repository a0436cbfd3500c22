/*
 * Parameters naming a stream URL and the int talentShowId it belongs to.
 */
package com.vellanex.columbus.bean.request;

public class LiveStreamerParam extends BaseParam {
    public String url;
    public int talentShowId;
}
