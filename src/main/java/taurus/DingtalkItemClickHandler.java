/*
 * Text style of a choosable row of an action sheet (as against the title row, which takes
 * DefaultActionSheetCallback): first-level text in the headline size. Under the TeleUI theme,
 * TeleUiTextColorStyle gives these rows the level-1 colour and the title row level 3.
 */
package taurus;

import com.alibaba.taurus.R;

public class DingtalkItemClickHandler implements ActionSheetCallback {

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
        return R.color.ui_common_level3_base_color;
    }

    @Override
    public int getIconFontColorRes() {
        return R.color.ui_common_level2_base_color;
    }
}
