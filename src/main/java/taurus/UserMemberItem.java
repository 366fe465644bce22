/*
 * Wraps a UserProfileObject as a ConfMemberInfo, taking the nick and profile from it; a null
 * profile makes getNick throw NullPointerException.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

public class UserMemberItem extends ConfMemberInfo {
    private UserProfileObject profile;
    public UserMemberItem(UserProfileObject profile) {
        super();
        this.profile = profile;
    }

    @Override
    public String getNick() {
        return profile.nick;
    }

    @Override
    public String getAvatarUrl() {
        return profile.nick;
    }

    @Override
    public UserProfileObject getProfile() {
        return profile;
    }

    @Override
    public boolean isOnline() {
        // Always reports offline.
        return false;
    }
}
