/*
 * Switches of the security AOP hooks (device model and serial number reads, external storage,
 * contacts and calendar access, device ID and SIM operator reads): read from the config service
 * ("aop" group, key "enable_<name>") with the default each hook has. Stack logging of hooked
 * calls follows the debug build.
 */
package taurus;

public class AopSwitch {
    private static final String GROUP = "aop";

    private static boolean read(String name, boolean defaultValue) {
        return ConfigSwitchUtils.getBooleanSwitchWithDefault(GROUP, "enable_" + name, String.valueOf(defaultValue));
    }

    public static boolean isStackLogEnabled() {
        return read("stack_log", AppContext2.isDebug());
    }

    public static boolean isModelHookEnabled() {
        return read("model_hook", true);
    }

    public static boolean isModelDiskCacheEnabled() {
        return read("model_disk_cache", true);
    }

    public static boolean isSerialHookEnabled() {
        return read("serial_hook", true);
    }

    public static boolean isSerialBlockEnabled() {
        return read("serial_block", false);
    }

    public static boolean isReleaseHookEnabled() {
        return read("release_hook", true);
    }

    public static boolean isExternalStorageCacheEnabled() {
        return read("external_storage_cache", true);
    }

    public static boolean isCalendarMonitorEnabled() {
        return read("calendar_monitor", true);
    }

    public static boolean isContactsMonitorEnabled() {
        return read("contacts_monitor", true);
    }

    /** The device-ID hook as a whole (TelephonyAopHook). */
    public static boolean isGlobalSwitchOn() {
        return read("global_switch", true);
    }

    /** Whether the device ID is cached on disk (else in memory only). */
    public static boolean isDiskCacheEnabled() {
        return read("disk_cache", true);
    }

    public static boolean isSimOperatorCacheEnabled() {
        return read("sim_operator_cache", true);
    }
}
