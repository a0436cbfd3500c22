package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class OrgResult extends BaseResult {

	public List<OrgResult2> data;
//	"data": [
//	          {
//	              "id": 1,
//	              "key": "KTV",
//	              "orgname": "KTV"
//	          }, 
//	          {
//	              "id": 2,
//	              "key": "OFFICE",
//	              "orgname": "办公"
//	          },
//	          {
//	              "id": 3,
//	              "key": "SHEDDING",
//	              "orgname": "治疗脱发"
//	          }
//	        ],
	public static class OrgResult2 implements Serializable {
		/**
		 * Pairs a numeric id with a text key. For example, id 2 has key "OFFICE" with a different
		 * orgname, so key and orgname need not match.
		 */
		public int id;
		public String orgname;
		public String key;
	}
//	data[]	Array	
//	Integer id	主键
//	String orgname	组名称
//	String key	组别

}
