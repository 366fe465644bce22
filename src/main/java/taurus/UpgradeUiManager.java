/*
 * The screens of the app upgrade, shared by both upgrade hosts: the dialog that offers a new
 * version (or, once its package is downloaded, offers to install it) and the download progress.
 * What the dialog's buttons do is the registered host's UpgradeDialogCallback: onDialogAction
 * starts the download of the offered version, onDialogShow installs the downloaded package.
 * A forced upgrade has no "later" button and cannot be cancelled. Call it on the main thread.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.taurus.core.view.DialogVersionUpdate;
import com.alibaba.taurus.model.ClientUpgradeInfo;

public class UpgradeUiManager {

    private static final UpgradeUiManager INSTANCE = new UpgradeUiManager();

    private UpgradeDialogCallback uiCallback;
    private Dialog upgradeDialog;
    private ProgressDialog progressDialog;
    /** The activities the two dialogs were opened on (a dialog's own context is a theme wrapper). */
    private Context upgradeOwner;
    private Context progressOwner;

    public static UpgradeUiManager getInstance() {
        return INSTANCE;
    }

    public void setUiCallback(UpgradeDialogCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public void showUpgradeDialog(final Activity activity, final ClientUpgradeInfo info, boolean isForce) {
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }
        dismissDialog();
        final boolean downloaded = UpgradeStateManager.getInstance().isDownloaded();
        DialogVersionUpdate.Builder builder = new DialogVersionUpdate.Builder(activity);
        builder.setTitle(R.string.upgrade_title);
        if (downloaded) {
            builder.setMessage(activity.getString(R.string.upgrade_downloaded_tip));
            builder.setPositiveButton(R.string.upgrade_install, (dialog, which) -> {
                if (uiCallback != null) {
                    uiCallback.onDialogShow(activity, UpgradeStateManager.getInstance().getSource());
                }
            });
        } else {
            builder.setMessage(TextUtils.isEmpty(info.guideMemo) ? "" : info.guideMemo);
            builder.setPositiveButton(R.string.upgrade_now, (dialog, which) -> {
                if (uiCallback != null) {
                    uiCallback.onDialogAction(activity, info, dialog);
                }
            });
        }
        if (!isForce) {
            builder.setNegativeButton(R.string.upgrade_later, (dialog, which) -> dialog.dismiss());
        }
        upgradeDialog = builder.create();
        upgradeOwner = activity;
        upgradeDialog.setCancelable(!isForce);
        upgradeDialog.show();
    }

    /**
     * The download progress: 0 to 100 shows it (opening the progress dialog if needed), -1 closes
     * it. restartOnInstall is the host's choice to restart after installing; the system installer
     * replaces the running app either way, so this screen has nothing to show for it.
     */
    public void showStatus(Activity activity, int progress, boolean restartOnInstall) {
        if (progress < 0) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null || progressOwner != activity) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(activity);
            progressOwner = activity;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(activity.getString(R.string.downloading));
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
        }
        progressDialog.setProgress(Math.min(progress, 100));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** Closes what is shown on context (when the upgrade host lets go of that screen). */
    public void dismiss(Context context) {
        if (upgradeDialog != null && upgradeOwner == context) {
            dismissDialog();
        }
        if (progressDialog != null && progressOwner == context) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void dismissDialog() {
        if (upgradeDialog != null) {
            if (upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            upgradeDialog = null;
        }
    }
}
