/*
 * Gets the signed-in user's auth token (kept until logout clears it) and writes it as the "uid_token"
 * cookie for the page's URL, so the page can authenticate through the safe tunnel. Logout clears
 * the kept token.
 */
package com.alibaba.lightapp.runtime.safeTunnel.authHelper;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.alibaba.lightapp.runtime.ddweb.DDCookieManager;

import taurus.AuthToken;
import taurus.AuthTokenProxy;

public class UidTokenDataSource implements IUidTokenDataSource {

    static final String COOKIE_NAME = "uid_token";

    private static final UidTokenDataSource INSTANCE = new UidTokenDataSource();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile AuthToken mToken;

    public static UidTokenDataSource getInstance() {
        return INSTANCE;
    }

    @Override
    public void setUidTokenCookie(final String url, final Callback callback) {
        AuthToken token = mToken;
        if (token != null && token.isValid()) {
            writeCookie(url, token.accessToken, callback);
            return;
        }
        new AuthTokenProxy().getAuthToken(new com.alibaba.wukong.Callback<AuthToken>() {
            @Override
            public void onSuccess(AuthToken result) {
                if (result == null || !result.isValid()) {
                    fail(callback, "-1", "no valid token");
                    return;
                }
                mToken = result;
                writeCookie(url, result.accessToken, callback);
            }

            @Override
            public void onException(String code, String reason) {
                fail(callback, code, reason);
            }

            @Override
            public void onProgress(AuthToken data, int progress) {
            }
        });
    }

    @Override
    public void clear() {
        mToken = null;
    }

    private void writeCookie(final String url, final String token, final Callback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                DDCookieManager.setCookie(url, COOKIE_NAME + "=" + token, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean set) {
                        if (callback == null) {
                            return;
                        }
                        if (Boolean.TRUE.equals(set)) {
                            callback.onSuccess(token);
                        } else {
                            callback.onFail("-2", "cookie not set");
                        }
                    }
                });
            }
        });
    }

    private void fail(final Callback callback, final String code, final String reason) {
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, reason);
            }
        });
    }
}
