package com.vellanex.columbus.bean.response;

import java.util.List;

public class OrgServicePeopleListActivityResponse extends BaseResult {

	public List<OrgServicePeopleListActivityResponse1> data;

	/**
	 * One consultant, together with the services they offer in servicelist.
	 */
	public class OrgServicePeopleListActivityResponse1 {
		public int id; // Long id id// 主键
		public String loginname; // String loginname loginname//
							// 用户名
		public String username; // String username username //Nickname 昵称
		public String photo; // String photo photo // Profile Image 用户头像
		public String memo; // String memo memo // Introduction 个人介绍
		public String professional; // String professional professional //Professional
									// Tag 职业标签
		public String phone; // String phone phone // phone
		/**
		 * The sample values 116.123456 and 39.123456 need a double, because an int would drop the
		 * fraction.
		 */
		public double longitude; // Double longitude longitude // Longitude 经度
		public double latitude; // Double latitude latitude // Latitude 纬度
		public int ordercount; // Integer ordercount ordercount // 接单数量
		/**
		 * An int although the notes give Long. The sample 432133 fits.
		 */
		public int scid; // Long scid scid // City ID 城市id
		/**
		 * 0 only when the key is missing, which is neither online nor offline.
		 */
		public int onlinestate;// Integer onlinestate onlinestate // 在线状态 1.在线
								// 2.离线
		public int creditstatus; // Integer creditstatus creditstatus //Status
									// 信用状态
		public float score; // Integer score score//Star Level 星级
		/**
		 * Reads 0 when the server omits it.
		 */
		public int canbargaining; // Integer canbargaining canbargaining //
									// 是否可以还价
		public String certification; // String certification certification //
										// 证书
		public List<OrgServicePeopleListActivityResponse2> servicelist; // Array
																		// servicelist
																		// servicelist
		public String specialty; // String specialty specialty // 擅长
		public String thirdpartysid; // String thirdpartysid thirdpartysid //
										// 第三方侧对应的咨询师ID
	}

	// "data":[
	// {
	// "id":1, //id
	// "loginname":1, //
	// "username":"aaa", // 姓名
	// "photo":"123", // 头像
	// "memo":"123456", // 介绍
	// "professional":"aaa", // 标签
	// "phone":"10000000000", // 手机号
	// "longitude":116.123456, // 经度
	// "latitude":39.123456, // 维度
	// "ordercount":123, // 接单数
	// "scid":432133, // 城市id
	// "onlinestate":1, // 在线状态
	// "creditstatus":1, // 信用状态
	// "score":5, // 星级
	// "canbargaining":1, // 是否可以还价
	// "certification":"aaa", // 证书
	// "servicelist":[
	// {
	// "descs":"aaa", // 描述
	// "id":1, // 服务id
	// "name":"aaa", // 服务名
	// "price": 368 // 价格
	// }
	// ],
	// "specialty":"aaa", // 擅长
	// "thirdpartysid":"aaa" // 第三方侧对应的咨询师ID
	// }
	// ]

	public class OrgServicePeopleListActivityResponse2 {
		/**
		 * The sample servicelist items send only descs, id, name and price. With such items the
		 * other ints stay 0 and the other strings stay null.
		 */
		public int during; // Integer during during//Time
		public String descs; // String descs descs// Content
		public int maxnum; // Integer maxnum maxnum// 最大次数
		public int minnum; // Integer minnum minnum// 最小次数
		public int number; // Integer number number // Number of people
		public String pic; // String pic pic // Picture
		public int price; // Integer price price // Price
		public int showstate; // Integer showstate showstate // Show Status
		public int type; // Integer type type // Type
		public int usecoupon; // Integer usecoupon usecoupon // Use Coupon Status
		/**
		 * The sample 4 for completedays is a count of days.
		 */
		public int completedays; // Integer completedays completedays//Composed of
									// several days
		public String webcontent; // String webcontent webcontent // Set Up a
									// Web Page
		public int contentfile; // Integer contentfile contentfile // Web Tool
								// Content
		public int id;// Long id id// 主键
		public String name; // Service Name
		public int ispackage; // Is the Package or Service
		/**
		 * doubles here, so the samples 0 and 100 parse as 0.0 and 100.0. The same names are ints
		 * in OrgServiceListResponse2.
		 */
		public double dispricesup; // 价格上限
		public double dispricesdown; // 价格下限
	}

	// "child":[
	// {
	// "during":4, // 时长
	// "descs":"aaaa",
	// "maxnum":3, // 最大次数
	// "minnum":1, // 最小次数
	// "number":1, // 数量
	// "pic":"adfaf", // 图片
	// "price":368, // 价格
	// "showstate":1, // 显示状态
	// "type":2, // 类型
	// "usecoupon":1, // 是否可以用券
	// "completedays":4, // 完成天数
	// "webcontent":"asdasd", // 网页内容
	// "contentfile":1, // 文件内容
	// "id":1, // 服务id
	// "name":"刚",
	// "ispackage":0,
	// "dispricesup":0, // 价格上下限
	// "dispricesdown":100
	// },
}
