package com.vellanex.columbus.bean.response;

public class QVSigResponse extends BaseResult {
	
	/**
	 * The signature itself, as a plain string rather than an object.
	 */
	public String data;
	
	// {"data":"<signature>",
	// "success":true,
	// "msg":"获取QV签名成功",
	// "errorCode":0 }
}
