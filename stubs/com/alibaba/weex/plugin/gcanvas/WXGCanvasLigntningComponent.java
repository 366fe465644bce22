/*
 * Stand-in for the maker's Weex component (GCanvas drawing surface), not rebuilt here: registered under its
 * name so pages that use it find it; it has no native behaviour of its own.
 */
package com.alibaba.weex.plugin.gcanvas;

import com.taobao.weex.ui.component.WXComponent;

public class WXGCanvasLigntningComponent extends WXComponent {
}
