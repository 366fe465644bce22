/*
 * One entry of a bubble menu (BubbleWindow): the tag that a click reports, the title shown and the
 * icon-font glyph beside it.
 */
package taurus;

public class BubbleMenuItem {

    public final String tag;
    public final String title;
    public final String iconFont;

    public BubbleMenuItem(String tag, String title, String iconFont) {
        this.tag = tag;
        this.title = title;
        this.iconFont = iconFont;
    }
}
