/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): the app-launch entry of a running SDK.
 */
package com.garsadex.sdk.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsadex.sdk.base.SFLaunchReason;

public interface SFLaunchEntry {
    boolean checkAppAuthorized(SFLaunchInfo launchInfo);

    void launchHostApp(Context context, String packageName, SFLaunchReason reason, Bundle bundle) throws Throwable;

    void launchHostApp(Context context, String packageName, SFLaunchReason reason, Intent intent, Bundle bundle) throws Throwable;

    void launchSubApp(Context context, SFLaunchInfo launchInfo) throws Throwable;

    void launchSubApp(Context context, String packageName, SFLaunchReason reason, Bundle bundle) throws Throwable;

    void launchSubApp(Context context, String packageName, SFLaunchReason reason, Intent intent);

    void pushDataToSubApp(String data);

    interface SFAppLaunchListener {
        void onAppLaunched(String packageName, SFLaunchReason reason, Bundle bundle);
    }
}
