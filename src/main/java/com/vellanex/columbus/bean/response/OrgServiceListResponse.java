package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class OrgServiceListResponse extends BaseResult {

	public List<OrgServiceListResponse1> data;

	/**
	 * A service bundle with the services it contains.
	 */
	public class OrgServiceListResponse1 implements Serializable {
		public int id;// Integer id 服务套票id
		public String name;// String name name // 服务套票名称
		public String icon;// String icon iconpic 套票图标
		public List<OrgServiceListResponse2> servicelist;// Array servicelist
															// 套票对应服务列表
	}

	public class OrgServiceListResponse2 implements Serializable {
		public int id;// Integer id 服务id
		public String name;// String name name // 服务名称
		public String descs;// String descs description 服务描述
		public int price;// Integer price price // 服务金额
		public String pic;// String pic imgurl 图片
		public int during;// Integer during period //服务时长
		/**
		 * ispackage, usecoupon and showstate are 0/1 ints, and a missing key reads as 0.
		 */
		public int ispackage;// Integer ispackage ispackage // 是否是套票 0否 1是
		public int usecoupon;// Integer usecoupon isuse // 是否可使用优惠卷 0否 1是
		public int showstate;// Integer showstate showstate //显示状态 0不显示 1是显示
		public int number;// Integer number servicenum 服务数量
		public int minnum;// Integer minnum servicenum //服务下限
		public int maxnum;// Integer maxnum servicenum //服务上限
		/**
		 * ints here, but doubles with the same names in OrgServicePeopleListActivityResponse2.
		 */
		public int dispricesup;// Integer dispricesup dispricesup // dispricesup
		public int dispricesdown;// Integer dispricesdown dispricesdown //
									// // dispricesdown
	}
}
