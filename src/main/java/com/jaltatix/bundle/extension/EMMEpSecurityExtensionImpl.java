/*
 * The EMM bundle's base security extension: it keeps the host's SecurityHandler for the EMM SDK,
 * applies the screenshot policy to a mini-app container or native page as it is entered, and
 * switches camera, microphone and third-party apps through the EMM device manager; a reset applies
 * the saved EMM policy again.
 */
package com.jaltatix.bundle.extension;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityExtension;
import com.jaltatix.bundle.EMMSecurityHandler;
import com.jaltatix.emm.StrategySettings;
import com.jaltatix.emm.base.iface.IEmmDeviceManager;
import com.jaltatix.emm.sdk.EmmSDK;

import taurus.SecurityHandler;

public class EMMEpSecurityExtensionImpl implements EpSecurityExtension {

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
    public void initSdk(Context context, SecurityHandler handler) {
        EMMSecurityHandler.getInstance().setSecurityHandler(handler);
    }

    @Override
    public void enterTinyContainer(Activity activity, String url) {
        applyScreenShotPolicy(activity);
    }

    @Override
    public void enterNativePage(Activity activity) {
        applyScreenShotPolicy(activity);
    }

    @Override
    public boolean setServiceType(SecurityServiceType type, boolean forbid) {
        IEmmDeviceManager deviceManager = EmmSDK.getDeviceManager();
        if (deviceManager == null || type == null) {
            return false;
        }
        switch (type) {
            case CAMERA:
                deviceManager.enableCamera(!forbid);
                return true;
            case MICROPHONE:
                deviceManager.enableMic(!forbid);
                return true;
            case OPEN_THIRD_APP:
                deviceManager.enableOpenThirdApp(!forbid);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean resetServiceType(SecurityServiceType type) {
        if (EmmSDK.getDeviceManager() == null || type == null) {
            return false;
        }
        if (type == SecurityServiceType.OPEN_THIRD_APP) {
            StrategySettings.applyLeakPolicy();
        } else {
            StrategySettings.applyPermissionPolicy();
        }
        return true;
    }

    private static void applyScreenShotPolicy(Activity activity) {
        IEmmDeviceManager deviceManager = EmmSDK.getDeviceManager();
        if (activity == null || activity.getWindow() == null || deviceManager == null) {
            return;
        }
        if (deviceManager.isScreenShotEnable()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
