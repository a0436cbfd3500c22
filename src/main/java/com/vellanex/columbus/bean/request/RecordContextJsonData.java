/*
 * Comment text with a list of DataBeanParam attachments; it does not extend BaseParam.
 */
package com.vellanex.columbus.bean.request;

import java.util.List;

public class RecordContextJsonData {
    public String comment;
    public List<DataBeanParam> attachments;
}
