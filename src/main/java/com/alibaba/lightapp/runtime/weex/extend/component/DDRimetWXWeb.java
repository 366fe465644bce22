/*
 * The Weex "dd-web" component: a web view of the app's own web container inside a Weex page. The
 * Weex renderer is a stand-in in this build (see WXSDKEngine), so it is the engine's web component.
 */
package com.alibaba.lightapp.runtime.weex.extend.component;

import com.taobao.weex.ui.component.WXWeb;

public class DDRimetWXWeb extends WXWeb {
}
