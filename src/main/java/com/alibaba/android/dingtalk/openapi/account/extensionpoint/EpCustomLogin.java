/*
 * Extension point for a customer's own login method (for example a company identity app). The
 * host calls login with a callback; the extension runs its flow and answers through the callback,
 * either with the parameters the host needs to sign the user in (onNext) or with an error. The
 * host then tells the extension how the sign-in ended: onLoginSuccess or onLoginFailed.
 */
package com.alibaba.android.dingtalk.openapi.account.extensionpoint;

import android.content.Context;

import java.util.Map;

public abstract class EpCustomLogin {

    public interface LoginCallback {
        /** The extension's flow succeeded; params carry what the host needs to sign in. */
        void onNext(Context loginContext, Map<String, String> params);

        void onError(String code, String msg);
    }

    /** Whether this login method is offered on the login page; true unless overridden. */
    public boolean isEnabled() {
        return true;
    }

    public abstract void login(Context context, LoginCallback callback);

    /** The host signed the user in with the parameters from onNext. */
    public void onLoginSuccess() {
    }

    /** Signing in failed, either in the extension's flow or on the host side. */
    public void onLoginFailed(String code, String msg) {
    }
}
