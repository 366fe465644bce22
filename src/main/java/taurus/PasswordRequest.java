/*
 * Fields for a password request: user id, password, dialog and cancel flags, a listener, and the
 * DING_PASSWORD_KEY constant.
 */
package taurus;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;

public class PasswordRequest {
    public static final String DING_PASSWORD_KEY = "dingPassword";
    public String userId;
    public String password;
    public boolean showDialog;
    public boolean cancelable;
    public IApiEventListener listener;

    public PasswordRequest() {
    }
}
