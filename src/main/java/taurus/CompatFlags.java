/*
 * Compatibility switches of the base activity, bottom sheets, web/mini-app pages and media code.
 * Each is read from the config service ("dingtalkbase" group, key "enable_<name>") and falls
 * back to its default: fixes default to on, behaviour changes to off.
 */
package taurus;

public class CompatFlags {
    private static final String GROUP = "dingtalkbase";

    private static boolean read(String name, boolean defaultValue) {
        return ConfigSwitchUtils.getBooleanSwitchWithDefault(GROUP, "enable_" + name, String.valueOf(defaultValue));
    }

    /** Whether the named system service comes from the application context (config "app_service_<name>"). */
    public static boolean isAppServiceEnabled(String serviceName) {
        return ConfigSwitchUtils.getBooleanSwitchWithDefault(GROUP, "app_service_" + serviceName, "false");
    }

    public static boolean isBroadcastAnrFixEnabled() {
        return read("broadcast_anr_fix", true);
    }

    public static boolean isStartServiceCompatEnabled() {
        return read("start_service_compat", true);
    }

    public static boolean isSendBroadcastFixEnabled() {
        return read("send_broadcast_fix", true);
    }

    public static boolean isBindServiceCompatEnabled() {
        return read("bind_service_compat", true);
    }

    public static boolean isBottomSheetStackEnabled() {
        return read("bottom_sheet_stack", true);
    }

    public static boolean isSheetStackingEnabled() {
        return read("bottom_sheet_stacking", true);
    }

    public static boolean isBottomSheetContainerEnabled() {
        return read("bottom_sheet_container", true);
    }

    public static boolean isNewSheetBehaviorEnabled() {
        return read("bottom_sheet_new_behavior", true);
    }

    public static boolean isFontScaleFixed() {
        return read("font_scale_fixed", false);
    }

    public static boolean isConfigSyncEnabled() {
        return read("configuration_sync", true);
    }

    public static boolean isSplitScreenEnabled() {
        return read("split_screen", true);
    }

    public static boolean isRotateBlocked() {
        return read("mini_app_rotate_blocked", false);
    }

    public static boolean shouldIgnoreConfigChange() {
        return read("web_ignore_config_change", false);
    }

    public static boolean isTraceFinishEnabled() {
        return read("activity_trace_finish", true);
    }

    public static boolean isFragmentCompatEnabled() {
        return read("fragment_state_compat", true);
    }

    public static boolean isDefaultCacheScanEnabled() {
        return read("default_cache_scan", false);
    }

    public static boolean isAuthMediaIdEnabled() {
        return read("auth_media_id", true);
    }

    public static boolean shouldUseVideoHelper() {
        return read("video_helper", true);
    }

    public static boolean useMetadataDimensions() {
        return read("video_metadata_dimensions", true);
    }

    public static boolean shouldRemoveSurrogates() {
        return read("watermark_remove_surrogates", true);
    }
}
