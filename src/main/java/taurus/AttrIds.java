/*
 * The app's theme attributes (R.attr) under the name AttrIds, as the code of package taurus names them; each field is
 * the R.attr field of the same name. No instances.
 */
package taurus;

public final class AttrIds {

    private AttrIds() {
    }

    public static final int tele_ui_attr_action_icon_color = R.attr.tele_ui_attr_action_icon_color;
}
