/*
 * Live application request: a customer id plus one applyContent string that packs several labelled
 * parts into a single text.
 */
package com.vellanex.columbus.bean.request;

public class LiveApplyBeanParam extends BaseParam {

    /**
     * customerid : 2
     * applyContent : BeanName:我是一只小鱼儿，Introduce:我是一只小鱼儿，Other:我是一只小鱼儿
     */

    public int customerid;
    public String applyContent;
}
