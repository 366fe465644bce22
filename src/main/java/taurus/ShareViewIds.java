/*
 * The app's view ids (R.id) under the name ShareViewIds, as the code of package taurus names them; each field is
 * the R.id field of the same name. No instances.
 */
package taurus;

public final class ShareViewIds {

    private ShareViewIds() {
    }

    public static final int red_dot_layout = R.id.red_dot_layout;
    public static final int tv_icon = R.id.tv_icon;
    public static final int tv_label = R.id.tv_label;
}
