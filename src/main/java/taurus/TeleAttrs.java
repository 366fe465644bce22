/*
 * The app's theme attributes (R.attr) under the name TeleAttrs, as the code of package taurus names them; each field is
 * the R.attr field of the same name. No instances.
 */
package taurus;

public final class TeleAttrs {

    private TeleAttrs() {
    }

    public static final int tele_ui_attr_action_icon_color = R.attr.tele_ui_attr_action_icon_color;
    public static final int tele_ui_attr_common_level1_base = R.attr.tele_ui_attr_common_level1_base;
    public static final int tele_ui_attr_common_level2_base = R.attr.tele_ui_attr_common_level2_base;
    public static final int tele_ui_attr_common_level3_base = R.attr.tele_ui_attr_common_level3_base;
}
