/*
 * The base extension point a security bundle (such as the EMM bundle) implements: it starts its
 * SDK with a handler through which the SDK can ask the app to log out, is told when a mini-app
 * container or a native page is entered, and switches device services (camera, microphone,
 * opening third-party apps) on or off, answering whether it did.
 */
package com.alibaba.taurus.dingtalk.openapi.security.extensionpoint;

import android.app.Activity;
import android.content.Context;

import taurus.SecurityHandler;

public interface EpSecurityExtension {

    enum SecurityServiceType {
        CAMERA,
        MICROPHONE,
        OPEN_THIRD_APP,
    }

    void initSdk(Context context, SecurityHandler handler);

    void enterTinyContainer(Activity activity, String url);

    void enterNativePage(Activity activity);

    boolean setServiceType(SecurityServiceType type, boolean forbid);

    boolean resetServiceType(SecurityServiceType type);

    /** Whether this extension is active; the host uses the first enabled one of each kind. */
    boolean enable();
}
