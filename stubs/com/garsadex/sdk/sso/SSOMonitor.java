/*
 * Stand-in for the VPN/sandbox SDK's single sign-on monitor (com.garsadex.sdk, a device-management
 * SDK that no registry serves): keeps the SSO info it is last told of until the user logs out, the
 * request to restart recording, and the application it watches. The engine that
 * watches an app's pages and records or fills in its sign-in controls is absent, so no control is
 * ever recorded and nothing is filled in.
 */
package com.garsadex.sdk.sso;

import android.app.Application;

import com.garsadex.sdk.sso.Garsadex_m.Garsadex_b;
import com.garsadex.sdk.utils.SFLogN;

public final class SSOMonitor {

    private static final String TAG = "SSOMonitor";
    private static final SSOMonitor INSTANCE = new SSOMonitor();

    private volatile Application application;
    private volatile Garsadex_b ssoInfo;
    private volatile boolean requestRestartRecording;

    private SSOMonitor() {
    }

    public static SSOMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void notifyOnSsoInfoUpdated(Garsadex_b info) {
        this.ssoInfo = info;
        SFLogN.info(TAG, "sso info updated for " + (info == null ? 0 : info.rawInfo.size()) + " app(s)");
    }

    /** The sign-in data goes with the session: after logout none is kept. */
    public void notifyOnAuthLogout() {
        this.ssoInfo = null;
        SFLogN.info(TAG, "auth logout, sso info cleared");
    }

    public void setRequestRestartRecording(boolean request) {
        this.requestRestartRecording = request;
    }

    public boolean isRequestRestartRecording() {
        return requestRestartRecording;
    }

    /** Whether a WebView sign-in control was recorded: without the recording engine, none is. */
    public boolean hasRecodeWebControl() {
        return false;
    }
}
