/*
 * Receives the host's ISV push event for the EMM bundle: the policy may have changed, so the saved
 * strategy and watermark are applied again.
 */
package com.jaltatix.bundle.receiver;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.extension.event.EventReceiver;
import com.alibaba.dingtalk.extension.annotation.Event;
import com.jaltatix.emm.RootDetector;
import com.jaltatix.emm.base.iface.IEmmStategyManager;
import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.sdk.EmmSDK;

@Event(event = "dingtalk.isv.push")
public class EMMPushEventReceiver implements EventReceiver {

    @Override
    public void onEvent(String event, Bundle extra) {
        Context context = RootDetector.appContext;
        IEmmStategyManager manager = EmmSDK.getStategyManager();
        EmmLogUtils.i("EMMPushEventReceiver", "receive " + event);
        if (context == null || manager == null) {
            return;
        }
        manager.setStrategy(context);
        manager.initWatermark(context);
    }
}
