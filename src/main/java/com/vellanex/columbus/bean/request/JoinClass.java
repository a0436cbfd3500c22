/*
 * Request to join a classroom by its ID for a customer, with the room password as a string.
 */
package com.vellanex.columbus.bean.request;

public class JoinClass extends BaseParam{
    public int classroom_id;
    public int customer_id;
    public String password;
}
