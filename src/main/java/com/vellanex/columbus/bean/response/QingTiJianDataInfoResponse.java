/*
 * Response listing measurement groups, each with a type, a device, a long add time and its nested
 * sign readings.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class QingTiJianDataInfoResponse extends BaseResult {
	
	public List<QingTiJianDataInfoResponse1> data; 
	
	public class QingTiJianDataInfoResponse1 implements Serializable{
		public String typename; // 1,身高体重，2,体温，3,血压，4，血氧饱和度(SpO2)，5,心率
		/**
		 * typecode is a String, so comparisons against the codes listed beside it must use
		 * strings, not ints.
		 */
		public String typecode; // 1,身高体重，2,体温，3,血压，4，血氧饱和度(SpO2)，5,心率
		public long addtime;
		public String devicename;
		public List<QingTiJianDataInfoResponse2> healthSignDatas;
	}
	
	public class QingTiJianDataInfoResponse2 implements Serializable{
	
		public int id; //id
		public String devicename; //设备名称
		public String signname; //体征名称
		/**
		 * The value is kept as a String along with its unit, so numeric readings must be parsed
		 * before any comparison or charting.
		 */
		public String value; //值
		public String unit; //单位
		public String signcode; //体征编号
		public String signTypeCode;
		public int customerid; //客户id
		public long addtimestamp; //测量时间戳
		public String arrayvalue; //多数据逗号拼接(只在体温中显示)
		public int archiveid; //档案id
	}
}
