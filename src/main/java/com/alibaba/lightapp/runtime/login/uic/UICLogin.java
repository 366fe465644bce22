/*
 * The runtime's side of enterprise (UIC) login, a sign-in service: it hands multi-account and
 * direct logins to the login SDK's LoginController, refreshes the session on request and clears
 * it on logout. Stand-in for the interception of the service's login pages: this build knows no
 * such pages, so no URL is taken as a login page and none is intercepted.
 */
package com.alibaba.lightapp.runtime.login.uic;

import android.app.Application;

import com.ali.user.enterprise.base.data.LoginParam;
import com.ali.user.enterprise.base.session.ISession;
import com.ali.user.enterprise.login.LoginController;
import com.ali.user.enterprise.login.MultiLoginCallback;

public class UICLogin {

    /** Told when a session refresh has succeeded or failed. */
    public interface LoginCallback {
        void onSuccess();

        void onException(String code, String reason);
    }

    private static final UICLogin INSTANCE = new UICLogin();

    public static UICLogin getInstance() {
        return INSTANCE;
    }

    /** The login SDK sets itself up on first use; nothing to prepare at start. */
    public void init(Application application) {
    }

    public void onMultiLogin(LoginParam param, MultiLoginCallback callback) {
        LoginController.getInstance().multiLogin(param, callback);
    }

    /** Asks the login service for a fresh session of the signed-in user. */
    public void refreshTbSession(final LoginCallback callback) {
        LoginController.getInstance().directLogin(new com.ali.user.enterprise.login.LoginCallback() {
            @Override
            public void onSuccess(ISession session) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onException(String.valueOf(code), message);
                }
            }
        });
    }

    public void onLogout() {
        LoginController.getInstance().logout();
    }

    /** Nothing to prepare when the work tab is shown. */
    public void onOATabSeleceted() {
    }

    public boolean isLoginUrl(String url) {
        return false;
    }

    public boolean shouldInterceptUrl(String url) {
        return false;
    }
}
