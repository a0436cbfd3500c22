/*
 * Review submission: customer, order and consultant ids as nullable Integers, plus a score and an
 * assessment text. Because score is an int, it carries only whole values.
 */
package com.vellanex.columbus.bean.request;

public class SubmitComment extends BaseParam {

    /**
     * customerid : 1
     * orderid : 1
     * consultantid : 1
     * score : 4.2
     * assessinfo : 评价信息
     */

	private static final long serialVersionUID = 1L;
	
    public Integer customerid;
    public Integer orderid;
    public Integer consultantid;
    public int score;
    public String assessinfo;


}
