/*
 * Attachment entry with a title, thumbnail, URL and numeric type, used as the list element in
 * ListParam and RecordContextJsonData; it does not extend BaseParam.
 */
package com.vellanex.columbus.bean.request;

public class DataBeanParam {
    //{"title": "fjsdkljflsk","thumbnail": "dweqweqwe","url": "qwejklj/fldsf",type: 0}]
    public String title;
    public String thumbnail;
    public String url;
    public int type;
}
