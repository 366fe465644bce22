/*
 * The orientation of a meeting page or video: vertical (portrait) or horizontal (landscape).
 */
package com.alibaba.android.mozisdk.conf;

public enum Orientation {
    Vertical,
    Horizontal
}
