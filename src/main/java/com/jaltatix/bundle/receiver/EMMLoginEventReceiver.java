/*
 * Receives the host's login event: marks the EMM session as signed in, hands the SDK the signed-in
 * user's name (the app knows no phone or job number) and applies the saved EMM strategy and watermark.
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

import taurus.LoginManager;

@Event(event = "dingtalk.account.login")
public class EMMLoginEventReceiver implements EventReceiver {

    @Override
    public void onEvent(String event, Bundle extra) {
        Context context = RootDetector.appContext;
        IEmmStategyManager manager = EmmSDK.getStategyManager();
        EmmLogUtils.i("EMMLoginEventReceiver", "receive " + event);
        if (context == null || manager == null) {
            return;
        }
        manager.setLoginStatus(context, "1");
        manager.saveUserInfo(context, LoginManager.getInstance().getUserInfo().name, null, null);
        manager.setStrategy(context);
        manager.initWatermark(context);
    }
}
