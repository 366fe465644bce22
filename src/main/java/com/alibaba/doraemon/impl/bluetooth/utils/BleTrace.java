/*
 * The trace log of Doraemon's Bluetooth channels: one line a tag and message, kept in the log
 * under the "[BLE]" prefix.
 */
package com.alibaba.doraemon.impl.bluetooth.utils;

import com.alibaba.doraemon.DoraemonLog;

public final class BleTrace {

    private BleTrace() {
    }

    public static void log(String tag, String message) {
        DoraemonLog.i("[BLE]" + tag, message);
    }
}
