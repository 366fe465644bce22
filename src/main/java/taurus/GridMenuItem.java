/*
 * One cell of a grid action menu (ActionMenuGridDialog): an icon-font glyph, the glyph's colour
 * (a colour string such as "#FF6A00", may be null), an icon URL (may be null) and the cell's title.
 */
package taurus;

public class GridMenuItem {

    public final String icon;
    public final String iconColor;
    public final String iconUrl;
    public final String title;

    public GridMenuItem(String icon, String iconColor, String iconUrl, String title) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.iconUrl = iconUrl;
        this.title = title;
    }
}
