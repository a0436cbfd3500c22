/*
 * Holds its six values directly on the result object, with no data field.
 */
package com.vellanex.columbus.bean.response;

public class SystemMsgContext extends BaseResult{

	public String pic;
	
	public String name;
	
	public String desc;
	
	public int price;
	
	public int during;
	
	public int id;
	
}
