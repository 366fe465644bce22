/*
 * Stand-in for the VPN/sandbox SDK's default single sign-on data source (com.garsadex.sdk, a
 * device-management SDK that no registry serves), used when the host gives none: SSO info comes
 * with an authenticated VPN session, and the security SDK never has one here, so SSO is off and
 * the info holds two empty lists.
 */
package com.garsadex.sdk.sso.adapter;

import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.base.SFAuthStatus;

public class Garsadex_a implements ISsoDataProvider {

    private static final String NO_SSO_INFO = "{\"ssoPhone\":\"[]\",\"ssoPad\":\"[]\"}";

    @Override
    public boolean ssoEnabled() {
        return SFUemSDK.getInstance().getAuthStatus() == SFAuthStatus.AuthStatusAuthOk;
    }

    @Override
    public boolean webViewSsoEnabled() {
        return ssoEnabled();
    }

    @Override
    public String ssoGetSsoInfo() {
        return NO_SSO_INFO;
    }
}
