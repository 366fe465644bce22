/*
 * One entry of the global search history, shown as a tag on the empty search page: its id, name,
 * avatar, the kind of avatar (0 a person; 2, 3, 5, 6 a keyword that is searched again when tapped)
 * and a payload the entry's opener reads.
 */
package com.alibaba.taurus.models;

import java.io.Serializable;

public class HistorySearchModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String avatar;
    private int avatarType;
    private String payload;

    public HistorySearchModel() {
    }

    public HistorySearchModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
