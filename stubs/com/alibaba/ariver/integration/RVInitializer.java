/*
 * Stand-in for the Ariver RVInitializer (outside mini-app container SDK): sets up the container once: the
 * application context and the log printer.
 */
package com.alibaba.ariver.integration;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alipay.mobile.quinox.utils.ContextHolder;

public class RVInitializer {
    private static volatile boolean sInited;
    private static volatile boolean sProxySetup;

    public static void setupProxy(Context context) {
        if (context != null && ContextHolder.getContext() == null) {
            ContextHolder.setContext(context);
        }
        sProxySetup = true;
    }

    public static synchronized void init(Context context) {
        if (sInited) {
            return;
        }
        setupProxy(context);
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static boolean isProxySetup() {
        return sProxySetup;
    }

    public static void setPrinter(RVProxy.Printer printer) {
        RVProxy.setPrinter(printer);
    }

    public static synchronized void reset() {
        sInited = false;
        sProxySetup = false;
    }
}
