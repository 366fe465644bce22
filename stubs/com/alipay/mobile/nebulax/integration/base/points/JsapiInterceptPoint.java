/*
 * Stand-in for the Nebula-X extension point JsapiInterceptPoint (outside mini-app container SDK): an extension
 * that may take over a JS API call before it runs (true when it answered it).
 */
package com.alipay.mobile.nebulax.integration.base.points;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.security.Permission;

public interface JsapiInterceptPoint extends Extension {
    boolean intercept(Permission permission, NativeCallContext context, BridgeResponseHelper helper, Page page);
}
