/*
 * The runtime's way to the conference module's state: whether a conference is running now.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import com.alibaba.dingtalk.telebase.TelConfInterface;

public class TeleConfDataProxy {

    public boolean isConfOnGoing() {
        return TelConfInterface.getInterfaceImpl().isConfOnGoing();
    }
}
