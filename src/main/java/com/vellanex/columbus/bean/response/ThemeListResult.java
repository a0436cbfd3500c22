/*
 * Lists theme items in data, each naming a consultant by id, name and picture, together with a
 * date, content text and an int isread flag.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class ThemeListResult extends BaseResult {
	
	public List<ThemeItemBean> data;
	
	public static class ThemeItemBean  implements Serializable {
		private static final long serialVersionUID = -576644236313834708L;
		public int id;
		public int consultantid;
		public String consultantname;
		public String consultantpic;
		public String date;
		public String content;
		public int isread;
	}
	

}
