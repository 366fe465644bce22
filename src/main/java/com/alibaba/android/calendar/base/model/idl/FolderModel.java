/*
 * Describes one calendar folder: id, name, owner, privilege, color, sharing flags, order,
 * category, extension map, version, local-source settings and access control. decode assigns each
 * field from its tag. Access control is carried twice, as a plain list of ACL strings and as a
 * list of FolderAclModel entries with names and links, and nothing here keeps the two in step.
 * toString prints every field on one line for logs.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import taurus.Decodable;

public final class FolderModel implements Serializable, Decodable {
    private static final long         serialVersionUID = 5892118734857722661L;

    /** folderId */
    @FieldId(1)
    public String                     folderId;

    /** 文件夹名称 */
    @FieldId(2)
    public String                     name;

    /** ownerUid */
    @FieldId(3)
    public Long                       ownerId;

    /** 文件夹权限 */
    @FieldId(4)
    public Integer                    privilege;

    /** 颜色 */
    @FieldId(5)
    public String                     color;

    /** 能否被分享 */
    @FieldId(6)
    public Boolean                    canShare;

    /** 是否为分享文件夹 */
    @FieldId(7)
    public Boolean                    isShareFolder;

    /** 文件夹排序 */
    @FieldId(8)
    public Integer                    order;

    /** 文件夹类别 */
    @FieldId(9)
    public Integer                    type;

    /** 扩展字段 */
    @FieldId(10)
    public Map<String, String>        extension;

    /** version */
    @FieldId(11)
    public Long                       version;

    /**
     * 本地数据源的日历文件夹是否提醒
     */
    @FieldId(12)
    public Boolean                    localNotification;

    /**
     * 本地数据源第三方源的值
     */
    @FieldId(13)
    public String                     thirdPartySource;

    /** 文件夹类型 */
    @FieldId(14)
    public String                     folderType;

    /** ACL权限控制列表 */
    @FieldId(15)
    public List<String>               acl;

    /** 权限详情 */
    @FieldId(16)
    public List<FolderAclModel>       aclList;

    /**
     * The sixteen tags map one to one to the FieldId values. A tag outside 1 to 16 is ignored,
     * null clears a field, and a value of the wrong boxed type, such as an Integer for ownerId,
     * throws ClassCastException.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.folderId = (String) object;
                break;
            case 2:
                this.name = (String) object;
                break;
            case 3:
                this.ownerId = (Long) object;
                break;
            case 4:
                // privilege is a boxed Integer, so it is null when its tag was never decoded;
                // unboxing it then throws NullPointerException.
                this.privilege = (Integer) object;
                break;
            case 5:
                this.color = (String) object;
                break;
            case 6:
                this.canShare = (Boolean) object;
                break;
            case 7:
                this.isShareFolder = (Boolean) object;
                break;
            case 8:
                this.order = (Integer) object;
                break;
            case 9:
                // type (an Integer, tag 9) and folderType (a String, tag 14) are separate fields;
                // decoding one never sets the other.
                this.type = (Integer) object;
                break;
            case 10:
                this.extension = (Map<String, String>) object;
                break;
            case 11:
                // decode stores version as given, without comparing it to the value already held.
                this.version = (Long) object;
                break;
            case 12:
                this.localNotification = (Boolean) object;
                break;
            case 13:
                this.thirdPartySource = (String) object;
                break;
            case 14:
                this.folderType = (String) object;
                break;
            case 15:
                // acl and aclList come from tags 15 and 16 independently. Both casts are unchecked
                // and test only the List type.
                this.acl = (List<String>) object;
                break;
            case 16:
                this.aclList = (List<FolderAclModel>) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Strings are quoted, while numbers, flags and collections are not; aclList prints through
        // FolderAclModel.toString.
        return "FolderModel{" +
                "folderId='" + folderId + '\'' +
                ", name='" + name + '\'' +
                ", ownerId=" + ownerId +
                ", privilege=" + privilege +
                ", color='" + color + '\'' +
                ", canShare=" + canShare +
                ", isShareFolder=" + isShareFolder +
                ", order=" + order +
                ", type=" + type +
                ", extension=" + extension +
                ", version=" + version +
                ", localNotification=" + localNotification +
                ", thirdPartySource='" + thirdPartySource + '\'' +
                ", folderType='" + folderType + '\'' +
                ", acl=" + acl +
                ", aclList=" + aclList +
                '}';
    }
}
