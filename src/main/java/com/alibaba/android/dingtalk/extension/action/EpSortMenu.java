/*
 * A menu entry that an extension contributes to a sorted menu (for example the profile page's
 * bottom menu or its name card rows). The host binds the page's data of type T to the entry, asks
 * whether to show and enable it, shows its MenuObject (title and icon) in the order of the sort
 * indexes (entries without one go last) and passes clicks on.
 */
package com.alibaba.android.dingtalk.extension.action;

import android.app.Activity;

public abstract class EpSortMenu<T> implements EpAction {

    /** Gives the entry the data of the page it appears on; ignored unless overridden. */
    public void bindData(T data) {
    }

    public abstract MenuObject getMenuObject();

    public boolean isVisible() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    /** Position of the entry in its menu, lower first; null when the entry has no fixed place. */
    public Integer getSortIndex() {
        return null;
    }

    public void onClick(Activity activity) {
    }
}
