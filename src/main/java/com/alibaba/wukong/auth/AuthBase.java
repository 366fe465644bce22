/*
 * Base of the IM SDK's auth managers: it holds the sign-in state (user, tokens, active flag), the
 * flag set while a token was marked invalid and no reset followed, and the context it runs with.
 * Subclasses decide how tokens are refreshed and what a device-id reset does; resetAuth clears the
 * state, markTokenInvalid drops an access token that the server refused.
 */
package com.alibaba.wukong.auth;

import android.content.Context;

import com.alibaba.wukong.Callback;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.TraceUploader;

public abstract class AuthBase {

    protected Context context;

    protected final AuthState authState = new AuthState();

    /** Set when an access token was marked invalid; cleared by resetAuth. */
    protected final AtomicBoolean resetFlag = new AtomicBoolean(false);

    public AuthBase(Context context) {
        this.context = context;
    }

    /** Called at the end of init, once the manager can work. */
    public abstract void onReady();

    public abstract void refreshToken(Callback<AuthInfo> callback);

    /** The device id was reset by the server (domain: the user's domain). */
    public abstract void onDidReset(String domain);

    public abstract void refreshAuth();

    public void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        onReady();
    }

    public synchronized AuthState getAuthState() {
        return authState;
    }

    public synchronized long getCurrentUid() {
        return authState.userId;
    }

    public synchronized void resetAuth() {
        authState.userId = 0L;
        authState.accessToken = null;
        authState.refreshToken = null;
        authState.active = false;
        resetFlag.set(false);
    }

    /**
     * Drops the access token when it is the one held; another (older) token is ignored.
     */
    public synchronized void markTokenInvalid(String accessToken) {
        if (accessToken != null && accessToken.equals(authState.accessToken)) {
            authState.accessToken = null;
            TraceUploader.logTrace("[Auth]", "token marked invalid for " + authState.userId, "auth");
        }
    }

    /**
     * The server reset this device's id (msg: its notice): the sign-in is cleared and the subclass
     * told.
     */
    public void notifyReset(String msg) {
        TraceUploader.logTrace("[Auth]", "device id reset: " + msg, "auth");
        resetAuth();
        onDidReset(AuthService.getInstance().getDomain());
    }
}
