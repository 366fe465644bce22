/*
 * Tracks the session's focused member and focused page (a SubscribedStream), and notifies two
 * listener lists when either changes. setFocusMember stores the member and then chooses the page
 * as the best-scoring node for it; setFocusPage works the other way, taking the member from the
 * stream. ensureFocus and resetFocus fall back to pickDefaultMember when the current member is
 * null, kicked, or rejected by a filter. forSession gives one instance per session, cached as a
 * session extra.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.LinkedList;
import java.util.List;

/**
 * 重点用户控制器
 *
 */
public class FocusController extends SessionExtra {

    /**
     * The setters below change these two fields together; updateFocusPage changes only the page.
     */
    protected ConfMember focusMember;
    protected SubscribedStream focusPage;

    /**
     * Listeners are notified in the order they were added.
     */
    protected List<MemberChangeListener> memberListeners = new LinkedList<>();
    protected List<PageChangeListener> pageListeners = new LinkedList<>();


    public static FocusController forSession(IConfSession session) {
        return getExtra(session, FocusController.class);
    }

    @Override
    public void bind(IConfSession session) {
        super.bind(session);
    }

    public void addMemberListener(MemberChangeListener listener) {
        // Null and duplicate listeners are ignored, so adding the same one twice registers it
        // once.
        if (listener != null && !memberListeners.contains(listener)) {
            memberListeners.add(listener);
        }
    }

    public void removeMemberListener(MemberChangeListener listener) {
        if (listener != null) {
            memberListeners.remove(listener);
        }
    }

    public void addPageListener(PageChangeListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void removePageListener(PageChangeListener listener) {
        if (listener != null) {
            pageListeners.remove(listener);
        }
    }

    public ConfMember getFocusMember() {
        return focusMember;
    }

    /**
     * 成员关注变化
     *
     * @param confMember 有效的与会成员
     */
    public void setFocusMember(ConfMember confMember) {
        // 重点用户变化
        if (focusMember != confMember) {
            focusMember = confMember;

            // Member listeners fire only when the reference changed, but the page is still
            // evaluated again below even for the same member.
            for (MemberChangeListener listener : memberListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onMemberChanged(focusMember);
            }
        }

        // 重点页面变化
        updateFocusPage();
    }

    public void setFocusPage(SubscribedStream stream) {
        SubscribedStream oldPage = focusPage;
        // Page listeners get the old and new page first, then member listeners fire even if the
        // member is unchanged. For example, switching between two streams of the same member still
        // notifies member listeners with that member.
        if (oldPage != stream) {
            focusPage = stream;
            // A null stream also clears the focus member.
            focusMember = stream == null ? null : stream.getMember();

            // 重点页面变化
            for (PageChangeListener pageChangeListener : pageListeners) {
                if (pageChangeListener == null) {
                    continue;
                }
                pageChangeListener.onPageChanged(oldPage, focusPage);
            }

            // 重点成员变化
            for (MemberChangeListener memberChangeListener : memberListeners) {
                if (memberChangeListener == null) {
                    continue;
                }
                memberChangeListener.onMemberChanged(focusMember);
            }
        }
    }

    public void clearPageIfFocused(SubscribedStream stream) {
        // This is a reference comparison: only the currently focused stream clears the focus.
        if (focusPage == stream) {
            setFocusPage(null);
        }
    }

    public void refresh() {
        // Does nothing while no member is focused.
        if (focusMember != null) {
            updateFocusPage();
        }
    }

    private void updateFocusPage() {
        MemberNodeManager man = MemberNodeManager.getInstance(session);
        // Without a MemberNodeManager the page stays as it is; when the best node differs, only
        // page listeners are told, because the member is unchanged.
        if (man != null) {
            SubscribedStream bestPage = MemberNodes.findBest(session, focusMember, new MemberNodes.DefaultNodeScorer());
            SubscribedStream oldPage = focusPage;
            if (oldPage != bestPage) {
                focusPage = bestPage;
                for (PageChangeListener listener : pageListeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onPageChanged(oldPage, focusPage);
                }
            }
        }
    }

    public SubscribedStream getFocusPage() {
        return focusPage;
    }

    public void resetFocus() {
        // With no filter, the current focus is replaced only when it is null or kicked.
        ensureFocus(null);
    }

    /**
     * 校验焦点成员是否符合预期，如果不符合，则使用默认的成员
     *
     * @param focusFilter 焦点成员过滤器
     */
    public void ensureFocus(Filter3<ConfMember> focusFilter) {
        // 焦点成员是否合法
        if (focusMember == null || !matchesFilter(focusMember, focusFilter)) {
            // 焦点成员不合法时，缺省使用有视频的其他成员
            setFocusMember(pickDefaultMember());
        }
    }

    /**
     * 成员是否符合预期
     *
     * @param filter 成员过滤器
     */
    private boolean matchesFilter(ConfMember member, Filter3<ConfMember> filter) {
        // Kicked members never match; a null filter accepts every other non-null member.
        return member != null
                && member.getAttendState() != ConfMember.AttendState.Kicked
                && (filter == null || filter.filter(member));
    }


    /**
     * 选择焦点成员. 过滤掉当前用户，如果不存在，则选择自己。
     */
    public ConfMember pickDefaultMember() {
        //查找需要选择用户
        if (session == null) {
            // Without a session there is no default, and ensureFocus then sets a null focus.
            return null;
        }

        // Takes a non-self member that has video; with none, for example only the local user plus
        // members without video, it falls back to self.
        ConfMember member = session.findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember confUser) {

                if (confUser == null) {
                    return false;
                }
                return !confUser.isSelf() && confUser.hasVideoStream();
            }
        });
        if (member == null) {
            member = session.getSelf();
        }

        return member;
    }


    public interface MemberChangeListener {
        void onMemberChanged(ConfMember member);
    }

    public interface PageChangeListener {
        /**
         * 重点页面变化
         */
        void onPageChanged(SubscribedStream oldPage, SubscribedStream newPage);

        /**
         * 重点页面的通知接口
         */
        @Deprecated
        void onPageSelected(SubscribedStream selectedPage);
    }
}
