package com.vellanex.columbus.bean.response;

import java.util.List;

public class OrgEvaluateActivityResponse extends BaseResult {
	
	public List<OrgEvaluateActivityResponse1> data;
	
	public class OrgEvaluateActivityResponse1 {
		/**
		 * The notes give Long, but these fields are ints, so values above 2147483647 do not fit.
		 */
		public int id; // Long	主键
		public int orderid; // Long	订单ID
		public int customerid; // Long	客户ID
		public int consultantid; // Long	咨询师ID
		public String customername; // String	客户名称
		public String consultantname; // String	咨询师名称
		public String consultantphoto; // String	咨询师照片
		public String assesstime; // Timestamp	评价时间
		public String assessinfo; // String	评价内容
		/**
		 * The notes give Integer, and a float accepts those as well as fractional values.
		 */
		public float score; // Integer	评价星级
		public float consultantscore; // Integer	综合评价星级
	}
}
