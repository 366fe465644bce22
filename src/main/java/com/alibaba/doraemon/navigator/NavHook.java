/*
 * Gets a navigation intent before the navigator starts it; returns true when it handled the
 * navigation itself (rerouted and started it, or consumed it), false to let the navigator go on.
 */
package com.alibaba.doraemon.navigator;

import android.content.Context;
import android.content.Intent;

public interface NavHook {
    boolean hook(Context context, Intent intent, int requestCode);
}
