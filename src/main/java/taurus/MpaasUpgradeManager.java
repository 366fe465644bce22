/*
 * Adapts the MPUpgrade upgrader to the SearchHost interface. The constructor wires the upgrader's
 * force-exit callback and CPU selector, and sets the shared UpgradeUiManager dialog callback. open
 * registers an UpgradeCallbackAdapter and starts a version check. A dialog action starts a
 * download through upgrader.update, with progress passed through DownloadCallbackAdapter, and
 * showing the dialog installs the given package. reset detaches the callbacks and sets upgrader to
 * null, so open must not be called after reset.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.taurus.model.ClientUpgradeInfo;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelector;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelectorHelper;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

public class MpaasUpgradeManager implements SearchHost {
    private Context context;
    /**
     * Both overrides do nothing here: a always returns false and b has an empty body.
     */
    private UpgradeForceExitCallback forceExitCallback = new UpgradeForceExitCallback() {
        @Override
        public boolean a(boolean b, MicroApplicationContext microApplicationContext) {
            return false;
        }
        @Override
        public void b(boolean b, MicroApplicationContext microApplicationContext) {
        }
    };
    protected MPUpgrade upgrader = new MPUpgrade();

    public MpaasUpgradeManager() {
        upgrader.setForceExitCallback(forceExitCallback);

        // When CpuAbiUtil reports 64, a returns the 64-bit download URL and b returns the 64-bit
        // MD5; any other value gives downloadURL and fullMd5, so the URL and the MD5 always come
        // from the same build.
        UpgradeCpuSelectorHelper.setSelector(new UpgradeCpuSelector() {
            @Override
            public String a(final ClientUpgradeRes res) {
                int abiNumber = CpuAbiUtil.getAbiNumber();

                if (abiNumber == 64) {
                    return res.android64DownloadUrl;
                } else{
                    return res.downloadURL;
                }
            }

            @Override
            public String b(final ClientUpgradeRes res) {
                int abiNumber = CpuAbiUtil.getAbiNumber();

                if (abiNumber == 64) {
                    return res.android64FileMd5;
                } else {
                    return res.fullMd5;
                }
            }
        });

        // UpgradeUiManager is a singleton, so the callback set by the most recently constructed
        // manager replaces any earlier one.
        UpgradeUiManager.getInstance().setUiCallback(new UpgradeDialogCallback() {
            @Override
            public void onDialogAction(final Activity activity, final ClientUpgradeInfo clientUpgradeInfo, final DialogInterface dialogInterface) {
                // Each dialog action builds a request from the upgrade info and a new
                // DownloadCallbackAdapter bound to that activity and dialog.
                final MPUpgrade current = upgrader;
                if (current == null) {
                    return;
                }
                current.update(UpgradeRequestFactory.createRequest(clientUpgradeInfo), new DownloadCallbackAdapter(activity, clientUpgradeInfo, dialogInterface));
            }

            @Override
            public void onDialogShow(final Context context, final String apkPath) {
                UpdateUtils.installApk(apkPath);
            }
        });
    }

    @Override
    public void open(final Activity activity, final boolean isOnline) {
        // Kept only so that reset can release the session for this context.
        context = activity;

        upgrader.setUpgradeCallback(new UpgradeCallbackAdapter(activity, isOnline));
        upgrader.checkNewVersion(activity);
    }

    @Override
    public String getSource(Context context) {
        return UpgradeStateManager.getInstance().getSource();
    }

    @Override
    public boolean isEnabled(Context context) {
        return UpgradeStateManager.getInstance().isEnabled();
    }

    @Override
    public void reset() {
        if (upgrader != null) {
            upgrader.setUpgradeCallback(null);
            upgrader.setForceExitCallback(null);
            upgrader = null;
        }
        // The session is released only if open was called at least once.
        if (context != null) {
            UpgradeSessionManager.getInstance(context).release();
        }
    }
}
