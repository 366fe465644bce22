/*
 * Plugin lifecycle hooks that publish an ImChatService through ServiceLocator2 on start and
 * withdraw it on stop; lazyInit does nothing.
 */
package com.alibaba.taurus.framework.activator;

import java.util.Map;

import taurus.ImChatService;
import taurus.ImChatServiceImpl;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class FrameworkActivator extends Plugin2 {
    @Override
    public void start (Map<String, Object> configs) {
        // A fresh ImChatServiceImpl is registered on every start call, and configs is not read.
        ServiceLocator2.register(ImChatService.class, new ImChatServiceImpl());
    }

    @Override
    public void lazyInit () {

    }

    @Override
    public void stop () {
        ServiceLocator2.unregister(ImChatService.class);
    }
}
