package com.vellanex.columbus.bean.request;

import java.util.List;

/**
 * Payment request for an order number, with a pay password, a customer id and a list of pay-type
 * and amount splits. Amounts are whole ints.
 */
public class OrderInfo extends BaseParam{
    public String ordernum;
    public String paypassword;
    public int customerid;
    public List<OrderInfo1> paymode;

    /**
     * Non-static inner class, so each instance is tied to an enclosing OrderInfo.
     */
    public class OrderInfo1{
        public int paytype;
        public int paymoney;
    }
}
