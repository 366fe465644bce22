/*
 * Holds a group chat tied to an event: its id, whether the current user is a member, and a join
 * link.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

/** 群聊模块 */
public final class GroupChatModel implements Serializable, Decodable {

    /**
     * Serialization identity of this class.
     */
    private static final long serialVersionUID = -415015521836651187L;
    /** 群ID */
    @FieldId(1)
    public String groupCid;

    /** 当前用户是否在该群中 */
    @FieldId(2)
    public Boolean isGroupMember;

    /** 加入群的连接 */
    @FieldId(3)
    public String joinGroupUrl;

    /**
     * Tags 1 to 3 set groupCid, isGroupMember and joinGroupUrl, and other tags are ignored.
     * isGroupMember is a Boolean that stays null when tag 2 never arrives, which is not the same
     * as false.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.groupCid = (String) object;
                break;
            case 2:
                this.isGroupMember = (Boolean) object;
                break;
            case 3:
                this.joinGroupUrl = (String) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "GroupChatModel{" +
                "groupCid='" + groupCid + '\'' +
                ", isGroupMember=" + isGroupMember +
                ", joinGroupUrl='" + joinGroupUrl + '\'' +
                '}';
    }
}
