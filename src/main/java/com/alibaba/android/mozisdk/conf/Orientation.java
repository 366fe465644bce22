/*
 * The orientation of a meeting page or video: vertical (portrait) or horizontal (landscape), or
 * unknown before any is reported.
 */
package com.alibaba.android.mozisdk.conf;

public enum Orientation {
    Vertical,
    Horizontal,
    Unknown
}
