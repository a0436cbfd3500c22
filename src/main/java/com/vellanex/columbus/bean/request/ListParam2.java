/*
 * Option entry inside a ListParam1 answer: the option id plus a free-text extension.
 */
package com.vellanex.columbus.bean.request;

public class ListParam2 extends BaseParam{
    public String text_expand;
    public int id;
}
