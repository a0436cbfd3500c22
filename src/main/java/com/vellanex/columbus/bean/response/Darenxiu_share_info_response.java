/*
 * Response carrying one share payload: a title, content, an icon and the URL to share.
 */
package com.vellanex.columbus.bean.response;

public class Darenxiu_share_info_response extends BaseResult {

	public Darenxiu_share_info_response1 data;
	
	public class Darenxiu_share_info_response1 {
		public String title;
		public String content;
		public String icon;
		public String shareUrl;
	}
}
