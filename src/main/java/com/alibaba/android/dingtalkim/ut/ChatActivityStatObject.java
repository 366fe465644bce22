/*
 * Timing of opening a chat, handed to the chat page as the "chat_load_detail" extra: when the
 * navigation started and, filled in by the chat page, when it was created and when its first
 * messages were shown (all System.currentTimeMillis values, 0 while unknown).
 */
package com.alibaba.android.dingtalkim.ut;

import java.io.Serializable;

public class ChatActivityStatObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long startNavToChatActivity;
    public long chatActivityCreated;
    public long firstMessagesShown;

    /** Milliseconds from the start of navigation until the first messages were shown; -1 if unknown. */
    public long getLoadCost() {
        if (startNavToChatActivity <= 0 || firstMessagesShown <= 0) {
            return -1;
        }
        return firstMessagesShown - startNavToChatActivity;
    }
}
