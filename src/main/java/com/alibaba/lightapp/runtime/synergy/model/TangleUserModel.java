/*
 * A participant of a collaborative (tangle) photo: user id, avatar media id, nick name and when
 * the user joined, by which the avatar row is ranked.
 */
package com.alibaba.lightapp.runtime.synergy.model;

public class TangleUserModel {
    private String uid;
    private String avatarMediaId;
    private String nickName;
    private long joinTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatarMediaId() {
        return avatarMediaId;
    }

    public void setAvatarMediaId(String avatarMediaId) {
        this.avatarMediaId = avatarMediaId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }
}
