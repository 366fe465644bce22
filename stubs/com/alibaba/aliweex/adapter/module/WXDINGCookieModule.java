/*
 * Stand-in for the maker's Weex module (cookies), not rebuilt here: registered under its
 * name so pages that use it find it; it has no native behaviour of its own.
 */
package com.alibaba.aliweex.adapter.module;

import com.taobao.weex.common.WXModule;

public class WXDINGCookieModule extends WXModule {
}
