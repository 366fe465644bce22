/*
 * The default look of an action-sheet item: headline-size content text in the first-level text
 * color, caption-size footnote in the third-level color, and icons in the second-level color.
 */
package taurus;

import com.alibaba.taurus.R;

public class DefaultActionSheetCallback implements ActionSheetCallback {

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
