/*
 * What an extension's entry on the "mine"/settings page shows: its title, icon and the text on
 * its action side.
 */
package com.alibaba.android.dingtalk.openapi.user.model;

import android.graphics.drawable.Drawable;

public class SettingMenuObject {

    public String title;
    public Drawable icon;
    public String actionTitle;
}
