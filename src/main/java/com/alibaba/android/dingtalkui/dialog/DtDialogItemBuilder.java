/*
 * One item of a list dialog: its text, id, look (DialogItemStyle) and whether it can be chosen
 * (enabled) and is drawn as active. Setters return the builder so an item is set up in one chain.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;

import taurus.CommonDialogItemStyle;
import taurus.DialogItemStyle;

public class DtDialogItemBuilder {

    private final Context context;
    private CharSequence text;
    private long itemId;
    /** Items given no style of their own take the common one. */
    private DialogItemStyle style = new CommonDialogItemStyle();
    private boolean enabled = true;
    private boolean active = true;

    public DtDialogItemBuilder(Context context) {
        this.context = context;
    }

    public DtDialogItemBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public DtDialogItemBuilder setText(int resId) {
        this.text = context != null ? context.getText(resId) : null;
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public DtDialogItemBuilder setItemId(long itemId) {
        this.itemId = itemId;
        return this;
    }

    public long getItemId() {
        return itemId;
    }

    public DtDialogItemBuilder setItemStyle(DialogItemStyle style) {
        this.style = style;
        return this;
    }

    public DialogItemStyle getStyle() {
        return style;
    }

    public DtDialogItemBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DtDialogItemBuilder setActive(boolean active) {
        this.active = active;
        return this;
    }

    public boolean isActive() {
        return active;
    }
}
