/*
 * Hears the channel events a mini app sends to its native host (for the channels and events the host
 * listed in MiniappInstance.setCallExternalNativeListener), with their data.
 */
package com.alibaba.lightapp.runtime.miniapp;

import com.alibaba.fastjson.JSONObject;

public interface IMiniAppCallExternalNativeListener {

    void onCallNative(String channel, String event, JSONObject data, IMiniAppExternalNativeCallback callback);
}
