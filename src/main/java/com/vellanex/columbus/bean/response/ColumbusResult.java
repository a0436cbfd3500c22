/*
 * Response listing entries with coordinates, a score, an online state and a nested list of
 * services. Both nested beans are static, so they can be created and serialized without a
 * ColumbusResult instance.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class ColumbusResult extends BaseResult {

	public List<ColumbusBean> data;

	public static class ColumbusBean implements Serializable {
		/**
		 * An explicit serialVersionUID keeps this bean's serialized form compatible across
		 * recompiles as long as the value stays unchanged.
		 */
		private static final long serialVersionUID = -576644236313834708L;
		public Double latitude;
		public Double longitude;
		public String memo;
		public String professional;
		public String photo;
		public String username;
		public Integer id;
		public float score;
		public String specialty;
		public int onlinestate;
		public int creditstatus;
		public Integer ordercount;
		public int canbargaining; // 是否可以还价
		public List<ColumbusServiceBean> servicelist;
		public String certification;
	}

	public static class ColumbusServiceBean implements Serializable {
		private static final long serialVersionUID = -576644236313834708L;

		public Integer price;
		public String name;
		public int id;
		public Integer during;
		public int ispackage;// 是否为service包 0 不是 1是
		public int minnum;
		public int maxnum;
		public String descs;
		public String pic;
		public Integer usecoupon;
		public Integer showstate;
	}
}
