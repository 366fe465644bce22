/*
 * The screen-capture extension point of a security bundle: forbid or allow screenshots of one
 * activity, apply a capture policy to the whole app, and restore an activity's default.
 */
package com.alibaba.taurus.dingtalk.openapi.security.extensionpoint;

import android.app.Activity;

public interface EpSecurityCapture {

    void forbidScreenCapture(Activity activity, boolean forbid);

    void forbidScreenCapture(int policy);

    void resetScreenCapture(Activity activity);

    /** Whether this extension is active; the host uses the first enabled one of each kind. */
    boolean enable();
}
