/*
 * Handles the host's account login event. Depending on a string resource flag, it may start SDK
 * authentication right away.
 */
package com.garsadex.sandbox.bundle;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.dingtalk.extension.event.EventReceiver;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.dingtalk.extension.annotation.Event;

@Event(event = "dingtalk.account.login")
public class SFEventLoginReceiver implements EventReceiver {

    private final String TAG = "SFEventReceiver";

    @Override
    public void onEvent(String event, Bundle bundle) {
        LogService mLogService = MainBundle.getBundleContext().getService(LogService.class);
        Log.i(TAG,"receiver:"+event);
        switch (event) {
            case "dingtalk.account.login":
                Log.i(TAG,"receiver dingtalk login");
                // The flag is read through the static bundle context.
                // MainBundle.onApplicationCreate must have run first, or this line throws a
                // NullPointerException.
                String boolean_startAuth =  MainBundle.getBundleContext().getResources().getString(R.string.doNotInitializeTunnelOnStartup);
                Log.i(TAG,"boolean_startAuth"+boolean_startAuth);
                // Only the exact text "0" starts authentication here. "1", an empty string or any
                // other value skips it.
                if(boolean_startAuth.equals("0")){//0启动时进入vpn，1点即vpn
                    Log.i(TAG,"startAuth");
                    SFMobileSDKManager.getInstance().startAuth();
                }
                break;
            default:
                // Other event names are only logged. Both the Event annotation and the initializer
                // bind this class to the login event alone.
                Log.i(TAG,"receiver unknow dingtalk event:" + event);
                break;
        }
    }
}
