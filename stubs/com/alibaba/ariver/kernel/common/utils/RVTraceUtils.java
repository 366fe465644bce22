/*
 * Stand-in for the Ariver RVTraceUtils (outside mini-app container SDK): systrace sections.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.os.Trace;

public class RVTraceUtils {
    public static void traceBeginSection(String name) {
        Trace.beginSection(name);
    }

    public static void traceEndSection(String name) {
        Trace.endSection();
    }
}
