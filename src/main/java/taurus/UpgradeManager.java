/*
 * Operations for checking for an upgrade and presenting it: forced-upgrade display, tips, dialogs,
 * opening the upgrade URL, and registering a dialog callback.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.taurus.model.ClientUpgradeInfo;

public interface UpgradeManager {
    void checkUpgrade(final Context activity);

    void showForcedUpgrade(Context context, int upgradeType, boolean forceBreak);

    void showUpgradeTip(final Context context, ClientUpgradeInfo clientUpgradeInfo, boolean autoInstall);

    void showUpgradeDialog(final Activity context, final ClientUpgradeInfo clientUpgradeInfo);

    void openUpgradeUrl(final Context activity, final String upgradeUrl);

    void registerListener(UpgradeDialogCallback upgradeDialogCallback);
}
