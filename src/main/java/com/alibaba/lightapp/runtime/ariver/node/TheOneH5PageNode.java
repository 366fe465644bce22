/*
 * A page of the mini-app (Ariver) engine seen as a web-container page (H5Page): besides what an
 * H5Page offers, it knows the mini app it belongs to. The engine that runs mini apps supplies the
 * concrete pages.
 */
package com.alibaba.lightapp.runtime.ariver.node;

import com.alibaba.ariver.app.api.App;
import com.alibaba.lightapp.runtime.ariver.legacy.node.ITheOnePage;

import dingtalk.alipay.mobile.h5container.api.H5Page;

public abstract class TheOneH5PageNode implements H5Page, ITheOnePage {

    public abstract App getApp();
}
