/*
 * Base of the mini-app audio plugins (inner audio and background audio). It hands them the
 * shared audio player, remembers the bridge context of the last call, tells them when another
 * app takes or gives back the audio focus, and sends player events to the page as
 * {"type": <event>} under the plugin's bridge event name.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBackgroundAudioManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import dingtalk.alipay.mobile.h5container.api.H5Bridge;
import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5CoreNode;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;

public abstract class BaseAudioPlugin extends MiniBasePlugin implements MiniAppBackgroundAudioManager.AudioFocusListener {

    protected MiniAppBackgroundAudioManager mBackgroundAudioManager;

    protected H5BridgeContext mBridgeContext;

    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        mBackgroundAudioManager = MiniAppBackgroundAudioManager.getInstance();
        mBackgroundAudioManager.addAudioFocusListener(this);
    }

    @Override
    public void onRelease() {
        if (mBackgroundAudioManager != null) {
            mBackgroundAudioManager.removeAudioFocusListener(this);
        }
        mBridgeContext = null;
        super.onRelease();
    }

    /** isFocusLose true: another app took the audio focus; false: it was given back. */
    @Override
    public abstract void onAudioFocusChanged(boolean isFocusLose);

    /** Sends {"type": type} to the page of the event under eventName; without a page bridge nothing is sent. */
    protected void callbackEvent(H5Event event, String type, String eventName, String tag) {
        if (event == null) {
            return;
        }
        H5Page page = event.getH5page();
        H5Bridge bridge = page == null ? null : page.getBridge();
        if (bridge == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("type", type);
        bridge.sendDataWarpToWeb(eventName, data, null);
        MiniLogger.traceApi(tag, "callbackEvent", eventName, type);
    }
}
