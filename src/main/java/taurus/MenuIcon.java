/*
 * The icon of a menu entry: the resource id of its icon-font glyph.
 */
package taurus;

public class MenuIcon {

    public final int iconRes;

    public MenuIcon(int iconRes) {
        this.iconRes = iconRes;
    }
}
