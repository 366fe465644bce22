/*
 * Embedded web view component of a mini-app page (tag "dd-web-view").
 * Registered by MiniappRuntime.initComponent as an H5EmbedViewConfig by class name; the container creates it.
 * Nothing in the tree tells how it renders or which messages it takes, so it keeps the base embed view's
 * behaviour (no view): only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.component;

import dingtalk.alipay.mobile.nebula.view.H5BaseEmbedView;

public class MiniEmbedWebView extends H5BaseEmbedView {
}
