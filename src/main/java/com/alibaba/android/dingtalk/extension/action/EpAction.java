/*
 * An action an extension contributes to a slot of the app (a settings row, a menu entry, a tab);
 * the slot decides how to show it by its kind (EpTextAction, EpSwitchAction, ...).
 */
package com.alibaba.android.dingtalk.extension.action;

public interface EpAction {
}
