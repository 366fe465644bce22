/*
 * Stand-in for the UC WebView SDK's IRunningCoreInfo (the maker's browser kernel): what the engine
 * initializer reports about the core it tried to start.
 */
package com.uc.webview.export.extension;

public interface IRunningCoreInfo {

    /** Why the UC core did not start, or null when it did. */
    FailedInfo failedInfo();

    /** The running UC core's library path. */
    default String libPath() {
        return null;
    }

    final class Instance {
        private Instance() {
        }

        /** No UC core runs here (pages use Android's WebView), so there is none. */
        public static IRunningCoreInfo get() {
            return null;
        }
    }

    interface FailedInfo {
        int errorCode();

        String reason();
    }
}
