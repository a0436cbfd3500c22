/*
 * Response whose data is a single ClassroomResponse2.Smallclasses2 object.
 */
package com.vellanex.columbus.bean.response;

public class ClassDetailResponse extends BaseResult{
    public ClassroomResponse2.Smallclasses2 data;
}
