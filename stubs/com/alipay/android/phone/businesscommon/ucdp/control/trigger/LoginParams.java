/*
 * Stand-in for the UCDP login parameters (outside SDK): what a login broadcast says: password login, account
 * switch and the user id.
 */
package com.alipay.android.phone.businesscommon.ucdp.control.trigger;

public class LoginParams {
    public boolean withPassword;
    public boolean switchAccount;
    public String userId;
}
