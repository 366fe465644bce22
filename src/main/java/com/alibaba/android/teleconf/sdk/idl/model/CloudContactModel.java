/*
 * Holds a versioned cloud contact list split into offline and online entries, each a
 * CloudContactItemModel, and is filled through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 云通讯录列表
 */
public final class CloudContactModel implements Decodable {
    /**
     * 内容版本
     */
    @FieldId(1)
    public Long version;
    /**
     * 离线用户列表
     */
    @FieldId(2)
    public List<CloudContactItemModel> offlineItems;
    /**
     * 在线用户列表
     */
    @FieldId(3)
    public List<CloudContactItemModel> onlineItems;

    @Override
    public void decode(int i, Object o) {
        // Ids 2 and 3 go to separate lists, so an entry decoded into one never appears in the
        // other. Both casts are unchecked, and each field keeps the decoded list object as given.
        switch (i) {
            case 1:
                this.version = (Long) o;
                break;
            case 2:
                this.offlineItems = (List<CloudContactItemModel>) o;
                break;
            case 3:
                this.onlineItems = (List<CloudContactItemModel>) o;
                break;
            default:
                break;
        }
    }
}
