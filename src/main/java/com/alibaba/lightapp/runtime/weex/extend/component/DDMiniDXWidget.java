/*
 * The Weex "dd-dx-mw" component: a mini-app DX widget inside a Weex page, registered when its gray
 * switch is open. The Weex renderer is a stand-in in this build (see WXSDKEngine), so the component
 * draws nothing of its own.
 */
package com.alibaba.lightapp.runtime.weex.extend.component;

import com.taobao.weex.ui.component.WXComponent;

public class DDMiniDXWidget extends WXComponent {
}
