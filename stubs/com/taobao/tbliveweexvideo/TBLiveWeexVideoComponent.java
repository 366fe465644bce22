/*
 * Stand-in for the maker's Weex component (video player), not rebuilt here: registered under its
 * name so pages that use it find it; it has no native behaviour of its own.
 */
package com.taobao.tbliveweexvideo;

import com.taobao.weex.ui.component.WXComponent;

public class TBLiveWeexVideoComponent extends WXComponent {
}
