/*
 * Stand-in for MpaasRpcServiceImpl of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.framework.service.common.impl;

import android.content.Context;
import com.alipay.mobile.framework.service.common.MpaasRpcService;

public class MpaasRpcServiceImpl extends MpaasRpcService {
    public MpaasRpcServiceImpl(Context context) {
    }
}
