/*
 * One message app's box as the message-box badge calls (MsgBoxRemoteApi.queryPlatformBadges /
 * queryThirdBadges) return it: the app's code and its unread count. MessageBoxManager2 keeps the
 * latest one per code for MsgNotifyManager.findMsgApp / getUnreadCount.
 */
package com.alibaba.taurus.android.notification.core.model;

public class MsgAppModel {

    private String msgAppCode;
    private int unreadCount;

    public String getMsgAppCode() {
        return msgAppCode;
    }

    public void setMsgAppCode(String msgAppCode) {
        this.msgAppCode = msgAppCode;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
