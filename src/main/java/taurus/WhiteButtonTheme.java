/*
 * A UI-kit button theme with dark text on white, for the secondary button beside a standard one.
 */
package taurus;

public class WhiteButtonTheme extends DefaultButtonTheme {

    @Override
    public int getBackgroundColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getTextColor() {
        return 0xFF171A1D;
    }
}
