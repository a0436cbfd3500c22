/*
 * Password reset request: a phone number, a verification code, and the new password entered twice
 * in newPwd and newPwd2. The class declares its own serialVersionUID.
 */
package com.vellanex.columbus.bean.request;

public class PostForgetPwdParam extends BaseParam {

    private static final long serialVersionUID = 8287860167869575010L;

    /**
     * newPwd : 222222
     * newPwd2 : 222222
     * code : 1234
     */

    public String phone;
    public String newPwd;
    public String newPwd2;
    public String code;




}
