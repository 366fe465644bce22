/*
 * Told when the package of a mini app has been made ready (downloaded and installed) or could not
 * be, with an error code (or a fallback url) and a message.
 */
package com.alibaba.lightapp.runtime.miniapp;

public interface IMiniAppPackagePrepareListener {
    void onSuccess();

    void onFail(String errCode, String errMsg);
}
