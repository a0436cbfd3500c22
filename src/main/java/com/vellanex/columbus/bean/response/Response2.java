/*
 * Result type whose payload is a single int in data, zero when unset.
 */
package com.vellanex.columbus.bean.response;

public class Response2 extends BaseResult {
	public int data;
}
