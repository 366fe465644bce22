/*
 * Told when the long link (LWP) comes up, a(), or goes down, a(reason) (TangleManager fans these out).
 */
package com.alibaba.android.tangle.sdk.platform.network;

public interface OnNetworkChangedListener {
    void a();

    void a(String reason);
}
