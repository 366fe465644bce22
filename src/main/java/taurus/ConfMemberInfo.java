/*
 * Abstract view of a conference member: nick, avatar URL, online status and profile, all supplied
 * by subclasses.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

public abstract class ConfMemberInfo {

    public abstract String getNick();

    public abstract String getAvatarUrl();

    public abstract boolean isOnline();

    public abstract UserProfileObject getProfile();

}
