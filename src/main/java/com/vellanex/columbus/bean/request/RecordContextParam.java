/*
 * Record request with id, data type, creator and belonger ids, title, content and tags, plus the
 * relation type described below.
 */
package com.vellanex.columbus.bean.request;

public class RecordContextParam extends BaseParam {
  public int id;
  public int datatype;
  public int creator_id;
  public int belonger_id;
  public String title;
  public String content;
  public String tags;
  //1本人、2家人、3朋友
  public int type;
}
