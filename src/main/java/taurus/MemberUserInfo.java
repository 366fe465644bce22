/*
 * Adapts a conference member to UserInfo2 using only the member's uid and agent nick, and returns
 * fixed defaults for avatar, org names, activity and mobile. The numeric id is parsed once and
 * cached. The nickname falls back to the cached contact profile and is written back into the
 * agent.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.UserAgent;

import java.util.List;

public class MemberUserInfo implements UserInfo2 {

    private ConfMember member;
    /**
     * Null means the uid has not been parsed yet. A non-numeric uid such as "abc" stores 0, and
     * that 0 stays cached, so parsing is never retried.
     */
    private Long cachedUserId = null;

    public MemberUserInfo(ConfMember member) {
        this.member = member;
    }

    @Override
    public long getUserId() {
        if (cachedUserId != null) {
            return cachedUserId;
        }

        try {
            cachedUserId = Long.parseLong(member.getUid());
        } catch (NumberFormatException e) {
            cachedUserId = 0L;
        }

        return cachedUserId;
    }

    @Override
    public String getNickName() {
        UserAgent agent = member.getAgent();
        // When the agent nick is empty, the profile nick is looked up by id and stored into the
        // shared agent object, so later calls skip the lookup. The method returns "" rather than
        // null.
        if (TextUtils.isEmpty(agent.userNick)) {
            String nick = UserProfileUtils.getNick(ContactUtils.getUserProfileFromCache2(getUserId()));
            if (!TextUtils.isEmpty(nick)) {
                agent.userNick = nick;
            }
        }

        return agent.userNick == null ? "" : agent.userNick;
    }

    @Override
    public String getDisplayName() {
        return getNickName();
    }

    @Override
    public String getAvatarMediaId() {
        // 默认头像
        return "@lALPDhmOwAKjhlpQUA";
    }

    @Override
    public String getOrgName() {
        return "";
    }

    @Override
    public String getAuthOrgName() {
        return "";
    }

    @Override
    public void fetchMobile(DataCallback<String> callback) {
        // Always answers synchronously with null.
        callback.onDataReceived(null);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isSelf() {
        return member.isSelf();
    }

    @Override
    public boolean matchesUid(String pstnParticipantUid) {
        return member.getUid().equals(pstnParticipantUid);
    }

    @Override
    public List<Long> getOrgIds() {
        return null;
    }
}
