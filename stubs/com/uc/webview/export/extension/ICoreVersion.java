/*
 * Stand-in for the UC WebView SDK's ICoreVersion (the maker's browser kernel): the version of the
 * running UC core. No UC core runs here (pages use Android's WebView), so Instance.get() is null.
 */
package com.uc.webview.export.extension;

public interface ICoreVersion {

    String version();

    String buildTimestamp();

    final class Instance {
        private Instance() {
        }

        public static ICoreVersion get() {
            return null;
        }
    }
}
