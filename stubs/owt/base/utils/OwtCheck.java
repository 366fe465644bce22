/*
 * Stand-in for the conference media engine's (OWT) assertion hook, which no registry serves: a
 * failed check goes to the Checker the app installs, or to the log while none is set.
 */
package owt.base.utils;

import owt.base.log.OwtLog;

public final class OwtCheck {

    public interface Checker {
        void check(boolean condition, String message);
    }

    private static volatile Checker sChecker;

    private OwtCheck() {
    }

    public static void setChecker(Checker checker) {
        sChecker = checker;
    }

    public static void check(boolean condition, String message) {
        Checker checker = sChecker;
        if (checker != null) {
            checker.check(condition, message);
        } else if (!condition) {
            OwtLog.e("OwtCheck", message);
        }
    }
}
