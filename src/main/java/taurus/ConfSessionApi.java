/*
 * Defines the contract of a conference session component: reading its id, host, members, lock and
 * recording flags, muting the local user, and getting or setting the subscribe option. Observers
 * register and unregister in add and remove pairs, using the two nested listener interfaces for
 * member actions and member-list changes.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.SubscribeOption;

import java.util.List;

public interface ConfSessionApi extends MeetingComponent {

    void setSubscribeOption(SubscribeOption subscribeOption);

    void addMemberActionListener(MemberActionListener memberActionListener);

    void addMemberListener(MemberListener memberListener);

    void setSelfMuted(boolean muted);

    boolean hasMember(ConfMember member);

    ConfMember getHost();

    void removeMemberActionListener(MemberActionListener memberActionListener);

    void removeMemberListener(MemberListener memberListener);

    String getConfId();

    SubscribeOption getSubscribeOption();

    boolean isLocked();

    boolean isRecording();

    List<ConfMember> getMembers();

    interface MemberActionListener {
        void onMemberAction(ConfMember member, ConfMember target, String action);
    }

    /**
     * Member-list changes arrive either as one added and removed pair or as a batch of added
     * members.
     */
    interface MemberListener {
        void onMemberChanged(ConfMember added, ConfMember removed);

        void onMembersChanged(List<ConfMember> added);
    }
}
