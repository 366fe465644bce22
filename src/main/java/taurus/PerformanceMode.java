/*
 * Holds one process-wide Policy whose bit mask selects which monitors run and how reported
 * violations are handled. A caller builds a Policy with Policy.PolicyBuilder and passes it to
 * setPolicy, which stores it and starts one plugin per enabled monitor bit. Monitors consult the
 * isXxxEnabled checks and hand their findings to the reportXxx methods, all of which funnel into
 * dispatchViolation. Every violation goes to ErrorListener first, and the higher mask bits then
 * add logging, a window-service dialog request and finally a thrown RuntimeException, in that
 * order.
 */
package taurus;

import android.util.Log;

import com.taobao.monitor.olympic.plugins.bitmap.OverBitmapPluginImpl;
import com.taobao.monitor.olympic.plugins.block.MainBlockedPluginImpl;
import com.taobao.monitor.olympic.plugins.memleak.ActivityLeakedPluginImpl;
import com.taobao.monitor.olympic.plugins.memleak.MultiReceiverPluginImpl;
import com.taobao.monitor.olympic.plugins.memleak.MultiServicePluginImpl;
import com.taobao.monitor.olympic.plugins.preferences.SharedPreferencesPluginImpl;
import com.taobao.monitor.olympic.plugins.task.TaskPluginImpl;

/**
 * Starts the monitoring plugins selected by the policy flags and dispatches their violations.
 *
 * */
public class PerformanceMode {

    private static final String TAG = "OlympicPerformanceMode";

    /**
     * Monitor bits occupy the low byte, and each one selects a single plugin or check; FLAG_ALL
     * (0xff) covers all eight of them.
     */
    private static final int FLAG_OVER_BITMAP = 0x01;
    private static final int FLAG_TASK = 0x02;
    private static final int FLAG_ACTIVITY_LEAK = 0x04;
    private static final int FLAG_MULTI_RECEIVER = 0x08;
    private static final int FLAG_MULTI_SERVICE = 0x10;
    private static final int FLAG_MAIN_BLOCKED = 0x20;
    private static final int FLAG_SHARED_PREFS = 0x40;
    private static final int FLAG_SLOW_CALL = 0x80;
    private static final int FLAG_ALL = 0xff;

    /**
     * Handling bits sit above the low byte (0x10000 and up), so enableAll and disableAll, which
     * only touch 0xff, never change them.
     */
    private static final int FLAG_LOG_VIOLATION = 0x10000;
    private static final int FLAG_PENALTY_DEATH = 0x20000;
    private static final int FLAG_THROW_VIOLATION = 0x40000;
    private static final int FLAG_SHOW_STRICT_MODE_DIALOG = 0x100000;

    /**
     * Starts as the all-zero mask, so every isXxxEnabled check is false and no handling bit is set
     * until setPolicy is called.
     */
    private static Policy sPolicy = Policy.DEFAULT;

    /**
     * Each isXxxEnabled reads the current sPolicy mask on every call, so a later setPolicy changes
     * the answer at once for all callers.
     */
    public static boolean isBitmapEnabled() {
        return (sPolicy.mask & FLAG_OVER_BITMAP) != 0;
    }

    /**
     * All reportXxx methods behave the same way and differ only in which monitor calls them; each
     * one runs the full dispatchViolation sequence, including a possible throw.
     */
    public static void reportBitmapViolation(ViolationInfo violationInfo) {
        dispatchViolation(violationInfo);
    }

    public static boolean isTaskEnabled() {
        return (sPolicy.mask & FLAG_TASK) != 0;
    }

    public static void reportTaskViolation(ViolationInfo violationInfo) {
        dispatchViolation(violationInfo);
    }


    public static boolean isSharedPrefsEnabled() {
        return (sPolicy.mask & FLAG_SHARED_PREFS) != 0;
    }

    public static boolean isSlowCallEnabled() {
        return (sPolicy.mask & FLAG_SLOW_CALL) != 0;
    }

    public static void reportSharedPrefsViolation(ViolationInfo violationInfo) {
        dispatchViolation(violationInfo);
    }

    public static void reportSlowCallViolation(ViolationInfo violationInfo) {
        dispatchViolation(violationInfo);
    }

    public static boolean isActivityLeakEnabled() {
        return (sPolicy.mask & FLAG_ACTIVITY_LEAK) != 0;
    }

    public static void reportActivityLeakViolation(ViolationInfo violationInfo) {
        dispatchViolation(violationInfo);
    }

    public static boolean isMultiReceiverEnabled() {
        return (sPolicy.mask & FLAG_MULTI_RECEIVER) != 0;
    }

    public static void reportMultiReceiverViolation(ViolationInfo violationInfo) {
        dispatchViolation(violationInfo);
    }

    public static boolean isMultiServiceEnabled() {
        return (sPolicy.mask & FLAG_MULTI_SERVICE) != 0;
    }

    public static void reportMultiServiceViolation(ViolationInfo violationInfo) {
        dispatchViolation(violationInfo);
    }

    public static boolean isMainBlockedEnabled() {
        return (sPolicy.mask & FLAG_MAIN_BLOCKED) != 0;
    }

    public static void reportMainBlockedViolation(ViolationInfo violationInfo) {
        dispatchViolation(violationInfo);
    }


    /**
     * Replaces the policy and starts a fresh plugin instance for every monitor bit in the new
     * mask. Calling it twice with the same bits starts each plugin again. The null check runs
     * before sPolicy is touched, so a null argument leaves the old policy in place.
     */
    public static void setPolicy(Policy policy) {
        if (policy == null) {
            throw new IllegalArgumentException("Policy must not null");
        }
        // Stored at the start of the block so that the isFlagSet checks below read the new mask
        // rather than the old one.
        // The class lock keeps two concurrent setPolicy calls from interleaving their plugin
        // starts.
        synchronized (PerformanceMode.class) {
            sPolicy = policy;
            if (isFlagSet(FLAG_OVER_BITMAP)) {
                new OverBitmapPluginImpl().execute();
            }
            if (isFlagSet(FLAG_TASK)) {
                new TaskPluginImpl().execute();
            }
            if (isFlagSet(FLAG_SHARED_PREFS)) {
                new SharedPreferencesPluginImpl().execute();
            }
            if (isFlagSet(FLAG_ACTIVITY_LEAK)) {
                new ActivityLeakedPluginImpl().execute();
            }
            if (isFlagSet(FLAG_MULTI_RECEIVER)) {
                new MultiReceiverPluginImpl().execute();
            }
            if (isFlagSet(FLAG_MULTI_SERVICE)) {
                new MultiServicePluginImpl().execute();
            }
            if (isFlagSet(FLAG_MAIN_BLOCKED)) {
                new MainBlockedPluginImpl().execute();
            }
        }
    }

    public static Policy getPolicy() {
        return sPolicy;
    }

    /**
     * Order matters: the listener always sees the violation first, then the optional log and
     * dialog steps run, and the throw comes last because it ends the call. For example, a mask of
     * 0x50000 (log plus throw) logs the violation and then throws, with no dialog.
     */
    private static void dispatchViolation(ViolationInfo violationInfo) {
        ErrorListener.getInstance().onViolation(violationInfo);
        if (isFlagSet(FLAG_LOG_VIOLATION)) {
            logViolation(violationInfo);
        }
        if (isFlagSet(FLAG_SHOW_STRICT_MODE_DIALOG)) {
            showStrictModeDialog();
        }
        if (isFlagSet(FLAG_THROW_VIOLATION)) {
            throwViolation(violationInfo);
        }
    }

    private static void logViolation(ViolationInfo violationInfo) {
        Log.d(TAG, violationInfo.toString());
    }

    /**
     * Wraps the violation's own Throwable as the cause when there is one, and otherwise uses its
     * message text. In both cases the exception propagates out of the reportXxx call to the
     * monitor that reported it.
     */
    private static void throwViolation(ViolationInfo violationInfo) {
        final Throwable throwable = violationInfo.getThrowable();
        if (throwable == null) {
            throw new RuntimeException(violationInfo.getMessage());
        } else {
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Best effort only: if the window service was not obtained, or the reflective call fails,
     * nothing happens and dispatch moves on to the throw step.
     */
    private static void showStrictModeDialog() {
        try {
            if (WindowServiceHolder.sWindowService != null) {
                WindowServiceHolder.sWindowService.call("showStrictModeViolation", new Object[]{true});
            }
        } catch (Exception e) {
            // nop
        }
    }

    /**
     * True when any bit of flagBit is present in the current mask.
     */
    private static boolean isFlagSet(int flagBit) {
        return (flagBit & sPolicy.mask) != 0;
    }

    /**
     * Looks up the window service once, on first access to this holder, through reflection on
     * android.os.ServiceManager, and wraps its binder as an IWindowManager. On any failure
     * sWindowService stays null and the dialog step does nothing.
     */
    static class WindowServiceHolder {
        private static Reflector sWindowService;

        static {
            try {
                sWindowService = null;
                Class<?> clazz = Class.forName("android.os.ServiceManager");
                Object binder = Reflector.wrap(clazz).call("getService", new Object[]{"window"}).get();
                Class<?> stub = Class.forName("android.view.IWindowManager$Stub");
                sWindowService = Reflector.wrap(stub).call("asInterface", new Object[]{binder});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private WindowServiceHolder() {
        }
    }

    public static class Policy {
        /**
         * The class's starting policy, with no bits set.
         */
        private final static Policy DEFAULT = new Policy(0);

        private final int mask;

        private Policy(int mask) {
            this.mask = mask;
        }

        /**
         * Accumulates bits in flags. Each enable or disable call returns this builder so the calls
         * chain, and build copies the current flags into a new immutable Policy.
         */
        public static class PolicyBuilder {
            private int flags;

            public PolicyBuilder() {
                this.flags = 0;
            }

            /**
             * Starts from an existing policy's mask so a caller can change one bit without
             * restating the rest, for example new PolicyBuilder(getPolicy()).enableLogViolation().
             * A null policy throws NullPointerException on the mask read.
             */
            public PolicyBuilder(Policy policy) {
                this.flags = policy.mask;
            }

            public PolicyBuilder enableBitmap() {
                return addFlags(FLAG_OVER_BITMAP);
            }

            public PolicyBuilder disableBitmap() {
                return removeFlags(FLAG_OVER_BITMAP);
            }

            public PolicyBuilder enableTask() {
                return addFlags(FLAG_TASK);
            }

            public PolicyBuilder disableTask() {
                return removeFlags(FLAG_TASK);
            }

            public PolicyBuilder enableSharedPrefs() {
                return addFlags(FLAG_SHARED_PREFS);
            }

            public PolicyBuilder disableSharedPrefs() {
                return removeFlags(FLAG_SHARED_PREFS);
            }

            public PolicyBuilder enableSlowCall() {
                return addFlags(FLAG_SLOW_CALL);
            }

            public PolicyBuilder disableSlowCall() {
                return removeFlags(FLAG_SLOW_CALL);
            }

            public PolicyBuilder enableActivityLeak() {
                return addFlags(FLAG_ACTIVITY_LEAK);
            }

            public PolicyBuilder disableActivityLeak() {
                return removeFlags(FLAG_ACTIVITY_LEAK);
            }

            public PolicyBuilder enableMultiReceiver() {
                return addFlags(FLAG_MULTI_RECEIVER);
            }

            public PolicyBuilder disableMultiReceiver() {
                return removeFlags(FLAG_MULTI_RECEIVER);
            }

            public PolicyBuilder enableMultiService() {
                return addFlags(FLAG_MULTI_SERVICE);
            }

            public PolicyBuilder disableMultiService() {
                return removeFlags(FLAG_MULTI_SERVICE);
            }

            public PolicyBuilder enableMainBlocked() {
                return addFlags(FLAG_MAIN_BLOCKED);
            }

            public PolicyBuilder disableMainBlocked() {
                return removeFlags(FLAG_MAIN_BLOCKED);
            }

            /**
             * Sets all eight monitor bits (0xff) and leaves the handling bits as they were.
             */
            public PolicyBuilder enableAll() {
                return addFlags(FLAG_ALL);
            }

            public PolicyBuilder disableAll() {
                return removeFlags(FLAG_ALL);
            }

            /**
             * The three handling bits can only be added here; the builder has no call that clears
             * them.
             */
            public PolicyBuilder enableThrowViolation() {
                return addFlags(FLAG_THROW_VIOLATION);
            }

            public PolicyBuilder enableShowDialog() {
                return addFlags(FLAG_SHOW_STRICT_MODE_DIALOG);
            }

            public PolicyBuilder enableLogViolation() {
                return addFlags(FLAG_LOG_VIOLATION);
            }

            /**
             * OR-ing is idempotent, so enabling the same bit twice leaves flags unchanged.
             */
            private PolicyBuilder addFlags(int flags) {
                this.flags |= flags;
                return this;
            }

            /**
             * Clears exactly the given bits; for example, flags 0x10005 passed through
             * removeFlags(0x04) becomes 0x10001.
             */
            private PolicyBuilder removeFlags(int flags) {
                this.flags &= ~flags;
                return this;
            }

            public Policy build() {
                return new Policy(flags);
            }
        }
    }
}
