/*
 * Stand-in for UpgradeDownloadCallback of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

public interface UpgradeDownloadCallback {
    void a(UpgradeDownloadRequest upgradeDownloadRequest);

    void b(UpgradeDownloadRequest upgradeDownloadRequest);

    void a(UpgradeDownloadRequest upgradeDownloadRequest, int percent);

    void c(UpgradeDownloadRequest upgradeDownloadRequest);

    void a(UpgradeDownloadRequest upgradeDownloadRequest, String filePath);

    void a(UpgradeDownloadRequest upgradeDownloadRequest, int errorCode, String message);
}
