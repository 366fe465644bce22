/*
 * Keeps the member roster of one conference session in three lists: every member in order, those
 * whose attend state is Active, and a primary-group list that is built on first use. attachSession
 * must run first. It reads the session's gray flags, puts the local user at the head, registers
 * for server pushes and watches the self member for being kicked. Pushed member and permission
 * events go through onPushEvent into handleUserModelList and handleUserModel, which create, update
 * or drop members. insertMember, removeMember and onStateChange keep the lists in step and notify
 * member, order and session-event listeners.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会议会话成员信息管理者
 */
public class ConfSessionMembers implements ConfMember.StateChangeListener, ConfPushEventDispatcher.ConfPushEventHandler {

    private static final String TAG = "ConfSessionMembers";
    /**
     * Ordered list of every known member, including the self member. It is also the monitor that
     * insertMember, removeMember, findMember and the list copiers synchronize on.
     */
    private List<ConfMember> allMembers = new LinkedList<>();
    /**
     * Unmodifiable live view over allMembers. It stays null unless attachSession turns read-only
     * views on, so getMemberView returns null in that case.
     */
    private List<ConfMember> allMembersView;
    /**
     * 在线成员
     */
    private List<ConfMember> activeMembers = new LinkedList<>();
    /**
     * Live read-only view over activeMembers. It is null under the same condition as
     * allMembersView.
     */
    private List<ConfMember> activeMembersView;

    /**
     * Null until getSpecialMembers first builds it. While it is null, insertMember and
     * onStateChange skip all primary-group bookkeeping.
     */
    private List<ConfMember> specialMembers = null;
    private List<ConfMember> specialMembersView;

    private ConfMember inviter;
    private ConfMember selfMember;
    private int memberTotal;
    private int memberOnline;

    /**
     * Copy-on-write lists, so a listener may add or remove listeners while being notified without
     * disturbing the loop in progress.
     */
    private List<IConfSession.MemberListener> memberListeners = new CopyOnWriteArrayList<>();
    private List<Releasable> memberOrderListeners = new CopyOnWriteArrayList<>();
    private List<IConfSession.LifecycleListener> syncInfoListeners = new CopyOnWriteArrayList<>();

    /**
     * Read from the session config in attachSession. When true, threadChecker is created there,
     * and each guarded method passes its own label to checkThreadFor.
     */
    private boolean threadCheckEnabled;
    private ThreadChecker threadChecker;
    private boolean useReadOnlyViews;
    /**
     * Taken from GrayFeatures.isGroupNicknameUpdateEnabled. When true, handleUserModelList asks
     * CalleeInfoManager to collect active callees after each batch.
     */
    private boolean largeConf = false;

    private IConfSession session;

    public ConfSessionMembers() {
    }

    /**
     * Only stores the session. Flags, the self member and push registration are set up by
     * attachSession.
     */
    public ConfSessionMembers(IConfSession session) {
        this.session = session;
    }

    /**
     * Order matters here: flags are read before the thread checker and views are made, and
     * ensureSelfMember must run before getSelfMember is dereferenced to add the kick listener. If
     * the session or its config is null, every flag keeps its previous value.
     */
    public void attachSession(IConfSession session) {
        this.session = session;

        if (this.session != null && this.session.getSessionConfig() != null) {
            threadCheckEnabled = session.getSessionConfig().getProperty(SessionConfig.GrayKey.MEMBERS_THREAD_CHECKER_ENABLE);
            useReadOnlyViews = session.getSessionConfig().getProperty(SessionConfig.GrayKey.MEMBERS_THREAD_CHECKER_ENABLE);
            largeConf = GrayFeatures.isGroupNicknameUpdateEnabled(this.session);
        }
        if (threadCheckEnabled) {
            threadChecker = new ThreadChecker(TAG, true);
            threadChecker.checkThreadFor("initSession");
        }

        if (useReadOnlyViews) {
            allMembersView = Collections.unmodifiableList(allMembers);
            activeMembersView = Collections.unmodifiableList(activeMembers);
        }

        ensureSelfMember();

        ConfPushEventDispatcher.getInstance().addPushEventHandler(this);

        // Reacts only to an Attend change that leaves the self member Kicked, and then sets a
        // fixed retry code on the session. With FIX_LEAVE_KICKED on, the code is set only while
        // the session state is Running.
        getSelfMember().addStateChangeListener(new ConfMember.StateChangeListener() {
            @Override
            public void onStateChange(ConfMember.StateChangeEvent event) {
                if (event == null || event.getMember() == null) {
                    return;
                }
                if (event.getType() == ConfMember.StateType.Attend) {
                    if (event.getMember().getAttendState() == ConfMember.AttendState.Kicked && event.getMember().isSelf()) {
                        // 自己被踢出
                        if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_LEAVE_KICKED)) {
                            if (ConfSessionMembers.this.session.getState() == IConfSession.ConfState.Running) {
                                ConfSessionMembers.this.session.setRetryCount(10002);
                            }
                        } else {
                            ConfSessionMembers.this.session.setRetryCount(10002);
                        }
                    }
                }
            }
        });
    }

    /**
     * After this, handleUserModelList, handleUserModel and both push handlers return early,
     * because session is null.
     */
    public void detachSession() {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("destroy");
        }
        session = null;

        ConfPushEventDispatcher.getInstance().removePushEventHandler(this);
    }

    /**
     * Creates the self member only once, so a second attachSession keeps the existing one. Its uid
     * is empty when no AvatarService is registered. Index 0 puts it at the head of the list; on an
     * empty list that is the same as appending.
     */
    private void ensureSelfMember() {
        // 设置自己
        if (getSelfMember() != null) {
            return;
        }
        selfMember = new ConfMember.Builder(session)
                .withUserId(getSelfUid())
                .withSelf(true)
                .build();
        insertMember(0, selfMember);
    }

    /**
     * Presence is judged by uid plus session id, not by object identity. A member whose session id
     * is empty matches any entry with the same uid, because getMember treats an empty session id
     * as a wildcard.
     */
    public boolean containsMember(ConfMember member) {
        return member != null && getMember(member.getUid(), member.getSessionId()) != null;
    }

    /**
     * uid和sessionId联合判断
     *
     * @param uid       uid
     * @param sessionId sessionId
     * @return 如果同时满足uid和sessionId则返回对应成员，sessionId可以为空
     */
    public ConfMember getMember(final String uid, final String sessionId) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("getMember");
        }

        // Example: uid "a" with a null sessionId returns the first member whose uid is "a",
        // whatever its session id. With "s1", only a member holding both values matches.
        return findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                if (member == null) {
                    return false;
                }
                if (!TextUtils.equals(uid, member.getUid())) {
                    return false;
                }
                return TextUtils.isEmpty(sessionId) || TextUtils.equals(sessionId, member.getSessionId());
            }
        });
    }

    /**
     * Returns the first match in list order. TextUtils.equals treats two nulls as equal, so a null
     * argument matches a member whose session id is null.
     */
    public ConfMember getMemberBySession(final String sessionId) {
        return findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                return member != null && TextUtils.equals(sessionId, member.getSessionId());
            }
        });
    }


    /**
     * 获取第一个非自己的成员
     *
     * @return member
     */
    public ConfMember getRemoteMember() {
        // Returns the first non-self member in the current list order, or null when only the self
        // member is known.
        return findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                return member != null && !member.isSelf();
            }
        });
    }

    @Deprecated
    public List<ConfMember> getMembers(Filter3<ConfMember> memberFilter) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("getMemberList");
        }
        // Builds a fresh ArrayList under the lock, so callers may keep or change it without
        // touching the roster. A null filter copies every member.
        synchronized (allMembers) {
            List<ConfMember> members = new ArrayList<>();
            if (memberFilter == null) {
                members.addAll(allMembers);
                return members;
            }

            for (ConfMember member : allMembers) {
                if (member != null && memberFilter.filter(member)) {
                    members.add(member);
                }
            }
            return members;
        }
    }

    public int getMemberCount() {
        return allMembers.size();
    }

    /**
     * A null filter counts every member. Otherwise the filter is called for every entry, null
     * entries included, unlike findMember and getMembers, which skip nulls.
     */
    public int countMembers(Filter3<ConfMember> memberFilter) {
        if (memberFilter == null) {
            return getMemberCount();
        }
        int count = 0;
        for (ConfMember member : allMembers) {
            if (memberFilter.filter(member)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Scans in list order under the lock and returns the first non-null member that the filter
     * accepts. A null filter always yields null.
     */
    public ConfMember findMember(Filter3<ConfMember> memberFilter) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("getMember");
        }
        synchronized (allMembers) {
            for (ConfMember member : allMembers) {
                if (member != null && memberFilter != null && memberFilter.filter(member)) {
                    return member;
                }
            }
            return null;
        }
    }

    @Deprecated
    public List<ConfMember> getActiveMembers() {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("getActiveMemberList");
        }
        // The view is live, so it reflects later changes to activeMembers. It is null when
        // read-only views are off.
        return activeMembersView;
    }

    @Deprecated
    public List<ConfMember> getMemberView() {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("getMemberList");
        }
        return allMembersView;
    }

    @Deprecated
    public List<ConfMember> filterActiveMembers(Filter3<ConfMember> memberFilter) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("getActiveMemberList");
        }

        // Locks allMembers even though it reads activeMembers, because insertMember and
        // removeMember change both lists under that same lock.
        synchronized (allMembers) {
            List<ConfMember> members = new ArrayList<>();
            if (memberFilter == null) {
                members.addAll(activeMembers);
                return members;
            }

            for (ConfMember member : activeMembers) {
                if (member != null && memberFilter.filter(member)) {
                    members.add(member);
                }
            }
            return members;
        }
    }

    public int getActiveMemberCount() {
        return activeMembers.size();
    }

    public void notifySyncStart() {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("onSyncConferenceInfoStart");
        }
        // Calls onStart on each sync listener in registration order, and notifySyncFinish mirrors
        // it with onStop. Nothing here makes the two come in pairs.
        for (IConfSession.LifecycleListener listener : syncInfoListeners) {
            listener.onStart();
        }
    }

    public void notifySyncFinish() {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("onSyncConferenceInfoFinish");
        }
        for (IConfSession.LifecycleListener listener : syncInfoListeners) {
            listener.onStop();
        }
    }

    public ConfMember getSelfMember() {
        return selfMember;
    }

    public ConfMember getInviter() {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("getInviter");
        }
        return inviter;
    }

    public void setInviter(ConfMember inviter) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("setInviter");
        }
        this.inviter = inviter;
    }

    /**
     * Returns the first member in list order whose isHost is true, or null.
     */
    public ConfMember getHost() {
        return findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                return member != null && member.isHost();
            }
        });
    }

    public List<ConfMember> getRemoteMembers() {
        return getMembers(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                return member != null && !member.isSelf();
            }
        });
    }

    public void addMember(ConfMember member) {
        insertMember(-1, member);
    }

    /**
     * Shared add path: addMember passes -1, meaning append, and ensureSelfMember passes 0. Any
     * index outside 0..size-1 appends. A member already present by uid and session id is dropped
     * silently, so one pushed twice is added once.
     */
    private void insertMember(int index, ConfMember member) {
        if (member == null) {
            return;
        }
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("addMember");
        }
        synchronized (allMembers) {
            if (member == null) {
                return;
            }
            if (containsMember(member)) {
                return;
            }
            if (specialMembers != null && ConfUtils.isPrimaryGroupMember(member)) {
                specialMembers.add(member);
            }

            DDLog.d(TAG, StringUtils3.concat("addMember: index = ", String.valueOf(index), ", member = ",
                    String.valueOf(member.getAgent())) +
                    ", state = " + member.getAttendState());
            if (index >= 0 && index < allMembers.size()) {
                allMembers.add(index, member);
            } else {
                allMembers.add(member);
            }
            // Only members that are already Active on insertion enter activeMembers. Later attend
            // changes are tracked in onStateChange.
            if (member.getAttendState() == ConfMember.AttendState.Active) {
                activeMembers.add(member);
            }
            // Links the member back to this roster; removeMember clears the link again.
            member.setConfSessionMembers(this);
            // Changes on the member's remote extension are forwarded through
            // MemberAttributeListener.
            if (member.getRemoteExtension() != null) {
                member.getRemoteExtension().addKeyValueListener(new MemberAttributeListener(member, session));
            }
            // Listeners run inside the allMembers lock, so a listener that blocks holds up every
            // other roster access.
            for (IConfSession.MemberListener listener : memberListeners) {
                listener.onMemberAdd(member);
            }

            // If MemberPriority moves the new member in allMembers, the same move is applied to
            // activeMembers and order listeners are told. Otherwise no order event fires.
            if (MemberPriority.updatePriority(allMembers, member)) {
                MemberPriority.updatePriority(activeMembers, member);
                notifyMemberOrderChanged();
            }
        }
    }

    private void notifyMemberOrderChanged() {
        for (Releasable listener : memberOrderListeners) {
            if (listener != null) {
                listener.run();
            }
        }
    }

    public void removeMember(ConfMember member) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("removeMember");
        }
        synchronized (allMembers) {
            if (member == null) {
                return;
            }
            // Matching here uses List equality, not the uid and session-id check used on
            // insertion. Listeners hear onMemberRemove only when the member was actually in the
            // roster.
            if (allMembers.contains(member)) {
                allMembers.remove(member);
                activeMembers.remove(member);
                member.setConfSessionMembers(null);
                for (IConfSession.MemberListener listener : memberListeners) {
                    listener.onMemberRemove(member);
                }
            }
        }
    }

    public void addMemberListener(IConfSession.MemberListener listener) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("addMemberListener");
        }
        // Null and already-registered listeners are ignored, so each listener gets at most one
        // call per event. The other add methods below follow the same rule.
        if (listener != null && !memberListeners.contains(listener)) {
            memberListeners.add(listener);
        }
    }

    public void removeMemberListener(IConfSession.MemberListener listener) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("removeMemberListener");
        }
        if (listener != null && memberListeners.contains(listener)) {
            memberListeners.remove(listener);
        }
    }

    public void addSyncInfoListener(IConfSession.LifecycleListener listener) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("addSyncConfInfoListener");
        }
        if (listener != null && !syncInfoListeners.contains(listener)) {
            syncInfoListeners.add(listener);
        }
    }

    public void removeSyncInfoListener(IConfSession.LifecycleListener listener) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("removeSyncConfInfoListener");
        }
        if (listener != null && syncInfoListeners.contains(listener)) {
            syncInfoListeners.remove(listener);
        }
    }

    public void addMemberOrderListener(Releasable listener) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("addMemberOrderListener");
        }
        if (listener != null && !memberOrderListeners.contains(listener)) {
            memberOrderListeners.add(listener);
        }
    }


    public void removeMemberOrderListener(Releasable listener) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("removeMemberOrderListener");
        }
        // Unlike the other removers there is no contains check. Removing an absent listener just
        // leaves the list unchanged.
        if (listener != null) {
            memberOrderListeners.remove(listener);
        }
    }

    @Override
    public void onPushEvent(com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent pushEvent) {
        if (pushEvent == null) {
            return;
        }
        // Routes by event type: type 2 is cast to a member event and type 10 to a permission
        // event. castOrNull yields null for a mismatched class, and both handlers ignore null.
        if (2 == pushEvent.eventType) {
            com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent.ConfMemberPushEvent event = CastUtils.castOrNull(pushEvent, com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent.ConfMemberPushEvent.class);
            handleMemberPush(event);
        } else if (10 == pushEvent.eventType) {
            com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent.ConfPermissionPushEvent event = CastUtils.castOrNull(pushEvent, com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent.ConfPermissionPushEvent.class);
            handlePermissionPush(event);
        }
    }

    private void handlePermissionPush(com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent.ConfPermissionPushEvent event) {
        if (session == null || event == null || CollectionUtils4.isEmpty(event.permissionInfoList)) {
            return;
        }

        if (!TextUtils.equals(session.getLocalUserId(), event.confId)) {
            return;
        }

        Map<ConfMember, Map<String, PermissionInfo>> memberPermissionMaps = new HashMap<>();
        // Each entry that has a user id is converted by ModelConverter and stored by its permission
        // key (the key the member's readers ask for, e.g. "dingtalk_speaker_permission") in a
        // map, which is then handed to the matching roster member. Users not in the roster are
        // logged and skipped.
        for (com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionInfoModel item : event.permissionInfoList) {
            if (item.user == null || TextUtils.isEmpty(item.user.userId)) {
                continue;
            }

            ConfMember member = getMember(item.user.userId, null);
            if (member == null) {
                DDLog.d(TAG, "handlePermissionPush member null:" + item.user.userId);
                continue;
            }

            Map<String, PermissionInfo> permissionMap = memberPermissionMaps.get(member);
            if (permissionMap == null) {
                permissionMap = new HashMap<>(1);
                memberPermissionMaps.put(member, permissionMap);
            }

            PermissionInfo permissionInfo = ModelConverter.toPermissionInfo(item);
            permissionMap.put(permissionInfo.permissionKey, permissionInfo);
            member.setPermissionInfos(permissionMap);
        }
    }

    private void handleMemberPush(final com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent.ConfMemberPushEvent memberPushEvent) {

        if (session == null || memberPushEvent == null || CollectionUtils4.isEmpty(memberPushEvent.userModels)) {
            return;
        }

        if (!TextUtils.equals(session.getLocalUserId(), memberPushEvent.confId)) {
            return;
        }

        // Pushed batches always pass reliable as true, so a pushed self entry is applied.
        handleUserModelList(memberPushEvent.userModels, memberPushEvent.changeScene, true);
    }

    /**
     * reliable 为 false 时跳过自己的用户信息
     */
    public void handleUserModelList(List<MoziConfUserModel> userModels, String changeScene, boolean reliable) {
        DDLog.d(TAG, "handleUserModelList: " + "change scene " + changeScene + ", reliable " + reliable);
        if (session == null) {
            return;
        }
        if (CollectionUtils4.isEmpty(userModels)) {
            return;
        }
        for (MoziConfUserModel userModel : userModels) {
            if (!reliable && StringUtils3.equalsSafe(userModel.userId, getSelfUid())) {
                continue;
            }
            handleUserModel(userModel, changeScene);
        }

        // Runs once after the whole batch, not once per user.
        if (largeConf ) {
            CalleeInfoManager calleeInfoManager = CalleeInfoManager.getInstance(session);
            if (calleeInfoManager != null) {
                calleeInfoManager.collectActiveCallees();
            }
        }
    }

    public void handleUserModel(MoziConfUserModel userModel, String changeScene) {
        if (session == null || userModel == null) {
            return;
        }
        Log.d(TAG, "handleUserModel uid:" + userModel.userId + " pid:" + userModel.participantId + " changeScene:" + changeScene);
        String uid = String.valueOf(userModel.userId);
        // Members are matched by uid alone here, with no session id. An unknown user is converted
        // and added unless it arrives already Kicked. A known user goes to the self branch or the
        // remote branch below.
        ConfMember member = getMember(uid, null);
        if (member == null) {
            // Self is decided by comparing with getSelfUid(), which is empty when no AvatarService
            // is registered.
            member = ModelConverter.toConfMember(userModel, getSelfUid().equals(uid), session);
            if (member.getAttendState() != ConfMember.AttendState.Kicked) {
                addMember(member);
            }
            return;
        }

        if (member.isSelf()) {
            boolean handleUser = false;
            // Example: self session id "p1" with a pushed participantId of "p1" is applied. An
            // empty participantId is applied only while the self member is still Inviting. Any
            // other id belongs to another session of the same user.
            if (TextUtils.equals(member.getSessionId(), userModel.participantId)) {
                handleUser = true;
            } else {
                if (TextUtils.isEmpty(userModel.participantId)) {
                    if (member.getAttendState() == ConfMember.AttendState.Inviting) {
                        handleUser = true;
                    }
                }
            }
            if (handleUser) {
                // For host2 sessions, an update older than the stored one is dropped. A stored
                // lastModifyTime of 50 against an incoming 40 returns with no change.
                if (userModel != null && userModel.lastModifyTime != null && session.isHost2()) {
                    if (userModel.lastModifyTime < member.getLastModifyTime()) {
                        DDLog.a(TAG, "handleUserModel newLastModifyTime:" + userModel.lastModifyTime + " getLastModifyTime:" + member.getLastModifyTime());
                        return;
                    }
                }
                ModelConverter.applyUserModelWithRole(userModel, member, changeScene, session);

                // A self member that ends up Leaved with sub code 7 sets a fixed retry code on the
                // session.
                if (member.getAttendState() == ConfMember.AttendState.Leaved
                        && member.getSubCode() == 7) {
                    session.setRetryCount(10006);
                }
            } else {
                // Another session of the same user that started after this one joined sets a
                // different retry code. joinTime 1000 with startTimestamp 1500 triggers it; a
                // joinTime of 0 never does.
                if (member.getJoinTime() > 0 && ConvertUtil2.toLong(userModel.startTimestamp) > member.getJoinTime()) {
                    session.setRetryCount(10003);
                }
            }
        } else {
            // Remote updates that started before the member's known join time are stale and
            // dropped. A startTimestamp of 100 against a joinTime of 200 returns at once.
            if (ConvertUtil2.toLong(userModel.startTimestamp) < member.getJoinTime()) {
                return;
            }
            if (userModel != null && userModel.lastModifyTime != null && session.toggleRecording(false)) {
                if (TextUtils.isEmpty(userModel.participantId)) {
                    // ignore
                } else {
                    if (userModel.participantId.equals(member.getSessionId())) {
                        if (userModel.lastModifyTime < member.getLastModifyTime()) {
                            DDLog.a(TAG, "handleUserModel newLastModifyTime:" + userModel.lastModifyTime + " getLastModifyTime:" + member.getLastModifyTime());
                            return;
                        }
                    }
                }
            }
            // Applies the model. A member that ends up Kicked is removed through removeMember, so
            // listeners hear onMemberRemove.
            ModelConverter.applyUserModelWithRole(userModel, member, changeScene, session);

            if (member.getAttendState() == ConfMember.AttendState.Kicked) {
                removeMember(member);
            }
        }
    }

    /**
     * Looks up the AvatarService bean on every call and returns an empty string when it is absent.
     */
    private String getSelfUid() {
        AvatarService avatarService = BeanContext.get(AvatarService.class);
        return avatarService == null ? "" : avatarService.getId();
    }


    @Override
    public void onStateChange(final ConfMember.StateChangeEvent event) {
        if (event == null || event.getMember() == null) {
            return;
        }
        // The work runs on the main thread without the allMembers lock, in this order:
        // activeMembers, specialMembers, priority reorder, member listeners, then the session
        // event dispatcher.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only Attend changes move a member in or out of activeMembers. Active adds it,
                // and any other attend state removes it.
                if (event.getType() == ConfMember.StateType.Attend) {
                    if (event.getMember().getAttendState() == ConfMember.AttendState.Active) {
                        activeMembers.add(event.getMember());
                    } else {
                        activeMembers.remove(event.getMember());
                    }
                }

                // Once the special list exists, primary-group membership is rechecked on every
                // state change, and the contains check keeps each member in it at most once.
                if (specialMembers != null) {
                    if (ConfUtils.isPrimaryGroupMember(event.getMember())) {
                        if (!specialMembers.contains(event.getMember())) {
                            specialMembers.add(event.getMember());
                        }
                    } else {
                        specialMembers.remove(event.getMember());
                    }
                }

                // Unlike insertMember, a reorder here adjusts only allMembers before the order
                // listeners are notified.
                if (MemberPriority.updatePriority(allMembers, event.getMember())) {
                    notifyMemberOrderChanged();
                }

                for (IConfSession.MemberListener listener : memberListeners) {
                    listener.onMemberStateChange(event);
                }

                SessionObserver.getInstance().onMemberEvent(session, event);
            }
        });
    }

    public void syncMemberCount(int memberTotal, int memberOnline) {
        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("syncMemberCount");
        }
        this.memberTotal = memberTotal;
        this.memberOnline = memberOnline;
    }

    public List<ConfMember> getSpecialMembers() {
        // Meant only for host2 sessions. Any other session reports the unreachable path and gets a
        // new empty list.
        if (!session.isHost2()) {
            RuntimeChecks.reportUnreachable("getSpecialMembers isLargeConf false");
            return new LinkedList<>();
        }

        if (threadCheckEnabled) {
            threadChecker.checkThreadFor("getSpecialMembers");
        }
        synchronized (allMembers) {
            // The first call builds the list from allMembers. Later calls reuse it, because
            // insertMember and onStateChange keep it current once it exists.
            if (specialMembers == null) {
                specialMembers = new LinkedList<>();
                for (ConfMember member : allMembers) {
                    if (ConfUtils.isPrimaryGroupMember(member)) {
                        specialMembers.add(member);
                    }
                }

                if (useReadOnlyViews) {
                    specialMembersView = Collections.unmodifiableList(specialMembers);
                }
            }


            // With read-only views on, the caller gets a live view that follows later changes.
            // Otherwise the caller gets a snapshot copy made under the lock.
            if (useReadOnlyViews) {
                return specialMembersView;
            }
            List<ConfMember> specialMembersCopied = new ArrayList<>();
            specialMembersCopied.addAll(specialMembers);
            return specialMembersCopied;
        }
    }

    public IConfSession getSession() {
        return session;
    }

    /**
     * Turns remote-extension key changes into member state. A sticky_time change fires a Sticky
     * notification, and a personality_status change sets the chat state parsed from the value.
     * Other keys are ignored.
     */
    static class MemberAttributeListener implements PropertyStore.KeyValueListener {
        private ConfMember member;
        private final IConfSession session;

        MemberAttributeListener(ConfMember confMember, IConfSession session) {
            this.member = confMember;
            this.session = session;
        }

        @Override
        public void onValueSet(String key, String value) {
            if (member == null) {
                return;
            }

            if ("sticky_time".equals(key)) {
                member.notifyState(ConfMember.StateType.Sticky);
                return;
            }

            if ("personality_status".equals(key)) {
                member.setChatState(ConfMember.ChatState.getChatState(value));
                return;
            }

        }
    }
}
