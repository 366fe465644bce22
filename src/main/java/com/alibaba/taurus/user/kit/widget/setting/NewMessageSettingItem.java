/*
 * The "new message notification" row of the Me tab: a tips row whose tip tells whether the app may
 * post notifications (empty when it may, the closed text when it may not).
 */
package com.alibaba.taurus.user.kit.widget.setting;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.taurus.uikit.widget.settingitem.TipsSettingItem;

import taurus.AppResources13;

public class NewMessageSettingItem extends TipsSettingItem {

    public NewMessageSettingItem(Context context) {
        this(context, null);
    }

    public NewMessageSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** enabled: notifications are allowed for the app (MessageStateHelper.getState). */
    public void setState(boolean enabled) {
        setTips(enabled ? "" : getResources().getString(AppResources13.StringRes.new_msg_close));
        setPointVisibility(!enabled);
    }
}
