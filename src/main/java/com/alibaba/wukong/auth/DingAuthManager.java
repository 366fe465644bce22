/*
 * Keeps this SDK's auth state in step with broadcasts from the companion client. Login and refresh
 * broadcasts carry a user id and tokens in encoded extras, while logout and kickout clear the
 * state. init reads the install flag from AuthOptions and then registers the receiver. The
 * receiver writes into the inherited authState and resets the cloud-setting service so that it
 * follows the current user. refreshToken fetches nothing itself: when a refresh token is stored it
 * clears local auth through refreshAuth, and in every case it fails the callback.
 */
package com.alibaba.wukong.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.selrovel.protocol.multiprocess.IpcPermission;

import taurus.AuthOptions;
import taurus.CloudSettingServiceProxy;
import taurus.CommonUtils2;
import taurus.TraceUploader;

public class DingAuthManager extends AuthBase {

    /**
     * Set by init from AuthOptions.isAuthTokenOpt(). It decides whether logout resets
     * unconditionally and whether a refresh broadcast may also set userId and active.
     */
    public boolean dingInstalled = false;

    // values of Build.VERSION_CODES.TIRAMISU and Context.RECEIVER_NOT_EXPORTED
    private static final int SDK_TIRAMISU = 33;
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    public DingAuthManager(Context context) {
        super(context);
    }

    @Override
    public void onReady() {
    }

    @Override
    public synchronized void refreshToken(Callback<AuthInfo> callback) {
        // Whether or not a refresh token exists, the callback always receives exception "101010".
        // A stored refresh token only triggers refreshAuth, which here just calls resetAuth.
        AuthState state = getAuthState();
        if (state != null && !TextUtils.isEmpty(state.refreshToken)){
            refreshAuth();
        }
        TraceUploader.logTrace("[TAG] Auth", "[Auth] refreshToken cancel", "auth");
        CallbackUtils.onException(callback, "101010", "refreshToken cancel");
    }

    @Override
    public void markTokenInvalid(String accessToken) {
        // The flag is raised before the base method runs, so it is already set while the base
        // class handles the invalid token.
        resetFlag.set(true);
        super.markTokenInvalid(accessToken);
    }

    @Override
    public void init(Context ctx) {
        super.init(ctx);
        dingInstalled = AuthOptions.isAuthTokenOpt();
        // The receiver is registered only after dingInstalled is read, so no broadcast is handled
        // with the default false.
        registerReceiver(ctx);
    }

    @Override
    public void onDidReset(String domain) {
    }

    @Override
    public void refreshAuth() {
        resetAuth();
    }

    public class AuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing uid extra gives 0 and passes this check. Only a positive uid that differs
            // from this app's uid is logged and dropped; for example, if this app's uid is 10123,
            // a broadcast from 10456 is ignored.
            int uid = intent.getIntExtra("DD_MN_ANDROID_APP_UID", 0);
            if (uid > 0 && uid != CommonUtils.getApplicationUid(context)) {
                TraceUploader.logTrace("[Auth]", "Broadcast from the other app: " + uid, "auth");
                return;
            }
            String action = intent.getAction();
            if ("com.alibaba.dingtalk.push.ACTION_LOGIN".equals(action)) {
                String openIdStr = intent.getStringExtra("DD_MN_ANDROID_Z");
                String accessToken = intent.getStringExtra("DD_MN_ANDROID_Y");
                String refereshToken = intent.getStringExtra("DD_MN_ANDROID_X");
                // Each extra is decoded with ExtraValues.read before use. An openId of 0 or either
                // token empty drops the login without touching state.
                long openId = CommonUtils2.parseLong(ExtraValues.read(openIdStr));
                accessToken = ExtraValues.read(accessToken);
                refereshToken = ExtraValues.read(refereshToken);
                if (openId != 0L && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refereshToken)) {
                    // The reset runs before the new id and tokens are written, so it cannot wipe
                    // them.
                    resetAuth();
                    authState.userId = openId;
                    authState.accessToken = accessToken;
                    authState.refreshToken = refereshToken;
                    authState.active = true; // active login
                    CloudSettingServiceProxy.getInstance().reset(authState.userId, "dingding");
                    TraceUploader.logTrace("[Auth]", "auth provider recv  " + action + "," + authState.userId, "auth");
                }
            } else if ("com.alibaba.dingtalk.push.ACTION_LOGOUT".equals(action) || "com.alibaba.dingtalk.push.ACTION_KICKOUT".equals(action)) {
                // With the flag set, logout always resets local auth. Without it, local auth is
                // reset only while getCurrentUid() is non-zero. In both branches the cloud-setting
                // reset needs a non-zero current uid.
                if (DingAuthManager.isDingInstalled(DingAuthManager.this)) {
                    TraceUploader.logTrace("[Auth]", "auth provider recv  " + action, "auth");
                    resetAuth();
                    if (getCurrentUid() != 0L) {
                        CloudSettingServiceProxy.getInstance().reset(0L, null);
                    }
                } else {
                    if (getCurrentUid() != 0L) {
                        TraceUploader.logTrace("[Auth]", "auth provider recv  " + action, "auth");
                        resetAuth();
                        CloudSettingServiceProxy.getInstance().reset(0L, null);
                    }
                }
            } else if ("com.alibaba.dingtalk.push.ACTION_REFRESH".equals(action)) {
                String openIdStr = intent.getStringExtra("DD_MN_ANDROID_Z");
                String accessToken = intent.getStringExtra("DD_MN_ANDROID_Y");
                String refereshToken = intent.getStringExtra("DD_MN_ANDROID_X");
                long openId = CommonUtils2.parseLong(ExtraValues.read(openIdStr));
                accessToken = ExtraValues.read(accessToken);
                refereshToken = ExtraValues.read(refereshToken);
                // A refresh is applied only for the user already signed in; for example, openId 42
                // is accepted only when getCurrentUid() is 42. A refresh for any other id is only
                // logged.
                if (openId != 0L && openId == getCurrentUid()
                        && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refereshToken)) {
                    // Uses the same monitor as the synchronized refreshToken, so the token pair is
                    // never replaced halfway through a refreshToken call.
                    synchronized (DingAuthManager.this) {
                        authState.accessToken = accessToken;
                        authState.refreshToken = refereshToken;
                        if (DingAuthManager.isDingInstalled(DingAuthManager.this)) {
                            authState.userId = openId;
                            authState.active = true; // active refresh
                        }
                    }
                }
                TraceUploader.logTrace("[Auth]", "auth provider recv  " + action + ", " + openId + "<=>" + getCurrentUid(), "auth");
            }
        }
    }

    public final void registerReceiver(Context ctx) {
        if (null == ctx) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.dingtalk.push.ACTION_LOGIN");
        filter.addAction("com.alibaba.dingtalk.push.ACTION_KICKOUT");
        filter.addAction("com.alibaba.dingtalk.push.ACTION_LOGOUT");
        filter.addAction("com.alibaba.dingtalk.push.ACTION_REFRESH");
        AuthReceiver receiver = new AuthReceiver();
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            ctx.registerReceiver(receiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            // below API 33 only senders holding the app's own signature permission reach the receiver
            ctx.registerReceiver(receiver, filter, IpcPermission.getPermission(ctx), null);
        }
    }

    public static boolean isDingInstalled(DingAuthManager manager) {
        return manager.dingInstalled;
    }
}
