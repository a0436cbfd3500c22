package com.vellanex.columbus.bean.response;

import java.util.List;

public class QingTiJianResponse extends BaseResult {

	public List<QingTiJianResponse1> data;

	public class QingTiJianResponse1 {
		public String typename;
		public String typecode;
		public String typememo;
		public String typeicon;
		/**
		 * typestatus and typesortnum read 0 when absent.
		 */
		public int typestatus;
		public int typesortnum;
		public List<QingTiJianResponse2> details;

	}

	public class QingTiJianResponse2 {
		/**
		 * In minutes per measurement. For example, the sample 20 means one reading every 20
		 * minutes.
		 */
		public long intervalTime; // 标准测量周期(分钟/次)
		public String memo;
		public String signcode;
		public String signicon;
		public String signname;
		public String signtype;
		/**
		 * Matches the sample sortnum of 39.
		 */
		public int sortnum;
		public String unit;
		public int status;

//		"signname": "聚焦力专注力", // 名称
//		"signcode": "A47", // 编码
//		"signtype": "synfocus", // 分类
//		"unit": "分", // 单位
//		"memo": "个体将注意力用于活动者3-5项任务上，所花费时间密度等指标综合反映的结果",
//		"intervalTime":20,// 标准测量周期(分钟/次)
//		"status": 1, // 状态
//		"sortnum": 39, // 排序
//		"signicon": "/uploadfiles/sys/healthsign/synfocus.png"
		
	}
}
