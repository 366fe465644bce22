/*
 * Drives a two-person video view: the fragment's second slot always shows the local participant,
 * and the first slot shows one other member chosen through the session's MemberSelector. Without
 * autoSelect the presenter reacts to the session's member add and remove events; with autoSelect
 * it reacts to the selector's onChanged instead. Every path ends in updateMember, which picks a
 * member again and pushes it to the fragment. stop must undo the registration that start made, and
 * resume also binds the secondary render to the session again.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.moziapp.fragment.VideoConfP2PModeFragment;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

/**
 * 点对点模式presenter
 *
 */
public class P2PModePresenter implements IConfSession.MemberListener, MemberSelector.SelectorListener {
    //==============================业务组件===================================
    private VideoConfP2PModeFragment fragment;
    private IConfSession session;
    private ConfMember member;
    /**
     * Fixed at construction, this flag decides which listener start registers and which one stop
     * removes, so the two always match.
     */
    private final boolean autoSelect;

    //==============================外部接口===================================

    public P2PModePresenter(Context context, VideoConfP2PModeFragment fragment) {
        this(context, fragment, false);
    }

    public P2PModePresenter(Context context, VideoConfP2PModeFragment fragment, boolean autoSelect) {
        this.fragment = fragment;
        // The session is read once here and may be null; the listener setup is then skipped, but
        // updateMember still runs.
        session = ConfEngine.getInstance().getCurrentSession();
        this.autoSelect = autoSelect;
    }

    public void start() {
        if (session != null) {
            fragment.setSecondMember(session, session.getSelf());
            //监听成员变化
            if (!autoSelect) {
                session.addMemberListener(this);
            } else {
                MemberSelector selector = MemberSelector.forSession(session);
                if (selector != null) {
                    selector.setListener(this);
                }
            }
        }
        // This runs even with a null session: getExtra returns null for a null session, so
        // pickMember yields null and the first slot is cleared.
        updateMember();
    }

    public void stop() {

        if (session != null) {
            if (!autoSelect) {
                session.removeMemberListener(this);
            } else {
                MemberSelector selector = MemberSelector.forSession(session);
                if (selector != null) {
                    selector.setListener(null);
                }
            }
        }
    }

    public void resume() {
        updateMember();
        if (session != null) {
            session.bindRender(fragment.getSecondaryRender(), null);
        }
    }

    public IConfSession getSession() {
        return session;
    }

    private void updateMember() {
        member = pickMember();
        fragment.setFirstMember(session, member);
    }

    public void release() {
    }

    public ConfMember getMember() {
        return member;
    }

    public void setFocusMember(ConfMember member) {
        FocusController focusController = FocusController.forSession(session);
        if (focusController != null) {
            focusController.setFocusMember(member);
        }
    }

    /**
     * Returns null, leaving the selector untouched, when there is no selector, when the stored
     * member is the local user, when nobody is found, or when the search falls back to the local
     * user. For example, in a call with only the local user, selector.pickMember returns self, and
     * the first slot stays empty. Any other pick is stored in the selector before it is returned.
     */
    private ConfMember pickMember() {
        MemberSelector selector = MemberSelector.forSession(session);
        if (selector == null) {
            return null;
        }

        ConfMember lastMember = selector.getMember();
        if (lastMember != null && lastMember.isSelf()) { //已选中自己时不再选择
            return null;
        }
        ConfMember member = selector.pickMember();
        if (member == null) {
            return null;
        }
        if (member.isSelf()) {
            return null;
        }
        selector.setMember(member);
        return member;
    }

    @Override
    public void onMemberAdd(ConfMember member) {

        MemberSelector selector = MemberSelector.forSession(session);
        // The new member is stored only when nothing is selected yet; updateMember then runs
        // selector.pickMember again, and that result overwrites the stored member.
        if (selector != null && selector.getMember() == null) {
            selector.setMember(member);
            updateMember();
        }
    }

    @Override
    public void onMemberRemove(ConfMember member) {
        MemberSelector selector = MemberSelector.forSession(session);
        // This is a reference comparison, so only the currently selected member is cleared;
        // updateMember runs for every removal anyway.
        if (selector != null && selector.getMember() == member) {
            selector.setMember(null);
        }
        updateMember();
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent event) {

    }

    @Override
    public void onChanged() {
        updateMember();
    }

}
