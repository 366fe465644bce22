/*
 * Holds a user's id, name and avatar media id, decoded by tag; FolderProfileModel nests one of
 * these as its author.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

/**
 * Unlike the other models here, this class is not final; a subclass that adds fields must handle
 * their tags in its own decode.
 */
public class UserProfileModel implements Serializable, Decodable {
    private static final long serialVersionUID = -1585496903800206779L;

    /** 用户ID */
    @FieldId(1)
    public Long               uid;

    /** 用户名称 */
    @FieldId(2)
    public String             name;

    /** 头像mediaId */
    @FieldId(3)
    public String             avatarMediaId;

    /**
     * Tags 1 to 3 set uid, name and avatarMediaId; other tags are ignored.
     */
    @Override
    public void decode(int tag, Object o) {
        switch (tag) {
            case 1:
                this.uid = (Long) o;
                break;
            case 2:
                this.name = (String) o;
                break;
            case 3:
                this.avatarMediaId = (String) o;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "UserProfileModel{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", avatarMediaId='" + avatarMediaId + '\'' +
                '}';
    }
}
