/*
 * Turns the answer of a version check into what the user sees. When a newer version is offered
 * (onSkipWithFlag from the app's own check, onUpgrade... with an info otherwise) it marks the
 * version as available (UpgradeStateManager; the about row of the "mine" page follows through the
 * local "update_broadcast") and opens the upgrade dialog on the checking activity, forced or not.
 * No offer, a skip or a failure leaves everything as it is (logged only).
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.taurus.model.ClientUpgradeInfo;

public class UpgradeCallbackAdapter implements UpgradeCallback {

    private static final String TAG = "UpgradeCallbackAdapter";
    /** MineFragment.ACTION_UPDATE_BROADCAST */
    private static final String ACTION_UPDATE_BROADCAST = "update_broadcast";

    private final Activity activity;
    private final boolean isOnline;

    public UpgradeCallbackAdapter(Activity activity, boolean isOnline) {
        this.activity = activity;
        this.isOnline = isOnline;
    }

    private void offer(Activity from, ClientUpgradeInfo info, boolean isForce) {
        if (info == null) {
            TaurusLogger2.info(TAG, "no upgrade offered, online=" + isOnline);
            return;
        }
        UpgradeStateManager.getInstance().setEnabled(true);
        Activity target = from != null ? from : activity;
        if (target == null) {
            return;
        }
        LocalBroadcastManager.getInstance(target.getApplicationContext()).sendBroadcast(new Intent(ACTION_UPDATE_BROADCAST));
        target.runOnUiThread(() -> UpgradeUiManager.getInstance().showUpgradeDialog(target, info, isForce));
    }

    @Override
    public void onStart() {
        TaurusLogger2.info(TAG, "check started");
    }

    @Override
    public void onUpgrade(Activity activity, ClientUpgradeInfo upgradeInfo) {
        offer(activity, upgradeInfo, upgradeInfo != null && upgradeInfo.isForce);
    }

    @Override
    public void onUpgradeWithMessage(Activity activity, ClientUpgradeInfo upgradeInfo, String upgradeMessage) {
        if (upgradeInfo != null && upgradeMessage != null) {
            upgradeInfo.guideMemo = upgradeMessage;
        }
        onUpgrade(activity, upgradeInfo);
    }

    @Override
    public void onUpgradeWithFlag(Activity activity, ClientUpgradeInfo upgradeInfo, boolean isUrgentUpgrade) {
        offer(activity, upgradeInfo, isUrgentUpgrade);
    }

    @Override
    public void onFailure(Throwable error) {
        TaurusLogger2.error(TAG, "check failed: " + (error == null ? "" : error.getMessage()));
    }

    @Override
    public void onFinish() {
        TaurusLogger2.info(TAG, "check finished");
    }

    @Override
    public void onSkip(Activity activity, ClientUpgradeInfo upgradeInfo) {
        TaurusLogger2.info(TAG, "skipped");
    }

    @Override
    public void onSkipWithFlag(Activity activity, ClientUpgradeInfo upgradeInfo, boolean isUrgentUpgrade) {
        offer(activity, upgradeInfo, isUrgentUpgrade);
    }
}
