/*
 * Stand-in for the EMM sandbox SDK, a device-management engine that no registry serves: installs the clipboard hook. The hook lives in the native engine, which
 * is not rebuilt here, so nothing is installed.
 */
package com.zenraria.sandbox.jni;

import android.content.ClipboardManager;

public final class ClipboardHook {
    private ClipboardHook() {
    }

    public static void install(ClipboardManager clipboardManager) {
    }
}
