/*
 * Standard sizes of the picker wheels: row height (dp), text size (sp) and divider height (dp).
 */
package taurus;

public final class WheelDimens {
    public static final int ITEM_HEIGHT = 48;
    public static final int TEXT_SIZE = 17;
    public static final int DIVIDER_HEIGHT = 1;

    private WheelDimens() {
    }
}
