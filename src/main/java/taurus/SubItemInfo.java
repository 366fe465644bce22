/*
 * One row of a floating-window panel's content: an icon-font glyph, the text, and whether a tag is
 * shown beside it.
 */
package taurus;

public class SubItemInfo {
    public String icon;
    public CharSequence content;
    public boolean showTag;
}
