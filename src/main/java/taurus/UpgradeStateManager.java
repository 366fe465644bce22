/*
 * The state of the app upgrade, shared by the upgrade hosts (DefaultSearchHost, MpaasUpgradeManager)
 * and their screens: whether a newer version is offered (the "has version" mark of the about row;
 * cleared on logout), whether a downloaded package must be verified before it is installed (remote
 * config), and the package downloaded for it (getSource: the path HomeActivity installs once the
 * user allowed installs from this app).
 */
package taurus;

import android.text.TextUtils;

public class UpgradeStateManager {

    private static final UpgradeStateManager INSTANCE = new UpgradeStateManager();

    private volatile boolean enabled;
    private volatile boolean verifyApk;
    private volatile String apkPath;

    public static UpgradeStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVerifyApk() {
        return verifyApk;
    }

    public void setVerifyApk(boolean verifyApk) {
        this.verifyApk = verifyApk;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    /** Whether a package has been downloaded (and its path kept) in this process. */
    public boolean isDownloaded() {
        return !TextUtils.isEmpty(apkPath);
    }

    public String getSource() {
        return apkPath;
    }
}
