/*
 * Icon helpers for title-bar menus. tint returns the icon wrapped so that it takes the common
 * action icon colour, whatever colour it was drawn in.
 */
package taurus;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class IconUtils {

    private IconUtils() {
    }

    public static Drawable tint(Drawable icon) {
        Drawable wrapped = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(wrapped, StringResolver.getColor(AppResources2.ColorIds.ui_common_action_icon_color));
        return wrapped;
    }
}
