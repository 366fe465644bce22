/*
 * One row of a profile form (the personal card): the item of the user's profile page that it
 * shows, which its row views bind and its click handlers act on.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.ProfileUserData;

public class ProfileItem {

    private final ProfileUserData.ItemInfoBean profileItemInfo;

    public ProfileItem(ProfileUserData.ItemInfoBean profileItemInfo) {
        this.profileItemInfo = profileItemInfo;
    }

    public ProfileUserData.ItemInfoBean getProfileItemInfo() {
        return profileItemInfo;
    }
}
