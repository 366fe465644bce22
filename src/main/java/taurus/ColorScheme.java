/*
 * The colours the rich-text renderers draw with.
 */
package taurus;

public interface ColorScheme {
    int getPrimaryColor();

    int getTextColor();

    int getAccentColor();

    int getSubtleColor();

    int getLinkColor();
}
