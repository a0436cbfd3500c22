/*
 * Response holding an int data value together with its own success flag.
 */
package com.vellanex.columbus.bean.response;

public class IsJoinClassroomResponse extends BaseResult {
	
	public int data;
	public boolean success;
}
