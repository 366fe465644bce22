/*
 * Who the IM SDK is signed in as: the open id of the app's logged-in user (from the app's
 * LoginManager), the user's domain (the tenant), whether someone is logged in, the device id, and
 * the application context the SDK runs with.
 */
package com.alibaba.wukong.auth;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.IMEngine;

import taurus.LoginManager;

public final class AuthService {

    private static final AuthService INSTANCE = new AuthService();

    private AuthService() {
    }

    public static AuthService getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        Context context = IMEngine.getContext();
        return context != null ? context : Doraemon.getContext();
    }

    public long getOpenId() {
        String uid = LoginManager.getInstance().getUid();
        if (uid == null) {
            return 0L;
        }
        try {
            return Long.parseLong(uid.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean isLogin() {
        return LoginManager.getInstance().isLogin() && getOpenId() != 0L;
    }

    public String getDomain() {
        return LoginManager.getInstance().getTenantId();
    }

    public String getDeviceId() {
        return DeviceIdProvider.getDeviceId(getContext());
    }
}
