/*
 * The tokens of the signed-in user: the access and refresh tokens with their lifetime, and the
 * IM (dd) tokens, domain and lifetime.
 */
package com.alibaba.dinggov.bundle.foundation.account.mozi.session;

import java.io.Serializable;

public class TokenInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String accessToken;
    public String refreshToken;
    public long expires_in;
    public String dd_access_token;
    public String dd_refresh_token;
    public String dd_domain;
    public long dd_expires_in;
}
