/*
 * Stand-in for the UC WebView SDK's logger hook (the maker's browser kernel): the app sets a logger
 * that receives the kernel's log lines; the stand-ins log through Instance.get().
 */
package com.uc.webview.base.klog;

import android.util.Log;

public interface ILogger {

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);

    final class Instance {
        private static volatile ILogger logger;

        private Instance() {
        }

        public static void set(ILogger value) {
            logger = value;
        }

        /** The logger set by the app, or one that writes to Android's log. */
        public static ILogger get() {
            ILogger current = logger;
            if (current != null) {
                return current;
            }
            return new ILogger() {
                public void d(String tag, String msg, Throwable tr) { Log.d(tag, msg, tr); }
                public void i(String tag, String msg, Throwable tr) { Log.i(tag, msg, tr); }
                public void w(String tag, String msg, Throwable tr) { Log.w(tag, msg, tr); }
                public void e(String tag, String msg, Throwable tr) { Log.e(tag, msg, tr); }
            };
        }
    }
}
