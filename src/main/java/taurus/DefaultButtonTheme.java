/*
 * The colours of a UI-kit button (DtButton.setTheme): the standard theme is white text on blue.
 */
package taurus;

public class DefaultButtonTheme {

    public int getBackgroundColor() {
        return 0xFF3296FA;
    }

    public int getTextColor() {
        return 0xFFFFFFFF;
    }
}
