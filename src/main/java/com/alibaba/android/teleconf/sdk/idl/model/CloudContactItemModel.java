/*
 * Holds one cloud contact entry whose labels are nested CloudContactLabelModel objects, and is
 * filled field by field through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 云通讯录条目
 */
public final class CloudContactItemModel implements Decodable {
    /**
     * 名称
     */
    @FieldId(1)
    public String name;
    /**
     * 头像
     */
    @FieldId(2)
    public String avatar;
    /**
     * 标签列表
     */
    @FieldId(3)
    public List<CloudContactLabelModel> labels;
    /**
     * 跳转链接
     */
    @FieldId(4)
    public String link;
    /**
     * 文本注解
     */
    @FieldId(5)
    public String note;

    /**
     * Ids 1 to 5 map to the fields in declaration order. The list at id 3 is an unchecked cast, so
     * its element type is not verified here; a wrong element only fails later, when it is read as
     * CloudContactLabelModel.
     */
    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.name = (String) o;
                break;
            case 2:
                this.avatar = (String) o;
                break;
            case 3:
                this.labels = (List<CloudContactLabelModel>) o;
                break;
            case 4:
                this.link = (String) o;
                break;
            case 5:
                this.note = (String) o;
                break;
            default:
                break;
        }
    }
}
