/*
 * The state of a member's video renderer: prepared, rendering or released.
 */
package com.alibaba.android.mozisdk.conf;

public enum RenderState {
    Prepared,
    Rendering,
    Released
}
