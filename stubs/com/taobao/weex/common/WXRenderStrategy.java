/*
 * Stand-in for the maker's Weex runtime: how a page's render commands are applied.
 */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
