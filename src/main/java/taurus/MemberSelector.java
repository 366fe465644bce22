/*
 * Holds the session's selected interaction member, an optional search filter and a single
 * listener. pickMember searches the session with the filter, which by default is any non-self
 * member, and falls back to self. The result is not stored; callers store it with setMember.
 * notifyListener only signals a change, and setting a new listener replaces the old one.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

/**
 * 选择互动成员
 *
 */
public class MemberSelector extends SessionExtra {
    private ConfMember member;
    private Filter3<ConfMember> filter;
    /**
     * Only one listener is held; setListener(null) detaches it.
     */
    private SelectorListener listener;

    public static MemberSelector forSession(IConfSession session) {
        return getExtra(session, MemberSelector.class);
    }


    public void setMember(ConfMember member) {
        this.member = member;
    }


    public void setFilter(Filter3<ConfMember> filter) {
        this.filter = filter;
    }

    public ConfMember getMember() {
        return member;
    }

    /**
     * 选择焦点成员. 过滤掉当前用户，如果不存在，则选择自己。
     * 业务可以使用setFilter替换
     */
    public ConfMember pickMember() {
        //查找需要选择用户
        if (session == null) {
            return null;
        }

        // A custom filter replaces the default entirely, including its null and self checks.
        ConfMember member = session.findMember(this.filter == null ? new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember confUser) {
                return confUser != null && !confUser.isSelf();
            }
        } : this.filter);
        if (member == null) {
            member = session.getSelf();
        }

        return member;
    }

    public void setListener(SelectorListener listener) {
        this.listener = listener;
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }

    }

    public interface SelectorListener {
        void onChanged();
    }


}
