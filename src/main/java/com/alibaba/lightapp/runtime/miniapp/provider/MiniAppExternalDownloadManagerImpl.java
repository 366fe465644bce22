/*
 * The mini-app container's external file download manager (H5ExternalDownloadManager).
 * Registered with the container's provider manager by MiniappRuntime.initProvider; the container
 * stand-in calls none of its hooks, so it adds nothing to the base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.appcenter.download.H5ExternalDownloadManager;

public class MiniAppExternalDownloadManagerImpl extends H5ExternalDownloadManager {
}
