/*
 * Hears the locally kept open type of a micro app (null when none is kept).
 */
package com.alibaba.lightapp.runtime.miniapp.datasource;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppOpenTypeModel;

public interface MiniAppOpenTypeCallback {

    void callback(MiniAppOpenTypeModel miniAppOpenTypeModel);
}
