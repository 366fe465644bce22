/*
 * The app's colours (R.color) under the name ColorIds, which the conference icons and setting
 * items use unqualified; each field is the R field of the same name. No instances.
 */
package taurus;

public final class ColorIds {

    private ColorIds() {
    }

    public static final int conf_camera_disable = R.color.conf_camera_disable;
    public static final int ui_common_red1_color = R.color.ui_common_red1_color;
    public static final int ui_common_white1_color = R.color.ui_common_white1_color;
    public static final int white = R.color.white;
}
