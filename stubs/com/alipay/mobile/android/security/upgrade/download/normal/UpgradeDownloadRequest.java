/*
 * Stand-in for UpgradeDownloadRequest of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

public class UpgradeDownloadRequest {
    private boolean mShowDefaultNotification;

    public void setShowDefaultNotification(boolean flag) {
        mShowDefaultNotification = flag;
    }

    private String mDownloadUrl;
    private String mFileMd5;
    private String mVersion;

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public void setFileMd5(String fileMd5) {
        mFileMd5 = fileMd5;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
