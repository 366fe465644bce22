/*
 * The JS bridge context of a mini-app (Ariver) page seen through the web-container bridge: besides
 * answering the call, it knows the appx framework domain of the page that made it.
 */
package com.alibaba.lightapp.runtime.ariver.legacy.context;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;

public interface TheOneLegacyBridgeContext extends H5BridgeContext {

    String getAppxDomain();
}
