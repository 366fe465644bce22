/*
 * Describes one menu item's look: colour resource, typeface and id.
 */
package taurus;

import android.graphics.Typeface;

/**
 * 菜单的单个Item样式类
 *
 */
public interface DialogItemStyle {
    int getTextColorRes();

    Typeface getTypeface();

    int getId();
}
