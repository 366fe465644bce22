/*
 * Declares the contract for a meeting-group component. It covers synchronous reads of the current
 * group's state and metadata, and setters for timeout, auto-join and title. Fetch, query and
 * submit calls are asynchronous and report back through Callback3. Listeners registered with
 * addListener receive MeetingGroupEvent instances, such as the timeout and title events declared
 * alongside. It extends the empty MeetingComponent marker, so it can be held wherever components
 * are typed by that marker.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupConfigModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupModel;

import java.util.List;

public interface MeetingGroupManager extends MeetingComponent {
    String getGroupOwnerId();

    boolean isGroupFull();

    void setTimeout(long durationSec);

    void setAutoJoin(boolean enabled);

    long getTimeout();

    long getCreateTime();

    void fetchGroupIds(Callback3<List<String>> callback3);

    boolean isGroupOpen();

    boolean isGroupJoined();

    MoziMeetingGroupModel getGroup();

    void setGroupEnabled(boolean enabled, Callback3 callback3);

    boolean isGroupRecording();

    MoziMeetingGroupModel getCachedGroup();

    String getGroupTitle();

    void setGroupTitle(String groupTitle);

    boolean isGroupLocked();

    boolean isGroupMuted();

    void removeListener(GroupEventListener listener);

    void addListener(GroupEventListener listener);

    String getGroupId();

    /**
     * updateHint is a boxed Long, so callers may pass null here.
     */
    void updateGroup(MoziMeetingGroupModel group, Long updateHint);

    void fetchGroup(String groupId, Callback3 callback3);

    void queryGroups(List<String> groupIds, boolean loadDetail, Callback3<List<MoziMeetingGroupModel>> callback3);

    void fetchGroupList(Callback3 callback3);

    InviteEvent getGroupState();

    void applyConfig(MoziMeetingGroupConfigModel configModel);

    int getMemberCount();

    void fetchMembers(Callback3<List<SessionInfo2>> callback3);

    MeetingGroupConfig getGroupSettings();

    String getGroupDescription();

    String getGroupCreator();

    AskHelpEvent getGroupMeta(String groupId);

    void submitGroupRequest(AskHelpEvent askHelpEvent, Callback3 callback3);

    /**
     * Single-method listener for group events; because it has one abstract method it can be
     * supplied as a lambda.
     */
    interface GroupEventListener {
        void onGroupEvent(MeetingGroupEvent event);
    }
}
