/*
 * Feeds a member strip (the gallery list) with the current session's members: the members that
 * the given filter accepts (every member without a filter), in the session's order, together with
 * the focused member of the session's FocusController. The list is pushed again whenever a member
 * joins, leaves or changes state, or the focus moves; while paused nothing is pushed, and resume
 * pushes the current list at once. selectMember moves the focus.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;

public class GalleryPresenter implements IConfSession.MemberListener, FocusController.MemberChangeListener {
    private final MemberListListener view;
    private final Filter3<ConfMember> memberFilter;
    /**
     * Read once here and may be null; every method then does nothing.
     */
    private final IConfSession session;
    private boolean paused;

    public GalleryPresenter(MemberListListener view, Filter3<ConfMember> memberFilter) {
        this.view = view;
        this.memberFilter = memberFilter;
        this.session = ConfEngine.getInstance().getCurrentSession();
    }

    public void start() {
        if (session == null) {
            return;
        }
        session.addMemberListener(this);
        FocusController focusController = FocusController.forSession(session);
        if (focusController != null) {
            focusController.addMemberListener(this);
        }
        refresh();
    }

    public void resume() {
        paused = false;
        refresh();
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        if (session == null) {
            return;
        }
        session.removeMemberListener(this);
        FocusController focusController = FocusController.forSession(session);
        if (focusController != null) {
            focusController.removeMemberListener(this);
        }
    }

    public void selectMember(ConfMember member) {
        FocusController focusController = FocusController.forSession(session);
        if (focusController != null) {
            focusController.setFocusMember(member);
        }
    }

    private void refresh() {
        if (session == null || paused || view == null) {
            return;
        }
        List<ConfMember> members = session.filterMembers(memberFilter);
        FocusController focusController = FocusController.forSession(session);
        view.onMembersChanged(session, members, focusController != null ? focusController.getFocusMember() : null);
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent event) {
        refresh();
    }

    @Override
    public void onMemberAdd(ConfMember member) {
        refresh();
    }

    @Override
    public void onMemberRemove(ConfMember member) {
        refresh();
    }

    @Override
    public void onMemberChanged(ConfMember member) {
        refresh();
    }
}
