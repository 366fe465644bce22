/*
 * Stand-in for the Ariver RVResourceManager (outside mini-app container SDK): the package store of mini-apps:
 * download, install, state and paths.
 */
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVResourceManager {
    boolean isAvailable(AppModel appModel);

    boolean isDownloaded(AppModel appModel);

    String getInstallPath(AppModel appModel);

    String getInstalledAppVersion(String appId);

    void downloadApp(AppModel appModel, boolean isUrgent, PackageDownloadCallback callback);

    void installApp(AppModel appModel, PackageInstallCallback callback);

    void deleteDownloadPackage(AppModel appModel);

    void deleteInstallStatus(String appId);
}
