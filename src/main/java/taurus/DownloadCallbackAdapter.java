/*
 * Forwards download events from the upgrade library's callback to an UpgradeProgressHandler built
 * for one activity, upgrade info and dialog. Start maps to onStart, percent to onProgress,
 * completion to onComplete, the file path to onMessage, and an error code with its message to
 * onProgressWithMessage.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.taurus.model.ClientUpgradeInfo;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;

public class DownloadCallbackAdapter implements UpgradeDownloadCallback {
    private UpgradeProgressHandler upgradeHandler;

    public DownloadCallbackAdapter(Activity activity, ClientUpgradeInfo ClientUpgradeRes, DialogInterface dialogInterface) {
        this.upgradeHandler = new UpgradeProgressHandler(activity, ClientUpgradeRes, dialogInterface);
    }

    @Override
    public void a(UpgradeDownloadRequest upgradeDownloadRequest) {
        // Turns off the request's default notification; the adapter itself shows nothing.
        upgradeDownloadRequest.setShowDefaultNotification(false);
    }

    @Override
    public void b(UpgradeDownloadRequest upgradeDownloadRequest) {
        upgradeHandler.onStart();
    }

    @Override
    public void a(UpgradeDownloadRequest upgradeDownloadRequest, int percent) {
        upgradeHandler.onProgress(percent);
    }

    @Override
    public void c(UpgradeDownloadRequest upgradeDownloadRequest) {
        upgradeHandler.onComplete();
    }

    @Override
    public void a(UpgradeDownloadRequest upgradeDownloadRequest, String filePath) {
        // The downloaded file's path reaches the handler through onMessage.
        upgradeHandler.onMessage(filePath);
    }

    @Override
    public void a(UpgradeDownloadRequest upgradeDownloadRequest, int errorCode, String message) {
        // The library's error code and message are passed to the handler unchanged.
        upgradeHandler.onProgressWithMessage(errorCode, message);
    }
}
