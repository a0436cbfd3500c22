/*
 * Holds a list of groups in data, and each group nests its own servicelist, so a caller walks the
 * groups first and then the services inside each.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class ServiceResult extends BaseResult {
	
	public List<ServiceGroupBean> data;
	
	/**
	 * Static nested, so it can be built without an enclosing ServiceResult; usecoupon, showstate
	 * and during are boxed and may be null.
	 */
	public static class ServiceBean  implements Serializable{
		private static final long serialVersionUID = -576644236313834708L;
		public int id;
		public String name;
		public String descs;
		public String pic;
		public int price;
		public String pricedesc;
		public int minnum;
		public int maxnum;
		public int number;
		public Integer usecoupon;
		public int ispackage;
		public Integer showstate;
		public Integer during;
	}
	
	public static class ServiceGroupBean  implements Serializable {
		public int id;
		public String name;
		public String memo;
		public String icon;
		public List<ServiceBean> servicelist;
	}

}
