/*
 * Stand-in for the VPN/sandbox SDK's WebView sign-on hook (com.garsadex.sdk, a device-management SDK
 * that no registry serves): Garsadex_d() gives the one hook, Garsadex_e() installs it. The hook
 * engine, which would fill sign-in data into web pages, is absent, so installing only logs that it
 * is not available, once.
 */
package com.garsadex.sdk.sso.web;

import com.garsadex.sdk.utils.SFLogN;

public final class Garsadex_j {

    private static final Garsadex_j INSTANCE = new Garsadex_j();

    private volatile boolean installCalled;

    private Garsadex_j() {
    }

    public static Garsadex_j Garsadex_d() {
        return INSTANCE;
    }

    public void Garsadex_e() {
        if (installCalled) {
            return;
        }
        installCalled = true;
        SFLogN.warn2("SsoWebViewHook", "install", "webview hook engine not available");
    }
}
