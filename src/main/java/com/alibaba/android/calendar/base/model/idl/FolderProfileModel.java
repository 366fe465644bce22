/*
 * Holds the public profile of a calendar folder: id, name, description, background image media id,
 * color, subscriber count, privilege, whether the viewer subscribes, alias and the author's
 * UserProfileModel. decode fills one field per tag, and toString flattens them, including the
 * nested author, into one line.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class FolderProfileModel implements Serializable, Decodable {
    /**
     * Serialization identity of this class; changing it breaks reading instances serialized
     * earlier.
     */
    private static final long serialVersionUID = -6481179387268127879L;

    /** 文件夹ID */
    @FieldId(1)
    public String             folderId;

    /** 文件夹名称 */
    @FieldId(2)
    public String             folderName;

    /** 文件夹简介/描述 */
    @FieldId(3)
    public String             description;

    /** 文件夹背景图片mediaId */
    @FieldId(4)
    public String             folderMediaId;

    /** 文件夹背景色 */
    @FieldId(5)
    public String             color;

    /** 订阅数量 */
    @FieldId(6)
    public Integer            subscribeNumber;

    /** 权限 */
    @FieldId(7)
    public Integer            privilege;

    /** 是否订阅了当前文件夹 */
    @FieldId(8)
    public Boolean            subscribeStatus;

    /** 文件夹别名 */
    @FieldId(9)
    public String             alias;

    /**
     * The author profile has no descriptive comment; it is a nested UserProfileModel decoded whole
     * under tag 10.
     */
    @FieldId(10)
    public UserProfileModel   authorProfile;

    /**
     * Tags 1 to 10 follow the FieldId order. Other tags are ignored, and a null object leaves the
     * matching field null.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.folderId = (String) object;
                break;
            case 2:
                this.folderName = (String) object;
                break;
            case 3:
                this.description = (String) object;
                break;
            case 4:
                this.folderMediaId = (String) object;
                break;
            case 5:
                this.color = (String) object;
                break;
            case 6:
                // subscribeNumber and privilege are boxed Integers that stay null until their tags
                // arrive, so unboxing them before that throws NullPointerException.
                this.subscribeNumber = (Integer) object;
                break;
            case 7:
                this.privilege = (Integer) object;
                break;
            case 8:
                this.subscribeStatus = (Boolean) object;
                break;
            case 9:
                this.alias = (String) object;
                break;
            case 10:
                this.authorProfile = (UserProfileModel) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // authorProfile prints through UserProfileModel.toString, or as null.
        return "FolderProfileModel{" +
                "folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                ", description='" + description + '\'' +
                ", folderMediaId='" + folderMediaId + '\'' +
                ", color='" + color + '\'' +
                ", subscribeNumber=" + subscribeNumber +
                ", privilege=" + privilege +
                ", subscribeStatus=" + subscribeStatus +
                ", alias='" + alias + '\'' +
                ", authorProfile=" + authorProfile +
                '}';
    }
}
