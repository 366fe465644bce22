/*
 * Receives the host's enter-foreground event: applies the saved EMM strategy again, so device
 * switches match the policy when the app comes back.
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

@Event(event = "dingtalk.enter.foreground")
public class EMMForegroundEventReceiver implements EventReceiver {

    @Override
    public void onEvent(String event, Bundle extra) {
        Context context = RootDetector.appContext;
        IEmmStategyManager manager = EmmSDK.getStategyManager();
        EmmLogUtils.i("EMMForegroundEventReceiver", "receive " + event);
        if (context == null || manager == null) {
            return;
        }
        manager.setStrategy(context);
    }
}
