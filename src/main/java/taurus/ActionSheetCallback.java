/*
 * The look of an action-sheet item as resource ids: size and color of the content text and of the
 * footnote, and the color of the icon font. DefaultActionSheetCallback gives the standard look.
 */
package taurus;

public interface ActionSheetCallback {
    int getContentTextSizeRes();

    int getContentTextColorRes();

    int getFootnoteTextSizeRes();

    int getFootnoteTextColorRes();

    int getIconFontColorRes();
}
