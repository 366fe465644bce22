/*
 * Fallback color scheme that reads its colors from app resources through the shared app context
 * when it is built. Every new instance therefore looks the colors up again.
 */
package taurus;

public class DefaultColorScheme implements ColorScheme {
    private final int primaryColor;
    private final int textColor;
    private final int accentColor;
    private final int subtleColor;
    private final int linkColor;

    @Override
    public int getPrimaryColor() {
        return primaryColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public int getAccentColor() {
        return accentColor;
    }

    @Override
    public int getSubtleColor() {
        return subtleColor;
    }

    @Override
    public int getLinkColor() {
        return linkColor;
    }

    public DefaultColorScheme() {
        // Primary, text and accent all come from the same level 1 base color, subtle comes from
        // the level 2 base color and links from the blue 1 color. The app context must be set
        // before this constructor runs.
        this.primaryColor = AppContextHolder.get().getContext().getResources().getColor(AppResources2.ColorIds.ui_common_level1_base_color);
        this.textColor = AppContextHolder.get().getContext().getResources().getColor(AppResources2.ColorIds.ui_common_level1_base_color);
        this.accentColor = AppContextHolder.get().getContext().getResources().getColor(AppResources2.ColorIds.ui_common_level1_base_color);
        this.subtleColor = AppContextHolder.get().getContext().getResources().getColor(AppResources2.ColorIds.ui_common_level2_base_color);
        this.linkColor = AppContextHolder.get().getContext().getResources().getColor(AppResources2.ColorIds.ui_common_blue1_color);
    }
}
