/*
 * Feature switches of the chat's file entries, read by key from the app's configuration
 * ("app_config" namespace of ConfigService); without the service a switch reads as off.
 */
package taurus;

public final class FeatureSwitch2 {
    /** On: a conversation whose doc_readonly extension is "1" shows its files as read-only (safe) files. */
    public static final String DOC_READONLY_SWITCH = "im_doc_readonly_enabled";

    private FeatureSwitch2() {
    }

    public static boolean isDocReadonlyEnabled() {
        return FeatureSwitch7.isEnabled(DOC_READONLY_SWITCH);
    }

    /** The same switch, as the conversation settings' file entry names it. */
    public static boolean isFileSafeEnabled() {
        return isDocReadonlyEnabled();
    }
}
