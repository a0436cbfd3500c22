/*
 * Holds a type code and content text, plus two levels of names: each serviceTypeName entry has a
 * name and a list of named children.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class SystemMsgResult extends BaseResult {

	public int type;
	
	public String content;
	
	public List<SystemMsgResult1> serviceTypeName;
	
	public class SystemMsgResult1 {
		public List<SystemMsgResult2> list;
		public String name;
	}
	
	public class SystemMsgResult2 {
		public String name;
	}
	
}
