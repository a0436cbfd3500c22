package com.vellanex.columbus.bean.request;

import java.util.List;

public class DeviceCollectionParam extends BaseParam{

	/**
	 * customerid : 2
	 * datadetails : [{"addtime":12345678,"devicename":"Device Name","signTypeCode":"Device Type Code","healthSignDatas":[{"signcode":"1102","value":"1234"},{"signcode":"1103","value":"5678"}]}]
	 */

	public int customerid;
	public List<DeviceCollectionParam1> datadetails;

	/**
	 * Non-static inner class. Create it with outer.new DeviceCollectionParam1(); each instance
	 * holds its enclosing DeviceCollectionParam.
	 */
	public class DeviceCollectionParam1 {
		/**
		 * addtime : 12345678
		 * devicename : Device Name
		 * signTypeCode : Device Type Code
		 * healthSignDatas : [{"signcode":"1102","value":"1234"},{"signcode":"1103","value":"5678"}]
		 */

		public long addtime;
		public String devicename;
		public String signTypeCode;
		public List<DeviceCollectionParam2> healthSignDatas;

	}
	/**
	 * Also inner to DeviceCollectionParam, not to DeviceCollectionParam1, though it fills
	 * healthSignDatas.
	 */
	public class DeviceCollectionParam2 {
		/**
		 * signcode : 1102
		 * value : 1234
		 */

		public String signcode;
		public String value;
	}
}
