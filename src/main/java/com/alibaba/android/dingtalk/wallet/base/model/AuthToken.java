/*
 * A data object of the app (Auth Token) that its views and services pass around: it carries token,
 * expireTime.
 */
package com.alibaba.android.dingtalk.wallet.base.model;

import java.io.Serializable;

public class AuthToken implements Serializable {
    private static final long serialVersionUID = 1L;

    public String token;
    /** When the token expires, in milliseconds. */
    public Long expireTime;

    /** True while the token is set and has not expired. */
    public boolean isValid() {
        return token != null && !token.isEmpty()
                && (expireTime == null || expireTime > System.currentTimeMillis());
    }
}
