/*
 * The plain look of a list-dialog item, used when an item is given no style of its own:
 * first-level text colour in the default typeface. Under the TeleUI theme, TeleUiStyle gives such
 * items the theme's level-1 colour.
 */
package taurus;

import android.graphics.Typeface;

import com.alibaba.taurus.R;

public class CommonDialogItemStyle implements DialogItemStyle {

    @Override
    public int getTextColorRes() {
        return R.color.ui_common_level1_base_color;
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    @Override
    public int getId() {
        return 0;
    }
}
