/*
 * Common response envelope: a result status string and a msg. The constants give the status
 * strings success, fail, error and exist, and subclasses add a typed data field.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;

public class BaseResult implements Serializable {

    public String result;
    public String msg;
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAIL = "fail";
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_EXIST = "exist";

}
