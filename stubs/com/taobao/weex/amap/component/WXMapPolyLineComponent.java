/*
 * Stand-in for the maker's Weex component (map polyline), not rebuilt here: registered under its
 * name so pages that use it find it; it has no native behaviour of its own.
 */
package com.taobao.weex.amap.component;

import com.taobao.weex.ui.component.WXComponent;

public class WXMapPolyLineComponent extends WXComponent {
}
