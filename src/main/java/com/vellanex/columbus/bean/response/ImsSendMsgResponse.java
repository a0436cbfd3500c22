/*
 * Response whose data is a single int instead of an object.
 */
package com.vellanex.columbus.bean.response;

public class ImsSendMsgResponse extends BaseResult {
	public int data; // 返回 beforeSendId
}
