/*
 * Switches of the instant patch flow, read from the app's feature settings (as the instant-run
 * switch f_instant_run_v2 is). Each turns on a newer path and is off unless the settings set it:
 * fetching the patch info again after a fetch succeeded, reading the info in its v2 form (wrapped in
 * "data"), letting a patch restart the app while it is in the background, and reporting each step
 * of saving a downloaded patch.
 */
package taurus;

public final class PatchSwitches {

    private PatchSwitches() {
    }

    public static boolean isRefetchEnabled() {
        return isOn("f_instant_patch_refetch");
    }

    public static boolean isParseV2Enabled() {
        return isOn("f_instant_patch_parse_v2");
    }

    public static boolean isRestartInBackgroundEnabled() {
        return isOn("f_instant_patch_restart_in_background");
    }

    public static boolean isSaveWithSourceEnabled() {
        return isOn("f_instant_patch_save_with_source");
    }

    private static boolean isOn(String key) {
        return SettingsHolder.getInstance().getSettings().getBoolean(key, false);
    }
}
