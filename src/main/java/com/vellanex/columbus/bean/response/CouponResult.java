/*
 * Response listing coupons, each with a validity window, a type code, a price and a usage
 * condition.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class CouponResult extends BaseResult {

    public List<CouponResult1> data;

    public class CouponResult1 {

        public int id;
        public String title;
        /**
         * Validity bounds are kept as strings, so any date comparison needs parsing first.
         */
        public String validitystart;
        public String validityend;
        public int customerid;
        public int type; // 1.代金券 2.打折卷 3.递增券 4.礼品券
        public int price;
        public int condition;// 满足使用条件
        public String conjson;
        public String pic;

        public String scdesc;
        public int contype; //1.指定卷属性 2.通用卷 3.精确卷
        public String couponsign;
        /**
         * The boxed type lets usestate stay null, whereas the int fields default to 0.
         */
        public Integer usestate;
    }
}
