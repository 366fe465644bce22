/*
 * Shows the download of an offered version that the user accepted in the upgrade dialog (dialog):
 * starting closes that dialog and opens the progress, each step moves it, and the end closes it.
 * The downloaded package's path (onMessage) is kept in UpgradeStateManager; once the download is
 * complete the upgrade dialog comes back offering the install. An error closes the progress and
 * says the download failed. Steps may arrive on any thread; the screens are updated on the main
 * thread.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.model.ClientUpgradeInfo;

public class UpgradeProgressHandler implements UpgradeProgressCallback {

    private final Activity activity;
    private final ClientUpgradeInfo upgradeInfo;
    private final DialogInterface dialog;

    public UpgradeProgressHandler(Activity activity, ClientUpgradeInfo upgradeInfo, DialogInterface dialog) {
        this.activity = activity;
        this.upgradeInfo = upgradeInfo;
        this.dialog = dialog;
    }

    private void onUi(Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onStart() {
        onUi(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            UpgradeUiManager.getInstance().showStatus(activity, 0, false);
        });
    }

    @Override
    public void onMessage(String message) {
        UpgradeStateManager.getInstance().setApkPath(message);
    }

    @Override
    public void onProgress(int progress) {
        onUi(() -> UpgradeUiManager.getInstance().showStatus(activity, progress, false));
    }

    @Override
    public void onProgressWithMessage(int progress, String message) {
        TaurusLogger2.error("UpgradeProgressHandler", "download failed: " + progress + " " + message);
        onUi(() -> {
            UpgradeUiManager.getInstance().showStatus(activity, -1, false);
            ToastUtil.show(activity, activity.getString(UpgradeUiR.string.download_exception));
        });
    }

    @Override
    public void onComplete() {
        onUi(() -> {
            UpgradeUiManager.getInstance().showStatus(activity, -1, false);
            UpgradeUiManager.getInstance().showUpgradeDialog(activity, upgradeInfo, upgradeInfo != null && upgradeInfo.isForce);
        });
    }
}
