/*
 * One message box of a position, as the retired position query (MsgBoxRemoteApi
 * .queryMessageBoxByPosition) returns it: the box key and its unread count.
 */
package com.alibaba.taurus.android.notification.core.model;

public class MessageBoxBean {

    private String messageBoxKey;
    private int unreadCount;

    public String getMessageBoxKey() {
        return messageBoxKey;
    }

    public void setMessageBoxKey(String messageBoxKey) {
        this.messageBoxKey = messageBoxKey;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
