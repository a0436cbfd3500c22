/*
 * Feedback request with contact, wechatno and content strings.
 */
package com.vellanex.columbus.bean.request;

public class SuggestParam extends BaseParam {
    public String contact;
    public String wechatno;
    public String content;
}
