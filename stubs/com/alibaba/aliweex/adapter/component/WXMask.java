/*
 * Stand-in for the maker's Weex component (mask layer), not rebuilt here: registered under its
 * name so pages that use it find it; it has no native behaviour of its own.
 */
package com.alibaba.aliweex.adapter.component;

import com.taobao.weex.ui.component.WXComponent;

public class WXMask extends WXComponent {
}
