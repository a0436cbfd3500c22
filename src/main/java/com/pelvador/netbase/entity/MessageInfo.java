/*
 * Serializable chat message record with sender fields, content, room and times. event starts as
 * "offline" and account_id as an empty string, so neither begins null.
 */
package com.pelvador.netbase.entity;

import java.io.Serializable;

public class MessageInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String content;
	public String avatar;
	public String user_role;
	public String user_id;
	public String user_name;
	public String to;
	public String event = "offline";
	public float created_at;
	public String updated_at;
	public String id;
	public String room;
	public String data;
	public String time;
	public String account_id = "";
}
