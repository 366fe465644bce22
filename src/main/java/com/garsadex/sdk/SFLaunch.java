/*
 * Thin facade over SFSecuritySDK's launch entry for starting host or sub apps, pushing data to a
 * sub app and checking authorisation. Every method except setAppLaunchListener fetches the SDK
 * from SFSecuritySDKFactory at call time. When none is available, the method logs a warning and
 * returns false. A true return only means the call was handed to getLaunchEntry(), not that a
 * launch succeeded, and exceptions thrown there reach the caller. setAppLaunchListener uses the
 * wrapper given to the constructor instead.
 */
package com.garsadex.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garsadex.sdk.base.ISFSecuritySDKWrapper;
import com.garsadex.sdk.base.SFLaunchReason;
import com.garsadex.sdk.entry.SFLaunchEntry;
import com.garsadex.sdk.entry.SFLaunchInfo;
import com.garsadex.sdk.utils.SFLogN;

public final class SFLaunch {

    private static final String TAG = "SFAppLaunch";
    /**
     * Final and used only by setAppLaunchListener; a null wrapper makes that method throw
     * NullPointerException.
     */
    private final ISFSecuritySDKWrapper mMobileSecuritySDK;

    public SFLaunch(ISFSecuritySDKWrapper securitySDKWrapper) {
        this.mMobileSecuritySDK = securitySDKWrapper;
    }


    /**
     * Returns false both when the SDK is unavailable and when the launch entry refuses, so callers
     * cannot tell these cases apart.
     */
    public boolean checkAppAuthorized(com.garsadex.sdk.entry.SFLaunchInfo launchInfo) {
        SFSecuritySDK securitySDK = SFSecuritySDKFactory.getInstance().getSecuritySDK();
        if (securitySDK == null) {
            SFLogN.warn2("SFAppLaunch", "pushDataToSubApp failed", "SFSecuritySDK not inited");
            return false;
        }
        return securitySDK.getLaunchEntry().checkAppAuthorized(launchInfo);
    }

    /**
     * packageName and bundle go to the launch entry unchecked.
     */
    public boolean launchHostApp(Context context, String packageName, final SFLaunchReason reason, final Bundle bundle) throws Throwable {
        SFSecuritySDK securitySDK = SFSecuritySDKFactory.getInstance().getSecuritySDK();
        if (securitySDK == null) {
            SFLogN.warn2("SFAppLaunch", "launchHostApp failed", "SFSecuritySDK not inited");
            return false;
        }
        securitySDK.getLaunchEntry().launchHostApp(context, packageName, reason, bundle);
        return true;
    }

    public boolean launchSubApp(Context context, SFLaunchInfo launchInfo) throws Throwable {
        SFSecuritySDK securitySDK = SFSecuritySDKFactory.getInstance().getSecuritySDK();
        if (securitySDK == null) {
            SFLogN.warn2("SFAppLaunch", "launchSubApp failed", "SFSecuritySDK not inited");
            return false;
        }
        securitySDK.getLaunchEntry().launchSubApp(context, launchInfo);
        return true;
    }

    /**
     * data is passed on without any null or empty check.
     */
    public boolean pushDataToSubApp(final String data) {
        SFSecuritySDK securitySDK = SFSecuritySDKFactory.getInstance().getSecuritySDK();
        if (securitySDK == null) {
            SFLogN.warn2("SFAppLaunch", "pushDataToSubApp failed", "SFSecuritySDK not inited");
            return false;
        }
        securitySDK.getLaunchEntry().pushDataToSubApp(data);
        return true;
    }

    /**
     * Does not look up SFSecuritySDK at all, so this never returns early for an uninitialised SDK.
     */
    public void setAppLaunchListener(SFLaunchEntry.SFAppLaunchListener listener) {
        mMobileSecuritySDK.setAppLaunchListener(listener);
    }

    /**
     * Checks the SDK, then the intent, then packageName, and returns false at the first failure.
     * For example, a non-null intent with an empty packageName returns false and leaves the intent
     * untouched.
     */
    public boolean launchHostApp(Context context, Intent intent, String packageName, SFLaunchReason reason) throws Throwable {
        SFSecuritySDK securitySDK = SFSecuritySDKFactory.getInstance().getSecuritySDK();
        if (securitySDK == null) {
            SFLogN.warn2("SFAppLaunch", "launchHostApp failed", "SFSecuritySDK not inited");
            return false;
        } else if (intent == null) {
            SFLogN.warn2("SFAppLaunch", "launchHostApp failed", "intent is null");
            return false;
        } else if (TextUtils.isEmpty(packageName)) {
            SFLogN.warn2("SFAppLaunch", "launchHostApp failed", "packageName is empty");
            return false;
        } else {
            // Sets the caller's Intent package to packageName before delegating, which changes the
            // Intent the caller passed in; the final argument is passed as null.
            intent.setPackage(packageName);
            securitySDK.getLaunchEntry().launchHostApp(context, packageName, reason, intent, null);
            return true;
        }
    }

    public boolean launchSubApp(Context context, String packageName, final SFLaunchReason reason, final Bundle bundle) throws Throwable {
        SFSecuritySDK securitySDK = SFSecuritySDKFactory.getInstance().getSecuritySDK();
        if (securitySDK == null) {
            SFLogN.warn2("SFAppLaunch", "launchSubApp failed", "SFSecuritySDK not inited");
            return false;
        }
        securitySDK.getLaunchEntry().launchSubApp(context, packageName, reason, bundle);
        return true;
    }

    /**
     * Unlike the other launch methods, this one declares no throws. packageName is not checked,
     * and the intent is passed on without its package being set.
     */
    public boolean launchSubApp(Context context, Intent intent, final String packageName, final SFLaunchReason reason) {
        SFSecuritySDK securitySDK = SFSecuritySDKFactory.getInstance().getSecuritySDK();
        if (securitySDK == null) {
            SFLogN.warn2("SFAppLaunch", "launchSubApp failed", "SFSecuritySDK not inited");
            return false;
        } else if (intent == null) {
            SFLogN.warn2("SFAppLaunch", "launchSubApp failed", "intent is null");
            return false;
        } else {
            securitySDK.getLaunchEntry().launchSubApp(context, packageName, reason, intent);
            return true;
        }
    }
}
