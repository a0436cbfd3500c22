/*
 * Payment order parameters: a trade number, an int total fee and a create-IP string.
 */
package com.vellanex.columbus.bean.request;

public class WeiXinParam extends BaseParam {

    /**
     * total_fee : 1
     */

    public String out_trade_no;
    public int total_fee;
    public String spbill_create_ip;
}
