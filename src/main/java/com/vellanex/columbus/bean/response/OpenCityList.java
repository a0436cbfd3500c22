package com.vellanex.columbus.bean.response;

import java.util.List;

public class OpenCityList extends BaseResult {

	public List<OpenCityList1> data;

	public static class OpenCityList1 {
		public Integer id;
		public String name;
		/**
		 * Boxed, so showstate may be null, which is neither 0 nor 1.
		 */
		public Integer showstate;

//			id	Integer	主键
//			name	String	城市名称
//			showstate	Integer	显示状态:0,不显示;1,显示;
	}
}
