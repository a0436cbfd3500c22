/*
 * Response listing entries that pair a type and a behavior count with a coin amount.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class DarenxiuVellaNexBiResponse extends BaseResult {

	public List<DarenxiuVellaNexBiResponse1> data;
	
	public class DarenxiuVellaNexBiResponse1 implements Serializable {
		public int id; // _id
		public String gname; // _name
		public int type;
		public int behaviorNum;
		/**
		 * Typed as int here, unlike the String icons in the other beans.
		 */
		public int icon;
		public int coin; // _gain
	}
}
