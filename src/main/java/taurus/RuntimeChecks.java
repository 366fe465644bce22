/*
 * Turns broken assumptions into either a crash or a monitoring record, depending on the running
 * mode Doraemon reports. Debug mode always throws, and gray mode throws only when the relevant
 * flag is set. Any other mode logs and commits an event under the mcs_android module. The static
 * throwInGray flag starts false, is shared by every caller and is read at each check.
 */
package taurus;

import android.os.Looper;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class RuntimeChecks {
    private static final String TAG = "RuntimeCheck";
    private static boolean throwInGray = false;

    public static void setThrowInGray(boolean flag) {
        throwInGray = flag;
    }

    public static void reportUnreachable(String flag) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || (throwInGray && Doraemon.getRunningMode() == Doraemon.MODE_GRAY)) {
            throw new RuntimeException("method should never reach : " + flag);
        } else {
            DDLog.c(TAG, "method should never reach : " + flag);
            DDLog.a();
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("method", flag);
            // Reported as method_never_reach, with the flag as the method dimension and an empty
            // measure set.
            StatTracker.commit("mcs_android", "method_never_reach", dimensionValueSet, MeasureValueSet.create());
        }
    }

    public static void assertMainThread() {
        requireWithGrayPolicy(Looper.myLooper() == Looper.getMainLooper(), "should be called on main thread");
    }

    public static void assertMainThreadWithMessage(String msg) {
        requireWithGrayPolicy(Looper.myLooper() == Looper.getMainLooper(), msg + "should be called on main thread");
    }

    public static void assertNotMainThread(String msg) {
        requireWithGrayPolicy(Looper.myLooper() != Looper.getMainLooper(), msg + "should not be called on main thread");
    }

    public static void require(boolean condition, String message) {
        // Passes true, so plain require throws in gray mode whatever setThrowInGray was given.
        requireInternal(condition, message, true);
    }

    public static void requireWithGrayPolicy(boolean condition, String message) {
        requireInternal(condition, message, throwInGray);
    }

    /**
     * The throwInGray parameter shadows the static field, so each caller decides whether gray mode
     * throws.
     */
    static void requireInternal(boolean condition, String msg, boolean throwInGray) {
        if (condition) {
            return;
        }

        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || (throwInGray && Doraemon.getRunningMode() == Doraemon.MODE_GRAY)) {
            throw new RuntimeException(msg);
        } else {
            DDLog.c(TAG, msg);
            DDLog.a();
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("msg", msg);
            StatTracker.commit("mcs_android", "check_condition", dimensionValueSet, MeasureValueSet.create());
        }
    }

    /**
     * Throws only in the throwing modes, wrapping e; in every other mode the throwable is dropped
     * without logging.
     */
    public static void rethrowIfDebug(Throwable e) {
        if (e == null) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || (throwInGray && Doraemon.getRunningMode() == Doraemon.MODE_GRAY)) {
            throw new RuntimeException(e);
        }
    }

    /** Requires the main thread. */
    public static void check() {
        assertMainThread();
    }

    public static void check(boolean condition, String message) {
        requireWithGrayPolicy(condition, message);
    }

    public static void report(String flag) {
        reportUnreachable(flag);
    }
}
