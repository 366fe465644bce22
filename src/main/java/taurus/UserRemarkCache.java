/*
 * The remark a user is shown under: the alias the current user gave them, else their nick, as
 * the contact module holds them; null when it holds no profile of the user.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

public class UserRemarkCache {

    private static final UserRemarkCache INSTANCE = new UserRemarkCache();

    public static UserRemarkCache getInstance() {
        return INSTANCE;
    }

    public String getRemark(long uid) {
        UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfile(uid);
        if (profile == null) {
            return null;
        }
        return TextUtils.isEmpty(profile.alias) ? profile.nick : profile.alias;
    }
}
