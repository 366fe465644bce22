/*
 * Base plugin registered as module_tango that converts messaging objects into the Dt models and
 * checks Weex instance URLs; every method here only returns null or false.
 */
package com.alibaba.dingtalk.tango.base;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.tango.im.model.DtConversationModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.taobao.weex.WXSDKInstance;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.MessageResponse;

@RegisterPlugin("module_tango")
public class TangoInterface extends BaseRuntimeInterface{

    /**
     * Looks the instance up through ServiceLocator instead of creating one here.
     */
    public static TangoInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(TangoInterface.class);
    }

    public TangoInterface() {
    }

    public TangoInterface(boolean flag) {
        super(flag);
    }

    /**
     * Returns null here, so callers need a null check before they use the MessageResponse.
     */
    public MessageResponse convertToDtMessageModel(Message wuKongMessage, String entry) {
        return null;
    }

    public DtConversationModel convertToDtConversationModel(Conversation wukongConv) {
        return null;
    }

    public boolean checkUrlValid(WXSDKInstance instance) {
        return false;
    }
}
