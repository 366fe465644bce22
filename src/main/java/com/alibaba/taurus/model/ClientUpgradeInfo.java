/*
 * A new app version the client is asked to install, as the upgrade flow hands it to the dialogs
 * and the downloader: the version, where to download the apk (with the 64-bit build's own URL and
 * md5), the md5 to check it against, the release notes, and whether the upgrade is forced
 * (resultStatus 203).
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class ClientUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String newestVersion;
    public String upgradeVersion;
    public String downloadURL;
    public String fullMd5;
    public String android64DownloadUrl;
    public String android64FileMd5;
    public String guideMemo;
    public int resultStatus;
    public boolean isForce;
}
