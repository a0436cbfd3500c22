/*
 * Returns a list of share entries, each pairing a platform name with title, description, content,
 * image and url strings.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class ShareInfoResponse extends BaseResult {

	public List<ShareInfoResponse1> data;
	
	public class ShareInfoResponse1{
		public String description;
		public String image;
		public String content;
		public String title;
		public String url;
		public String platform;
	}
}
