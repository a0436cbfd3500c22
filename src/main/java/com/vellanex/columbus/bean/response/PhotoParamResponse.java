/*
 * Response to a photo upload, with the same shape as ImsPostFileResponse: original and thumbnail
 * locations.
 */
package com.vellanex.columbus.bean.response;

public class PhotoParamResponse extends BaseResult {
	
	public PhotoParamResponse1 data;
	
	public class PhotoParamResponse1 {

		public String original; // 原图目录
		public String thumbnail; // 缩略图目录
	}
}
