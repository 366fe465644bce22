/*
 * Client-side copy of MiniAppTypeModel with non-null defaults of bizType -1 and miniAppId "0".
 * fromIDL converts the wire model and logs a failure instead of throwing it.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.object;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppTypeModel;

public class MiniAppTypeObject {

    private static final String TAG = "MiniAppTypeObject";

    private int bizType = -1;
    private String miniAppId = "0";

    public static MiniAppTypeObject fromIDL(MiniAppTypeModel miniAppTypeModel) {
        if (miniAppTypeModel == null) {
            return null;
        }
        MiniAppTypeObject object = null;
        // If bizType is null, it is not unboxed and the returned object keeps bizType -1.
        // Any other failure is logged through MiniLogger.
        try {
            object = new MiniAppTypeObject();
            if (miniAppTypeModel.bizType != null) {
                object.setBizType(miniAppTypeModel.bizType);
            }
            object.setMiniAppId(miniAppTypeModel.miniAppId);
        } catch (Throwable t) {
            MiniLogger.tracePerf(TAG, "fromIDL error ", t.getMessage());
        }
        return object;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(final int bizType) {
        this.bizType = bizType;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(final String miniAppId) {
        this.miniAppId = miniAppId;
    }
}
