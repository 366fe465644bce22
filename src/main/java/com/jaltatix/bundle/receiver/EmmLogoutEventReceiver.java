/*
 * Receives the host's logout event: drops the EMM data of the signed-out user (login status,
 * strategy, user info).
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

@Event(event = "dingtalk.account.logout")
public class EmmLogoutEventReceiver implements EventReceiver {

    @Override
    public void onEvent(String event, Bundle extra) {
        Context context = RootDetector.appContext;
        IEmmStategyManager manager = EmmSDK.getStategyManager();
        EmmLogUtils.i("EmmLogoutEventReceiver", "receive " + event);
        if (context == null || manager == null) {
            return;
        }
        manager.cleanNativeData(context);
    }
}
