/*
 * Copies the push type out of a sync BizContext into a plain holder, passing it through
 * CommonUtils2.unboxInt, and returns null for a null context.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.idl.sync.models.BizContext;

import taurus.CommonUtils2;

public class BizPushInfo {
    public Integer pushType;

    public static BizPushInfo fromBizContext(BizContext model) {
        if(model == null) return null;
        BizPushInfo result = new BizPushInfo();
        result.pushType = CommonUtils2.unboxInt(model.pushType);
        return result;
    }
}
