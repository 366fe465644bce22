/*
 * Decorates another UserInfo2 so that a member's non-blank agent nick replaces the delegate's nick
 * and display name. Every other call is forwarded to the delegate unchanged.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;

import java.util.List;

public class OverrideUserInfo implements UserInfo2 {

    private UserInfo2 delegate;
    private ConfMember member;

    public OverrideUserInfo(UserInfo2 delegate, ConfMember member) {
        this.delegate = delegate;
        this.member = member;
    }

    @Override
    public long getUserId() {
        return delegate.getUserId();
    }

    @Override
    public String getNickName() {
        // Without a member, the delegate's nick is used as is.
        if (member == null) {
            return delegate.getNickName();
        }

        // Assumes the member has an agent; a blank nick falls back to the delegate.
        String userNick = member.getAgent().userNick;
        return StringUtils3.isBlank(userNick) ? delegate.getNickName() : userNick;
    }

    @Override
    public String getDisplayName() {
        if (member == null) {
            // Without a member, the delegate's display name is used as is.
            return delegate.getDisplayName();
        }

        String userNick = member.getAgent().userNick;
        // fallback 到底层的 delegate, 让其返回默认的名字
        return StringUtils3.isBlank(userNick) ? delegate.getDisplayName() : userNick;
    }

    @Override
    public String getAvatarMediaId() {
        return delegate.getAvatarMediaId();
    }

    @Override
    public String getOrgName() {
        return delegate.getOrgName();
    }

    @Override
    public String getAuthOrgName() {
        return delegate.getAuthOrgName();
    }

    @Override
    public void fetchMobile(DataCallback<String> callback) {
        delegate.fetchMobile(callback);
    }

    @Override
    public boolean isActive() {
        return delegate.isActive();
    }

    @Override
    public boolean isSelf() {
        return delegate.isSelf();
    }

    @Override
    public boolean matchesUid(String pstnParticipantUid) {
        return delegate.matchesUid(pstnParticipantUid);
    }

    @Override
    public List<Long> getOrgIds() {
        return delegate.getOrgIds();
    }
}
