/*
 * Prepares Weex mini apps: prepare queries the app's info from the server, installs its package when
 * it is not installed at that version yet, and tells the listener the info (or the error).
 * getInstallPath gives the installed package of an app (null when there is none); delete drops an
 * app's info and package.
 */
package com.alibaba.lightapp.runtime.app.api;

public interface AppInfoService {

    interface PrepareListener {
        void onSuccess(AppInfoModel appInfo);

        void onException(String errorCode, String errorMessage, Throwable throwable);
    }

    void prepare(String appId, PrepareListener listener);

    /**
     * @param version      the wanted version, null for the newest
     * @param localVersion the version the caller holds, null for none
     * @param extendedJson extra query data for the server, null for none
     */
    void prepare(String appId, String version, String localVersion, String extendedJson, PrepareListener listener);

    String getInstallPath(String appId);

    void delete(String appId);
}
