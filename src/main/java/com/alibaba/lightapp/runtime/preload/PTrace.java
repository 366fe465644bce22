/*
 * Writes a preload trace line under the "lightapp" tag, using the stage both as the trace stage
 * and as a bracketed prefix in the message.
 */
package com.alibaba.lightapp.runtime.preload;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import taurus.StringUtils2;

public class PTrace {

    private static final String TAG = "lightapp";


    public static void trace(String stage, String msg) {
        RuntimeTrace.trace(TAG, stage, StringUtils2.concat(new String[]{"[Preload] [", stage, "] ", msg}));
    }
}
