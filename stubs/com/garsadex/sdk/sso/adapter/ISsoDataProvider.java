/*
 * Stand-in for the VPN/sandbox SDK's single sign-on data source (com.garsadex.sdk, a
 * device-management SDK that no registry serves): what the host gives the SSO manager: whether SSO
 * and WebView SSO are allowed, and the SSO info as a JSON object with the "ssoPhone" and "ssoPad"
 * lists.
 */
package com.garsadex.sdk.sso.adapter;

public interface ISsoDataProvider {

    boolean ssoEnabled();

    boolean webViewSsoEnabled();

    String ssoGetSsoInfo();
}
