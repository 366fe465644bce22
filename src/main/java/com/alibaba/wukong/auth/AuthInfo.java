/*
 * The result of a token refresh of the IM SDK: the signed-in user's open id and the new tokens.
 */
package com.alibaba.wukong.auth;

public class AuthInfo {
    public long openId;
    public String accessToken;
    public String refreshToken;
}
