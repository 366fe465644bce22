/*
 * The Weex "dd-sys-web" component: a web view of the system's WebView inside a Weex page. The Weex
 * renderer is a stand-in in this build (see WXSDKEngine), so it is the engine's web component.
 */
package com.alibaba.lightapp.runtime.weex.extend.component;

import com.taobao.weex.ui.component.WXWeb;

public class DDSysWXWeb extends WXWeb {
}
