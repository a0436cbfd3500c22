/*
 * Element of ListParam's answers list: an id, a text answer and its ListParam2 options.
 */
package com.vellanex.columbus.bean.request;

import java.util.List;

public class ListParam1 extends BaseParam{
    public int id;
    public String text_answer;
    public List<ListParam2> options;
}
