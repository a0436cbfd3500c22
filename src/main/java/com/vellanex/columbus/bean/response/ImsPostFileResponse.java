/*
 * Response to a file upload, returning the original and thumbnail locations.
 */
package com.vellanex.columbus.bean.response;

public class ImsPostFileResponse extends BaseResult {

	public ImsPostFileBean data;
	
	public class ImsPostFileBean {
		public String original; // 原图目录
		public String thumbnail; // 缩略图目录
	}

}
