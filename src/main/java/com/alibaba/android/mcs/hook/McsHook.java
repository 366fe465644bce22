/*
 * Stand-in for the media engine's native hooks (raising the file descriptor limit, checking file
 * descriptors, and catching the process killing itself, which the native hook records in a history
 * file). The JVM here cannot install native hooks, so each call leaves the process as it is: the
 * limit stays as the system set it and no kill is ever recorded.
 */
package com.alibaba.android.mcs.hook;

public final class McsHook {

    /**
     * Told about hooked native methods; the stand-in hooks none.
     */
    public interface MethodHookCallback {
    }

    private McsHook() {
    }

    public static void increaseFdLimit() {
    }

    public static void hookFDCheck() {
    }

    public static void hookSelfProcessKilling() {
    }

    public static void setHookSelfProcessKillingWorking(boolean working, String historyPath) {
    }

    public static void setMethodHookCallback(MethodHookCallback callback) {
    }
}
