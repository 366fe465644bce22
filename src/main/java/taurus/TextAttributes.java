/*
 * The drawing attributes of one text annotation (TextStyle.style): stroke width, font size and
 * color (ARGB).
 */
package taurus;

public class TextAttributes {
    public int strokeWidth;
    public int fontSize;
    public int color;
}
