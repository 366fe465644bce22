/*
 * Copies a sync extension model into a plain object. Boxed numbers and flags become primitives
 * through the CommonUtils2 helpers, the unit and lists are taken as the same references, and the
 * business context is converted by BizPushInfo.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.auth.BizPushInfo;
import com.alibaba.wukong.idl.sync.models.SyncExtensionModel;

import java.util.List;

import taurus.CommonUtils2;

public class SyncExtensionObject {

    public int reconnectType;
    public int xpnState;
    public String unit;
    public boolean failOver;
    public List<Integer> tooLong2ObjectType;
    public List<String> activeUnit;
    public BizPushInfo bizContext;

    public static SyncExtensionObject fromModel(SyncExtensionModel model) {
        // A null model gives null rather than an empty object.
        if (model == null) {
            return null;
        }

        SyncExtensionObject object = new SyncExtensionObject();
        object.reconnectType = CommonUtils2.unboxInt(model.reconnectType);
        object.xpnState = CommonUtils2.unboxInt(model.xpnState);
        object.unit = model.unit;
        object.failOver = CommonUtils2.unboxBoolean(model.failOver);
        object.tooLong2ObjectType = model.tooLong2ObjectType;
        object.activeUnit = model.activeUnit;
        object.bizContext = BizPushInfo.fromBizContext(model.bizContext);
        return object;
    }
}
