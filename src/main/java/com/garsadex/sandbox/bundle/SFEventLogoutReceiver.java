/*
 * Handles the host's account logout event by calling the SDK manager's logout, so the manager's
 * session follows the host account.
 */
package com.garsadex.sandbox.bundle;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.dingtalk.extension.event.EventReceiver;
import com.alibaba.dingtalk.extension.annotation.Event;

@Event(event = "dingtalk.account.logout")
public class SFEventLogoutReceiver implements EventReceiver {
    private final String TAG = "SFEventReceiver";
    @Override
    public void onEvent(String event, Bundle bundle) {
        Log.i(TAG,"receiver:"+event);
        switch (event) {
            case "dingtalk.account.logout":
                Log.i(TAG,"receiver dingtalk logout");
                // This uses logout rather than closeVpn and passes no callback, so its outcome is
                // not reported from here.
                SFMobileSDKManager.getInstance().logout();
                break;
            default:
                Log.i(TAG,"receiver unknow dingtalk event:" + event);
                break;
        }
    }
}
