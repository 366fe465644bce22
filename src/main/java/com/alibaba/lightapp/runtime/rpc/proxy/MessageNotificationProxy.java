/*
 * The runtime's way to the conference module's screens: go to the conference that is running.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import com.alibaba.dingtalk.telebase.TelConfInterface;

public class MessageNotificationProxy {

    public void switchToOngoing() {
        TelConfInterface.getInterfaceImpl().switchToOngoing();
    }
}
