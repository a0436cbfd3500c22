package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class OrgListResponse extends BaseResult {

	public List<OrgListResponse1> data;

	public class OrgListResponse1 implements Serializable {
		public int id;
		public String psid;
		public String pname;
		public String pdesc;
		public String plogo;
		public String pservicedistrict;
		public int pscid; // 机构城市id
		/**
		 * Reads 0 when the key is missing, which is neither online nor offline.
		 */
		public int ponlinestate; // 在线状态1在线 2离线
		/**
		 * A double even though the notes list Integer, so both whole and fractional stars parse.
		 */
		public double pscore; // 星级
		public String speciality;
	}

//	data[]	Array	
//	Integer id	Long	主键
//	String psid	string	机构id
//	String pname; 机构名称
//	String pdesc 简介
//	String plogo logo
//	String pservicedistrict 服务区域
//	Integer pscid 机构城市id
//	Integer ponlinestate 在线状态1:在线2:离线
//	Integer pscore 星级
//	String speciality 擅长
}
