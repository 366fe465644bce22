/*
 * The JS bridge context of a call that comes from a mini-app (Ariver) page's render side through the
 * web-container bridge (MiniappOpenDataPlugin tells such calls apart from worker calls by this type).
 */
package com.alibaba.lightapp.runtime.ariver.legacy.context;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;

public interface TheOneLegacyRenderBridgeContext extends H5BridgeContext {
}
