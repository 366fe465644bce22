/*
 * One tag of a TagListView: its title, avatar, the kind of avatar and a payload for whoever handles
 * a tap on it.
 */
package com.alibaba.taurus.widget.tagflow;

public class TagItem {
    private String title;
    private String avatar;
    private int avatarType;
    private String payload;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
