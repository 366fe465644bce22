/*
 * What an extension's menu entry shows: its title and its icon.
 */
package com.alibaba.android.dingtalk.extension.action;

import android.graphics.drawable.Drawable;

public class MenuObject {

    public String title;
    public Drawable icon;
}
