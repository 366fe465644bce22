/*
 * Who the IM SDK is signed in as: the open id of the app's logged-in user (from the app's
 * LoginManager), the user's domain (the tenant), whether someone is logged in, the device id, and
 * the application context the SDK runs with. When that user changes, notifyLoginChanged tells the
 * engine on the process-local broadcast manager (LOGIN with openId and domain, or LOGOUT), which
 * AuthStateReceiverRegistrar hears; the profile engine (UserProfileEngine) forgets the user before.
 */
package com.alibaba.wukong.auth;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.IMEngine;

import taurus.LoginManager;
import taurus.UserProfileEngine;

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

    /** Sends LOGIN for the signed-in user, or LOGOUT when no user (open id 0) is signed in. */
    public void notifyLoginChanged() {
        // The profile engine forgets the uid and profile it resolved for the user before (or for no one,
        // before sign-in): it resolves the uid again from the open id of the user signed in now.
        UserProfileEngine.getInstance().clearAll();
        Context context = getContext();
        if (context == null) {
            return;
        }
        long openId = getOpenId();
        Intent intent = new Intent(openId != 0L ? "com.alibaba.wukong.auth.LOGIN" : "com.alibaba.wukong.auth.LOGOUT");
        if (openId != 0L) {
            intent.putExtra("openId", openId);
            intent.putExtra("domain", getDomain());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
