/*
 * Look of a prominent action-sheet row: headline-size content text in the first-level colour and a
 * caption-size footnote in the second-level colour. Under the TeleUI theme, TeleUiTextColorStyle
 * gives it the level-1 and level-2 theme colours.
 */
package taurus;

import com.alibaba.taurus.R;

public class PrimaryActionSheetStyle implements ActionSheetCallback {

    @Override
    public int getContentTextSizeRes() {
        return R.dimen.ui_common_headline2_text_size;
    }

    @Override
    public int getContentTextColorRes() {
        return R.color.ui_common_level1_base_color;
    }

    @Override
    public int getFootnoteTextSizeRes() {
        return R.dimen.ui_common_caption_text_size;
    }

    @Override
    public int getFootnoteTextColorRes() {
        return R.color.ui_common_level2_base_color;
    }

    @Override
    public int getIconFontColorRes() {
        return R.color.ui_common_level2_base_color;
    }
}
