/*
 * Forwards native-side calls to the web content of an H5 page node. Each render call context with
 * a non-empty action is logged, turned into an event and posted through the page's bridge. Calls
 * with no action, or that arrive once the page has no bridge, are dropped with only a log line.
 */
package com.alibaba.lightapp.runtime.ariver.engine.h5engine;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.common.bridge.BaseRenderBridgeImpl;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

import dingtalk.alipay.mobile.h5container.api.H5Bridge;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;

public class TheOneH5RenderBridgeImpl extends BaseRenderBridgeImpl {
    private static final String TAG = "Ariver:TheOneH5RenderBridgeImpl";
    /**
     * This is the same object as the node given to the constructor. The cast there means the node
     * must be an H5Page, or construction throws a ClassCastException.
     */
    private H5Page mH5Page;

    public TheOneH5RenderBridgeImpl(Node node){
        super(node);
        mH5Page=(H5Page)node;
    }

    @Override
    public void executeSendToRender(RenderCallContext renderCallContext, SendToRenderCallback sendToRenderCallback) {
        if (renderCallContext == null || TextUtils.isEmpty(renderCallContext.getAction())) {
            RVLogger.e(TAG, "platformExecuteSendToView , action is empty");
            return;
        }
        // When the gray switch is open, only the action is logged. Otherwise the params are
        // written to the log as well.
        if (SwitchManager.isGrayOpen("ga_705x_fix_on_console_message_android")) {
            RVLogger.d(TAG, "web sendToView, action=" + renderCallContext.getAction());
        } else {
            RVLogger.d(TAG, "web sendToView, action=" + renderCallContext.getAction() + ", " + " params=" + renderCallContext.getParam());
        }
        H5Bridge bridge = mH5Page.getBridge();
        // A null bridge is taken to mean the page has been torn down, so nothing is sent.
        if (bridge == null) {
            RVLogger.d(TAG, "already destroyed!");
            return;
        }
        H5Event.Builder builder = new H5Event.Builder();
        // The builder is given the context's event id, action, a false flag, params and type, in
        // that order. The sendToRenderCallback argument is never used in this method.
        builder.id(renderCallContext.getEventId()).action(renderCallContext.getAction()).keepCallback(false).param(renderCallContext.getParam()).type(renderCallContext.getType());
        bridge.sendToWeb(builder.build());
    }
}
