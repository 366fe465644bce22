/*
 * Keeps, while the local member is host, the list of other active non-host members who are
 * requesting to speak, and publishes it into the session statistics. setSession registers a role
 * listener and evaluates host state. Becoming host subscribes to member permission streams and
 * seeds the list from members holding the speaker permission, and losing host unsubscribes and
 * clears it. Each later permission update adds or removes one member, and every change rewrites
 * the shared statistics attributes. markReady removes both listeners, and from then on isReady()
 * turns every callback into a no-op.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description : 管理发送申请发言消息逻辑
 */

public class ApplySpeakBehavior extends BaseConfBehavior {
    private static final String TAG = "ApplySpeakBehavior";
    private static int sBehaviorInstanceCount = 0;
    private UserAgentService mPermissionManager;
    /**
     * Starts as the empty list, is replaced by the seeded list on becoming host, and is set to
     * null on losing host. handleSpeakerPermission creates an ArrayList when it finds null.
     */
    private List<ConfMember> mRequestingMembers = Collections.emptyList();
    private IConfSession mSession;
    private ConfMember mSelf;
    /**
     * Starts false, so a self that is already host at setSession runs the host branch, while a
     * non-host self changes nothing.
     */
    private boolean mSelfIsHost;

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        mSession = session;
        if (mSession == null) {
            return;
        }
        mPermissionManager = mSession.getComponent(UserAgentService.class);
        mSelf = mSession.getSelf();
        if (mSelf != null) {
            mSelf.addStateChangeListener(mStateChangeListener);
            updateHostState(mSelf.isHost(true));
        }
    }

    @Override
    public void markReady() {
        super.markReady();
        if (mSelf != null) {
            mSelf.removeStateChangeListener(mStateChangeListener);
        }
        if (mPermissionManager != null) {
            mPermissionManager.removeMemberStreamListener(mMemberStreamAdapter);
        }
    }

    private ConfMember.StateChangeListener mStateChangeListener = new ConfMember.StateChangeListener() {
        @Override
        public void onStateChange(ConfMember.StateChangeEvent event) {
            // Ignores events after markReady or without a session. Only role changes of the local
            // member are acted on.
            if (isReady() || mSession == null) {
                DDLog.d(TAG, "onStateChange failed: destroyed");
                return;
            }
            if (event.getMember() == mSelf) {
                if (event.getType() == ConfMember.StateType.Role) {
                    updateHostState(mSelf.isHost(true));
                }
            }
        }
    };

    private boolean updateHostState(boolean isHost) {
        // Acts only on a real change and returns whether one happened. For example, false then
        // true calls onHostStateChanged(true), and a second true returns false without doing
        // anything.
        if (isHost != mSelfIsHost) {
            mSelfIsHost = isHost;
            onHostStateChanged(mSelfIsHost);
            return true;
        }
        return false;
    }


    private void onHostStateChanged(boolean isHost) {
        if (isReady() || mSession == null) {
            DDLog.d(TAG, "[onHostStateChange] failed: destroyed");
            return;
        }
        if (isHost) {
            if (mPermissionManager != null) {
                DDLog.d(TAG, "[onHostStateChange] addListener");
                mPermissionManager.addMemberStreamListener(mMemberStreamAdapter);
            }
            // Seeds the list from the session's members holding the speaker permission. A message
            // is published only when at least one is found.
            List<ConfMember> requesting = ConfMemberUtils2.getMembersWithPermission(mSession, "dingtalk_speaker_permission");
            mRequestingMembers = requesting;
            if (requesting != null && requesting.size() > 0) {
                addApplyMessage();
            }
        } else {
            if (mPermissionManager != null) {
                DDLog.d(TAG, "[onHostStateChange] removeListener");
                mPermissionManager.removeMemberStreamListener(mMemberStreamAdapter);
            }
            mRequestingMembers = null;
            removeApplyMessage();
        }
    }


    private UserAgentService.MemberStreamListener mMemberStreamAdapter = new UserAgentService.MemberStreamListener() {
        @Override
        public void onTrackChanged(ConfMember member, String key, PermissionInfo oldState, PermissionInfo newState) {
            // Updates are dropped unless the local member is host and the new state is non-null.
            if (!mSelfIsHost || newState == null) {
                DDLog.d(TAG, "onMemberPermissionChange failed:not host");
                return;
            }
            if (TextUtils.equals(key, "dingtalk_speaker_permission") && "dingtalk_speaker_permission".equals(newState.permissionKey)) {
                handleSpeakerPermission(member, newState);
            }
        }
    };

    /**
     * 根据成员的发言权限变化，维护申请发言的成员列表
     */
    private void handleSpeakerPermission(ConfMember member, PermissionInfo state) {
        if (mSession == null || isReady()) {
            DDLog.d(TAG, "handleSpeakerPermission failed: destroyed");
            return;
        }
        if (member == null) {
            DDLog.d(TAG, "handleSpeakerPermission failed: member null");
            return;
        }
        if (member.isSelf()) {
            DDLog.d(TAG, "handleSpeakerPermission failed: member is self");
            return;
        }
        // A member counts as requesting only when it is not host, is Active and is requesting. Any
        // other combination, such as a denial, removes it.
        if (!member.isHost(true) && member.getAttendState() == ConfMember.AttendState.Active && state.isRequesting()) {
            DDLog.d(TAG, "handleSpeakerPermission new request");
            if (mRequestingMembers == null) {
                mRequestingMembers = new ArrayList<>();
            }
            // The contains check stops duplicates, so a repeated request from a listed member
            // neither adds a second entry nor republishes.
            if (!mRequestingMembers.contains(member)) {
                mRequestingMembers.add(member);
                addApplyMessage();
            }
        } else {
            if (mRequestingMembers != null) {
                DDLog.d(TAG, "handleSpeakerPermission remove request");
                // The remove path republishes even when the member was not in the list.
                mRequestingMembers.remove(member);
                removeApplyMessage();
            } else {
                removeApplyMessage();
                DDLog.c(TAG, "handleSpeakerPermission remove request failed:null");
            }
        }
    }

    private void removeApplyMessage() {
        DDLog.d(TAG, "ApplySpeakBehavior remove msg");
        refreshApplyList();
        mSession.getStatistics().setAttribute("k_apply_speak_msg_type", "v_apply_speak_msg_remove");
        // A null list is reported as count 0.
        mSession.getStatistics().setAttribute("k_apply_speak_msg",
                String.valueOf(mRequestingMembers == null ? 0 : mRequestingMembers.size()));
    }

    private void addApplyMessage() {
        DDLog.d(TAG, "ApplySpeakBehavior add msg");
        refreshApplyList();
        mSession.getStatistics().setAttribute("k_apply_speak_msg_type", "v_apply_speak_msg_add");
        // Always reached with a non-null list, because both callers assign mRequestingMembers
        // first.
        mSession.getStatistics().setAttribute("k_apply_speak_msg", String.valueOf(mRequestingMembers.size()));
    }

    private void refreshApplyList() {
        // Reuses the ArrayList already stored under "k_apply_speak_list", clearing and refilling
        // it in place, so anything holding that list sees the new contents. A new list is created
        // only the first time.
        ArrayList<ConfMember> list = (ArrayList<ConfMember>) mSession.getStatistics().getAttribute("k_apply_speak_list");
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        if (!CollectionUtils.isEmpty(mRequestingMembers)) {
            list.addAll(mRequestingMembers);
        }
        mSession.getStatistics().setAttribute("k_apply_speak_list", list);
    }
}
