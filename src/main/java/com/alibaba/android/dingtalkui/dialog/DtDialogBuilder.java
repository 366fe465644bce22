/*
 * Builds an action sheet: the items (DtActionSheetItemBuilder) and the listener that hears which
 * one was chosen, by index. create gives the dialog, which shows each item's text and closes after
 * a choice.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;

import java.util.ArrayList;
import java.util.List;

public class DtDialogBuilder {

    private final Context context;
    private final List<DtActionSheetItemBuilder> items = new ArrayList<>();
    private DialogInterface.OnClickListener onClickListener;

    public DtDialogBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public DtDialogBuilder setItems(List<DtActionSheetItemBuilder> items, DialogInterface.OnClickListener listener) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.onClickListener = listener;
        return this;
    }

    public List<DtActionSheetItemBuilder> getItems() {
        return items;
    }

    public DialogInterface.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public Dialog create() {
        ActionMenuDialog dialog = new ActionMenuDialog(context);
        List<ActionMenuDialog.MenuWrapper> menus = new ArrayList<>();
        for (DtActionSheetItemBuilder item : items) {
            CharSequence text = item == null ? null : item.getText();
            menus.add(new ActionMenuDialog.MenuWrapper(null, text == null ? "" : text.toString()));
        }
        dialog.setMenus(menus);
        dialog.setMenuClickListener(new ActionMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(DialogInterface d, int which) {
                if (onClickListener != null) {
                    onClickListener.onClick(d, which);
                }
            }
        });
        return dialog;
    }
}
