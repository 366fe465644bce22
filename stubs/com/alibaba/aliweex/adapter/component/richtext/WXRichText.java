/*
 * Stand-in for the maker's Weex component (rich text), not rebuilt here: registered under its
 * name so pages that use it find it; it has no native behaviour of its own.
 */
package com.alibaba.aliweex.adapter.component.richtext;

import com.taobao.weex.ui.component.WXComponent;

public class WXRichText extends WXComponent {
}
