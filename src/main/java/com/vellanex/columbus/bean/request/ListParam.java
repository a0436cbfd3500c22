package com.vellanex.columbus.bean.request;

import java.util.List;

public class ListParam extends BaseParam {
    public int creator_id;
    public int belonger_id;
    public int paper_id;
    //    remarks:""
    public String remarks;
    //    navpath:"",
    public String navpath;
    public List<DataBeanParam> attachments;
    // answers:[{ id: 1, type：1, text_answer:"吃饭了。", text_expand:"", options:[{ id：1, text_expand:""},{ id：2, text_expand:""},{ id：3, text_expand:""}]}]
    public List<ListParam1> answers;
}
