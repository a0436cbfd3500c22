/*
 * Lists entries in data, each with an int fee and type plus title, summary, detail and no strings.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class WalletResponse extends BaseResult {
	
	public List<WalletResponse1> data;
	
	public class WalletResponse1 implements Serializable{
		public String summary;
		public String detail;
		public int fee;
		public int type;
		public String title;
		public String no;
	}
	

}
