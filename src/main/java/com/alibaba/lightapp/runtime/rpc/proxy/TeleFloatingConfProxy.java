/*
 * The runtime's way to the conference module's floating window: show the running conference as
 * a floating window.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import com.alibaba.dingtalk.telebase.TelConfInterface;

public class TeleFloatingConfProxy {

    public void startShowFloating() {
        TelConfInterface.getInterfaceImpl().startShowFloating();
    }
}
