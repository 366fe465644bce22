/*
 * Told, on a worker thread, the saved expiry time of the registration preload (epoch milliseconds as
 * a string), or null when none could be read.
 */
package com.alibaba.lightapp.runtime.miniapp.callback;

public interface MiniAppBundlePreloadExpireTimeCallback {
    void onResult(String expireTimeStr);
}
