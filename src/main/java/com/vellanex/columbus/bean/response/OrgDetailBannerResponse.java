/*
 * Response listing banner rows keyed by the string tpsid, each with a state and a banner URL.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class OrgDetailBannerResponse extends BaseResult {
	
	public List<OrgDetailBannerResponse1> data;
	
	public class OrgDetailBannerResponse1 {
		
		public int id; // 表id
		public String tpsid; // 机构id
		public int state; // 状态
		public String bannerurl; // banner信息
		
	}
}
