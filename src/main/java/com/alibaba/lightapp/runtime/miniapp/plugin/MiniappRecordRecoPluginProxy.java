/*
 * The page plugin registered for startRecordReco and stopRecordReco. It hands every call to one of
 * the two speech-recognition plugins: the transcriber-based V2 while its gray switch is on,
 * otherwise the original one. The choice is made once per plugin instance, so a recording is
 * stopped by the same implementation that started it.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import com.alibaba.lightapp.runtime.feature.SwitchManager;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;

public class MiniappRecordRecoPluginProxy extends MiniBasePlugin {

    private final MiniBasePlugin mTarget = SwitchManager.isGrayOpen("ga_mini_record_reco_v2_android", false)
            ? new MiniappRecordRecoV2Plugin() : new MiniappRecordRecoPlugin();

    @Override
    public void onPrepare(H5EventFilter filter) {
        mTarget.onPrepare(filter);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return mTarget.handleEvent(event, context);
    }

    @Override
    public void onRelease() {
        mTarget.onRelease();
    }
}
