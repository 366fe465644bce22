/*
 * Plug-in (one implementation, kept by PluginManager3) that gives the business info of an IM
 * message: for a message whose extension changed, the update to store with it locally (the
 * conversation and local id of the message, whether to set or clear, and its biz tag and text),
 * or null when the message needs none. The message binders hand the update to the IM engine,
 * carrying the update mode by its value.
 */
package com.alibaba.wukong.plugin;

import com.alibaba.wukong.im.Message;

import taurus.SinglePlugin;

public interface MessagesBizInfoPlugin extends SinglePlugin {

    UpdateInfo getMsgBizUpdateInfo(Message message);

    /** How the update applies to the stored biz info; the values are those of the IM engine's modes. */
    enum UpdateMode {
        UPDATE_SET(0),
        UPDATE_CLEAR(1);

        public final int value;

        UpdateMode(int value) {
            this.value = value;
        }
    }

    /** The business-info update of one message. */
    class UpdateInfo {
        public String cid;
        public String localId;
        public UpdateMode updateMode = UpdateMode.UPDATE_SET;
        public String bizTag;
        public String bizText;
    }
}
