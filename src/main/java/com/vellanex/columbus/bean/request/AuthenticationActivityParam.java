/*
 * Request body that carries a user's ID-card name, ID-card number, picture path and user ID, so
 * the identity can be checked.
 */
package com.vellanex.columbus.bean.request;

public class AuthenticationActivityParam extends BaseParam {
    public String idcardname;//身份证姓名
    public String idcardno;//身份证号码
    public String idcardpicture;//身份证绝对路径
    public int customer_id;//用户ID
}
