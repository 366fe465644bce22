/*
 * Toggle row data. state is an int meant to match STATE_OFF (0) or STATE_ON (1), but the class
 * does not limit it to those values.
 */
package taurus;

public class ToggleItem {
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public String title;
    public String subtitle;
    public String iconUrl;
    public String actionUrl;
    public int state;

    public ToggleItem() {
    }
}
