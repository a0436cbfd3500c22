/*
 * Wraps a single Classroom2 record, the type nested in ClassroomResponse2, as its data.
 */
package com.vellanex.columbus.bean.response;

public class WeiKePackageResponse extends BaseResult {
	public ClassroomResponse2.Classroom2 data;
}
