/*
 * Opens the card (profile page) of a user picked in a member list.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

public final class UserCardNavigator {

    private UserCardNavigator() {
    }

    public static void openUserCard(Activity activity, long uid) {
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, uid);
    }
}
