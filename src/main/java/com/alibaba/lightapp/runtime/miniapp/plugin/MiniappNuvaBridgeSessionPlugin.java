/*
 * The session-scoped form of the mini-app Nuva bridge: configured per session for the ddExecApp
 * event, it hands the call to the same routing as MiniappNuvaBridgePlugin (find the page's plugin
 * manager, register the bridge context as the callback and run the runtime plugin action).
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;

public class MiniappNuvaBridgeSessionPlugin extends MiniappNuvaBridgePlugin {
    private static final String ACTION_DD_EXEC_APP = "ddExecApp";

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Only the session action; ddExec and webDdExec stay with the global bridge plugin.
        filter.a(ACTION_DD_EXEC_APP);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext clientContext) {
        if (event != null && ACTION_DD_EXEC_APP.equals(event.getAction())) {
            return handleExecEvent(event, clientContext);
        }
        return super.handleEvent(event, clientContext);
    }
}
