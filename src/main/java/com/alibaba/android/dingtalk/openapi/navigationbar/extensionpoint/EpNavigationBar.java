/*
 * Extension point for a tab of the main navigation bar. An extension supplies the tab's name, its
 * icon, whether it is fixed in the bar (always shown) or only in the "more" list, and the fragment
 * that fills the page. A tab is visible unless the extension says otherwise. _getUniqueId names the
 * tab for the navigator: the value of the class's @RegisterPlugin registration if there is one,
 * otherwise the class name.
 */
package com.alibaba.android.dingtalk.openapi.navigationbar.extensionpoint;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.extension.action.EpAction;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

public abstract class EpNavigationBar implements EpAction {

    public abstract String getName();

    public abstract Drawable getIcon();

    public abstract boolean isFixed();

    public abstract Fragment getFragment();

    public boolean isVisible() {
        return true;
    }

    public String _getUniqueId() {
        for (Class<?> c = getClass(); c != null && c != EpNavigationBar.class; c = c.getSuperclass()) {
            RegisterPlugin registration = c.getAnnotation(RegisterPlugin.class);
            if (registration != null && !TextUtils.isEmpty(registration.value())) {
                return registration.value();
            }
        }
        return getClass().getName();
    }
}
