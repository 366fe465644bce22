/*
 * One message box of a position, as the retired position query (MsgBoxRemoteApi
 * .queryMessageBoxByPosition) returns it: the box key, its title and logo, its unread count with the
 * way it is shown (reminderType 0 the count, else a dot) and the uri a tap opens. MessageWindowModel
 * turns it into the MessageBoxItem that the message strip shows.
 */
package com.alibaba.taurus.android.notification.core.model;

public class MessageBoxBean {

    private String messageBoxKey;
    private int unreadCount;
    private String name;
    private String logoUrl;
    private int reminderType;
    private String actionUrl;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getReminderType() {
        return reminderType;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
