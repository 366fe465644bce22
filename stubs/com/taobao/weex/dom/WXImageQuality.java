/*
 * Stand-in for the maker's Weex runtime: the image quality a component asks for.
 */
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
