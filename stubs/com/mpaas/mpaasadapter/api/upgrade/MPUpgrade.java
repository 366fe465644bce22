/*
 * Stand-in for MPUpgrade of the mPaaS upgrade SDK (outside code that no registry serves), written
 * from its caller (MpaasUpgradeManager): it keeps the callbacks set on it. Checking for a new version
 * and downloading a package need the mPaaS upgrade server, which is not here: a check reports a
 * failure to the upgrade callback, a download reports an error to its callback; no success is
 * claimed.
 */
package com.mpaas.mpaasadapter.api.upgrade;

import android.app.Activity;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;

import taurus.UpgradeCallback;

public class MPUpgrade {

    private static final String UNAVAILABLE = "mPaaS upgrade service unavailable";

    private UpgradeForceExitCallback forceExitCallback;
    private UpgradeCallback upgradeCallback;

    public void setForceExitCallback(UpgradeForceExitCallback forceExitCallback) {
        this.forceExitCallback = forceExitCallback;
    }

    public void setUpgradeCallback(UpgradeCallback upgradeCallback) {
        this.upgradeCallback = upgradeCallback;
    }

    public void checkNewVersion(Activity activity) {
        UpgradeCallback callback = upgradeCallback;
        if (callback == null) {
            return;
        }
        callback.onStart();
        callback.onFailure(new IllegalStateException(UNAVAILABLE));
        callback.onFinish();
    }

    public void update(UpgradeDownloadRequest request, UpgradeDownloadCallback callback) {
        if (callback != null) {
            callback.a(request, -1, UNAVAILABLE);
        }
    }
}
