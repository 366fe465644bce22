/*
 * The IM module implementation of this app, published as the IMInterface at the first IM start
 * phase (ImPhase0Activator). Beside the IM module's defaults it keeps which kind of session list the
 * message tab shows (all, unread, sent or focus), which the tab bar sets and the session list's
 * loader selector and empty view read.
 */
package com.alibaba.taurus.dingtalkadapter.encrypt;

import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;

public class ModularIMInterfaceImpl extends IMInterfaceImpl {

    /** All conversations. */
    public static final int SESSION_LIST_ALL = 0;
    /** Conversations with unread messages. */
    public static final int SESSION_LIST_UNREAD = 1;
    /** The conversations the user last sent a message to. */
    public static final int SESSION_LIST_SENT = 2;
    /** The chats with specially followed users. */
    public static final int SESSION_LIST_FOCUS = 3;

    private volatile int sessionListType = SESSION_LIST_ALL;

    public int getSessionListType() {
        return sessionListType;
    }

    public void setSessionListType(int sessionListType) {
        this.sessionListType = sessionListType;
    }
}
