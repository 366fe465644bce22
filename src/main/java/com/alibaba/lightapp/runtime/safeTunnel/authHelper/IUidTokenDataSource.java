/*
 * Puts the signed-in user's token into the cookie of a page that asks for it (dd_addcookie=true)
 * before the page loads, and drops the cached token on logout.
 */
package com.alibaba.lightapp.runtime.safeTunnel.authHelper;

public interface IUidTokenDataSource {

    /** Told once the cookie is set (with the token) or could not be set. */
    interface Callback {
        void onSuccess(String token);

        void onFail(String errorCode, String errorMessage);
    }

    void setUidTokenCookie(String url, Callback callback);

    void clear();
}
