package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class DarenLiveResponse extends BaseResult {
	
	public List<DarenLive> data;
	
	/**
	 * Also reused as the data of DarenLiveTalentshowinfoResponse, so field changes affect both
	 * responses. As a non-static inner class, its serialized form also includes the enclosing
	 * DarenLiveResponse.
	 */
	public class DarenLive implements Serializable {
		public int id; //               integer(10)            NOT       主键ID
		public int ownerId; //          integer(10)            NOT       所有者ID
		public int ownerSource; //      integer(4)             NOT       直播所有者类型（1，咨询师，2，普通用户）
		public int categoryId; //       integer(10)            NOT       直播所属分类ID
		public String title; //                varchar(255)         NOT       直播标题
		public String recommend; //            varchar(255)           NOT       直播推荐
		public String poster; //               varchar(1024)          NOT       直播海报图
		public String pp;
		public String watchUrl; //             varchar(1024)         NO       观看地址
		public String recordsUrl; //           varchar(1024)         NO       回看地址
		/**
		 * The column is a datetime but the field is a long, so the value must arrive as a number,
		 * not as a formatted date string.
		 */
		public long createTime; //          datetime             NOT       创建时间
		public int state; //            integer(2)             NOT       直播状态（1，正常 2，删除）
		public Category category;
		public int totalFans; // fansCount
		public int themeId;
		public Customer customer;
	}
	
	/**
	 * Category and Customer implement Serializable because DarenLive holds them and is itself
	 * Serializable.
	 */
	public class Category implements Serializable {
		public int id; // mpk_live_category
		public String name;
		public int state;
	}
	
	public class Customer implements Serializable {
		public int id;
		public String name;
		public String photo;
		public String account;
	}
}
