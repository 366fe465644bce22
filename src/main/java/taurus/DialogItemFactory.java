/*
 * Declares ways to create DtDialogItemBuilder instances from text, a string resource, a style or
 * an id, plus check and switch items from an enabled flag.
 */
package taurus;

import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkui.dialog.DtDialogItemBuilder;

/**
 * 对话框项构建器的工厂类
 *
 */
public interface DialogItemFactory {
    DtDialogItemBuilder createItem(String text);

    DtDialogItemBuilder createItem(@StringRes int resId);

    DtDialogItemBuilder createItem(DialogItemStyle style);

    DtDialogItemBuilder createItem(long id);

    DtDialogItemBuilder createCheckItem(boolean enabled);

    DtDialogItemBuilder createSwitchItem(boolean enabled);

    long getId();
}
