/*
 * Stand-in for OnLoadingStatusListener of the Alipay video player SDK (outside code that no registry
 * serves), written from its callers: hears when the player starts and ends loading (buffering).
 */
package com.alipay.uplayer;

public interface OnLoadingStatusListener {

    void onStartLoading();

    void onEndLoading(Object result);
}
