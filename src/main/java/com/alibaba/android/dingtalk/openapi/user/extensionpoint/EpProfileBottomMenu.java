/*
 * Extension point for an entry of the profile page's bottom menu. Besides the sorted-menu contract
 * (data binding with the profile shown, visibility, title and icon, click), an entry receives the
 * page's ProfileBottomContext before it handles clicks, so it can reach the activity and ask the
 * page to refresh the menu.
 */
package com.alibaba.android.dingtalk.openapi.user.extensionpoint;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;
import com.alibaba.android.dingtalk.userbase.extensionpoint.ProfileEntryObject;

public abstract class EpProfileBottomMenu extends EpSortMenu<ProfileEntryObject> {

    /** The profile page as seen by its bottom menu entries. */
    public interface ProfileBottomContext {
        Activity getActivity();

        ProfileEntryObject getProfile();

        /** Asks the page to query visibility and titles of the entries again. */
        void refreshMenu();
    }

    public abstract void attachContext(ProfileBottomContext profileBottomContext);
}
