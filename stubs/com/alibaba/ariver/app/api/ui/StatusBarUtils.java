/*
 * Stand-in for StatusBarUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.app.api.ui;

import androidx.fragment.app.FragmentActivity;

public class StatusBarUtils {
    public static int getStatusBarHeight(FragmentActivity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
