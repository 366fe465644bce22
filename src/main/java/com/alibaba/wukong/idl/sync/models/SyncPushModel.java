/*
 * Wraps one server push to the client: the data package, an extra type and the extension fields,
 * set by decode from ids 1 to 3.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 服务器推送数据给客户端
 */
public final class SyncPushModel implements Decodable {

    /**
     * 推送的数据
     */
    @FieldId(1)
    public SyncPushPackageModel syncPushPackage;

    /**
     * 额外类型
     */
    @FieldId(2)
    public SyncExtraTypeModel syncExtraType;

    /**
     * 扩展字段
     */
    @FieldId(3)
    public SyncExtensionModel syncExtension;

    /**
     * Each value must already be the nested model type; anything else throws ClassCastException.
     * Other ids are ignored.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.syncPushPackage = (SyncPushPackageModel) object;
                break;
            case 2:
                this.syncExtraType = (SyncExtraTypeModel) object;
                break;
            case 3:
                this.syncExtension = (SyncExtensionModel) object;
                break;
            default:
                break;
        }
    }
}
