/*
 * Look of a secondary action-sheet row: content text in the second-level colour and a caption-size
 * footnote in the third-level colour. Under the TeleUI theme, TeleUiTextColorStyle gives its
 * footnote and icon the level-3 and level-2 theme colours and keeps its content colour.
 */
package taurus;

import com.alibaba.taurus.R;

public class SecondaryActionSheetStyle implements ActionSheetCallback {

    @Override
    public int getContentTextSizeRes() {
        return R.dimen.ui_common_headline2_text_size;
    }

    @Override
    public int getContentTextColorRes() {
        return R.color.ui_common_level2_base_color;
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
