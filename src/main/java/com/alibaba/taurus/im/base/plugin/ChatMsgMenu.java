/*
 * A message menu entry that a bundle adds to the chat (slot "im_external_chat_msg_menu_slot"): its
 * id, title and icon resources, whether it shows for a given message, and the callback that runs
 * when it is clicked.
 */
package com.alibaba.taurus.im.base.plugin;

import com.alibaba.wukong.im.Message;

public abstract class ChatMsgMenu {

    /** Runs when the menu entry is clicked on a message. */
    public interface Callback {
        void onMenuClick(Message message);
    }

    public int id;
    public int titleRes;
    public int iconRes;

    public abstract boolean isVisible(Message message);

    public abstract Callback getCallback();
}
