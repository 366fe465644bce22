/*
 * Describes one access entry of a calendar folder: an ACL string, the holder's name and type, a
 * detail link and an extension map. FolderModel keeps a list of these entries in aclList.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.Map;

import taurus.Decodable;

public final class FolderAclModel implements Serializable, Decodable {
    private static final long serialVersionUID = -7711198255144358777L;
    /** 日历ACL字符串 */
    @FieldId(1)
    public String acl;

    /** 用户昵称 */
    @FieldId(2)
    public String name;

    /** 用户类型 */
    @FieldId(3)
    public String type;

    /** 详情跳转Url */
    @FieldId(4)
    public String jumpUrl;

    /** 扩展字段 */
    @FieldId(5)
    public Map<String, String> extension;

    /**
     * Tags 1 to 5 set acl, name, type, jumpUrl and extension in that order; unknown tags are
     * ignored.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.acl = (String) object;
                break;
            case 2:
                this.name = (String) object;
                break;
            case 3:
                this.type = (String) object;
                break;
            case 4:
                this.jumpUrl = (String) object;
                break;
            case 5:
                // The map cast is unchecked, so only the Map type is tested; keys or values that
                // are not Strings fail later, when they are read.
                this.extension = (Map<String, String>) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "FolderAclModel{" + "acl='" + acl + '\'' + ", name='" + name + '\'' + ", type='" + type + '\''
                + ", jumpUrl='" + jumpUrl + '\'' + ", extension=" + extension + '}';
    }
}
