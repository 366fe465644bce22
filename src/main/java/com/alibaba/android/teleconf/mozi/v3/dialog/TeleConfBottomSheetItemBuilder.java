/*
 * One row of the meeting's bottom sheet, built from an action sheet item: its id, title,
 * footnote and whether it can be tapped come from the item; on top it carries a decorating text
 * shown after the title and whether choosing it closes the sheet (a row that does not close the
 * sheet shows a red dot).
 */
package com.alibaba.android.teleconf.mozi.v3.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;

import taurus.ActionSheetCallback;

public class TeleConfBottomSheetItemBuilder {

    private final DtActionSheetItemBuilder item;
    private final Context context;
    private boolean closeOnSelect;
    private CharSequence content;

    public TeleConfBottomSheetItemBuilder(DtActionSheetItemBuilder item, Context context) {
        this.item = item;
        this.context = context;
        this.closeOnSelect = item == null || item.isDismissOnClick();
    }

    public DtActionSheetItemBuilder getItem() {
        return item;
    }

    public Context getContext() {
        return context;
    }

    public long getId() {
        return item == null ? 0 : item.getId();
    }

    public CharSequence getTitle() {
        return item == null ? null : item.getText();
    }

    public CharSequence getFootnote() {
        return item == null ? null : item.getFootnote();
    }

    public boolean hasFootnote() {
        return !TextUtils.isEmpty(getFootnote());
    }

    public boolean isClickable() {
        return item == null || item.isClickable();
    }

    public boolean isCloseOnSelect() {
        return closeOnSelect;
    }

    public void setCloseOnSelect(boolean closeOnSelect) {
        this.closeOnSelect = closeOnSelect;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    /**
     * The item's style when it is an ActionSheetCallback, else null.
     */
    public ActionSheetCallback getStyle() {
        Object style = item == null ? null : item.getStyle();
        return style instanceof ActionSheetCallback ? (ActionSheetCallback) style : null;
    }
}
