/*
 * Wallet request with an int customer id and string account, nickname, portrait and privilege_id.
 */
package com.vellanex.columbus.bean.request;

public class WalletParam extends BaseParam {
    public int customer_id;
    public String customer_account;
    public String customer_nickname;
    public String customer_portrait;
    public String privilege_id;
}
