/*
 * Priority of a tangle log line (TangleManager, TangleSyncHandler through Logger5): verbose, debug,
 * info, warning, error.
 */
package com.alibaba.android.tangle.sdk.platform.monitor;

public enum LogPriority {
    V, D, I, W, E
}
