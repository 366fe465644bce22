/*
 * Holds the display settings for one call list item: its text fields, section, style, count and
 * three theme colors read from the app resources.
 */
package taurus;

public class CallItemStyle {
    public String label;
    /**
     * -1 means the item is not yet in any section.
     */
    public int sectionIndex = -1;
    public int itemStyle = 0;
    public int count;
    public String title = null;
    public String subtitle = null;
    public String detailText = null;
    public String hint = null;
    public String badge = null;

    public int levelOneColor;
    public int grayColor;
    public int fgColor;

    public CallItemStyle() {
        // Looking up the colors needs the application context from AppContextHolder, so an
        // instance can only be created once that context is available.
        levelOneColor = AppContextHolder.getInstance().getContext().getResources().getColor(AppResources9.UiColors.ui_common_level1_base_color);
        grayColor = AppContextHolder.getInstance().getContext().getResources().getColor(AppResources9.UiColors.ui_common_gray1_color);
        fgColor = AppContextHolder.getInstance().getContext().getResources().getColor(AppResources9.UiColors.ui_common_fg_color);
    }
}
