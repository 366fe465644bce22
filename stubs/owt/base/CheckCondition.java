/*
 * Stand-in for the conference media engine's (OWT) condition checks, which no registry serves.
 * RCHECK is the release check: a null object or a false condition throws. DCHECK is the debug check:
 * the same failures (and any exception handed to it) are only logged, so a release run goes on.
 */
package owt.base;

import owt.base.log.OwtLog;

public final class CheckCondition {
    private static final String TAG = "CheckCondition";

    private CheckCondition() {
    }

    public static void RCHECK(Object object) {
        if (object == null) {
            throw new RuntimeException("Object should not be null.");
        }
    }

    public static void RCHECK(boolean condition) {
        if (!condition) {
            throw new RuntimeException("Wrong condition.");
        }
    }

    public static void DCHECK(Object object) {
        if (object == null) {
            OwtLog.e(TAG, "Object should not be null.");
        }
    }

    public static void DCHECK(boolean condition) {
        if (!condition) {
            OwtLog.e(TAG, "Wrong condition.");
        }
    }

    public static void DCHECK(Throwable throwable) {
        OwtLog.logThrowable(TAG, throwable);
    }
}
