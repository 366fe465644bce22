/*
 * Stand-in for the maker's Weex component (mini-app view), not rebuilt here: registered under its
 * name so pages that use it find it; it has no native behaviour of its own.
 */
package com.alibaba.aliweex.adapter.component;

import com.taobao.weex.ui.component.WXComponent;

public class MiniappComponent extends WXComponent {
}
