/*
 * An action shown as a row with a switch: its text, whether the switch starts checked, and the
 * listeners for a change of the switch and for a click on it (either may be null).
 */
package com.alibaba.android.dingtalk.extension.action;

import android.view.View;
import android.widget.CompoundButton;

public abstract class EpSwitchAction implements EpAction {

    public abstract String getText();

    public abstract boolean isChecked();

    public abstract CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener();

    public abstract View.OnClickListener getSwitchOnClickListener();
}
