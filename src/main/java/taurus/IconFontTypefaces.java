/*
 * The typeface of the app's icon-font glyphs for DinamicX icon nodes. The app ships no icon font
 * file, so the platform's default typeface is used and the glyph text shows as plain characters.
 */
package taurus;

import android.graphics.Typeface;

public final class IconFontTypefaces {

    private IconFontTypefaces() {
    }

    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
