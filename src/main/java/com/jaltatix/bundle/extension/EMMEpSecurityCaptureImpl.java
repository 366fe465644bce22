/*
 * The EMM bundle's screen-capture extension: an activity gets or loses FLAG_SECURE, a policy
 * other than 0 forbids screenshots app-wide through the EMM device manager, and a reset puts an
 * activity back on what the EMM policy allows.
 */
package com.jaltatix.bundle.extension;

import android.app.Activity;
import android.view.WindowManager;

import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityCapture;
import com.jaltatix.emm.base.iface.IEmmDeviceManager;
import com.jaltatix.emm.sdk.EmmSDK;

public class EMMEpSecurityCaptureImpl implements EpSecurityCapture {

    /**
     * Always on: the security core picks its extensions once, while the app attaches, before the
     * EMM bundle starts the SDK; until then the SDK has no managers and the calls that go through
     * them do nothing.
     */
    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public void forbidScreenCapture(Activity activity, boolean forbid) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (forbid) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void forbidScreenCapture(int policy) {
        IEmmDeviceManager deviceManager = EmmSDK.getDeviceManager();
        if (deviceManager != null) {
            deviceManager.enableScreenShot(policy == 0);
        }
    }

    @Override
    public void resetScreenCapture(Activity activity) {
        IEmmDeviceManager deviceManager = EmmSDK.getDeviceManager();
        forbidScreenCapture(activity, deviceManager != null && !deviceManager.isScreenShotEnable());
    }
}
