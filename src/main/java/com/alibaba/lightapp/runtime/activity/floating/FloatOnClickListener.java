/*
 * Hears a tap on the floating window of a minimized page.
 */
package com.alibaba.lightapp.runtime.activity.floating;

public interface FloatOnClickListener {
    void onClick();
}
