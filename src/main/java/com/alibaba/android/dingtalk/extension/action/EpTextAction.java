/*
 * An action shown as a row of text: its text, whether it is visible and what a click does (null
 * when the row is not clickable).
 */
package com.alibaba.android.dingtalk.extension.action;

import android.view.View;

public abstract class EpTextAction implements EpAction {

    public abstract String getText();

    public abstract boolean getVisible();

    public abstract View.OnClickListener getOnClickListener();
}
