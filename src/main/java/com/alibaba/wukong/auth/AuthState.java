/*
 * The IM SDK's sign-in as its auth manager holds it: the open id of the user, the access and
 * refresh tokens, and whether the user signed in (or refreshed) actively in this app.
 */
package com.alibaba.wukong.auth;

public class AuthState {
    public long userId;
    public String accessToken;
    public String refreshToken;
    public boolean active;
}
