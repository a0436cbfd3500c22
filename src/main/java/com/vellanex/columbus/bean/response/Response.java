/*
 * Result type whose whole payload is one string in data.
 */
package com.vellanex.columbus.bean.response;

public class Response extends BaseResult {
	public String data;
}
