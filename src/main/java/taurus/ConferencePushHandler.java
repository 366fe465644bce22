/*
 * Listens to conference push events from ConfSdk and turns them into changes to the member list,
 * the current user's view, the timeline of records, toasts and callbacks on the running conference
 * screen. The constructor builds four BundleListener instances, registers them at once, and keeps
 * them in fields so that unregisterListeners can detach the same objects later. Each listener does
 * the same steps in order. It filters by event type and data class, calls notifyPushReceived,
 * converts the model into a push object, drops pushes for other conferences, logs, and then
 * branches on the action string. All listeners share adapter, subAdapter, recordAdapter,
 * maxVisibleCount and the ConferenceManager singleton state.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.activities.TeleConfRunningActivity;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.sdk.idl.model.ConfChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfErrorPushModle;
import com.alibaba.android.teleconf.sdk.idl.model.MemberChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.StatusChangedModel;
import com.alibaba.android.teleconf.sdk.objects.ConfMemberInfoObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.protocol.media.MediaIdManager;

/**
 * handle conference push.
 */
public class ConferencePushHandler {
    /**
     * Per-user view for the member matched by isCurrentUser or by ConferenceManager's caller id.
     * It gets the same state, mute, end-reason and sharing updates that adapter gets for other
     * members.
     */
    private ParticipantView subAdapter;
    /**
     * Member list. It answers membership, name, status and mute queries, and keeps an optional
     * tail tip entry that must stay after the members.
     */
    private TeleConferenceAdapter adapter;
    /**
     * Timeline of timestamped text entries. The extra type argument of addTimedRecordWithType is 0
     * for most entries and 3 for noise prompts.
     */
    private MemberRecordAdapter recordAdapter;
    /**
     * Source of localized strings. getLocalizedString returns null when this is null.
     */
    private TeleConfRunningActivity activity;
    /**
     * One less than TeleConfManager's member maximum. When adapter.getCount() is below it, a
     * manager gets a tail tip formatted with maxVisibleCount + 1. For example, a maximum of 10
     * gives 9 here and a tip that shows 10.
     */
    private int maxVisibleCount;
    /**
     * May be null. Every call site checks it before use.
     */
    private TeleConfRunningActivity.ConfOperResultListener callback;

    /**
     * Kept as fields so removeListener gets the exact instances that were passed to addListener.
     */
    ListenerRegistry.BundleListener conferenceChangedListener;
    ListenerRegistry.BundleListener memberChangedListener;
    ListenerRegistry.BundleListener statusChangedListener;
    ListenerRegistry.BundleListener errorListener;

    private static final String TAG = ConferencePushHandler.class.getSimpleName();
    /**
     * Labels indexed by the redial count parsed from a redial hangup action. Index 0 yields "1",
     * and counts of 5 or more have no label.
     */
    String[] redialIndexes = {"1", "2", "3", "4", "5"};

    /**
     * Registers with the ConfSdk singleton during construction. The anonymous listeners hold this
     * handler, and through it the activity and adapters, until unregisterListeners is called.
     */
    public ConferencePushHandler(TeleConfRunningActivity activity, ParticipantView subAdapter, TeleConferenceAdapter adapter,
                                 MemberRecordAdapter recordAdapter, TeleConfRunningActivity.ConfOperResultListener listener) {
        this.activity = activity;
        this.subAdapter = subAdapter;
        this.adapter = adapter;
        this.recordAdapter = recordAdapter;
        this.callback = listener;
        registerListeners();
        // Computed after registration, from TeleConfManager's member maximum.
        maxVisibleCount = TeleConfManager.getInstance().getMemberNumberMax() - 1;
    }

    /**
     * Detaches all four listeners. The fields are set in the constructor, so none of them is null
     * here.
     */
    public void unregisterListeners() {
        ConfSdk.getInstance().removeListener(conferenceChangedListener);
        ConfSdk.getInstance().removeListener(memberChangedListener);
        ConfSdk.getInstance().removeListener(statusChangedListener);
        ConfSdk.getInstance().removeListener(errorListener);
    }

    /**
     * Each create call must run before the matching addListener, because the listener fields stay
     * null until then.
     */
    private void registerListeners() {
        createConfChangedListener();
        createMemberChangedListener();
        createStatusChangedListener();
        createErrorListener();
        ConfSdk.getInstance().addListener(conferenceChangedListener);
        ConfSdk.getInstance().addListener(memberChangedListener);
        ConfSdk.getInstance().addListener(statusChangedListener);
        ConfSdk.getInstance().addListener(errorListener);
    }

    /**
     * Handles event types 2000 or 2005 that carry ConfChangedModel data. After filtering, only the
     * "end-conference" action has an effect.
     */
    private void createConfChangedListener() {
        conferenceChangedListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                if (bundleEvent != null && (bundleEvent.type == 2000
                    || bundleEvent.type == 2005)
                    && bundleEvent.data instanceof ConfChangedModel) {
                    // Runs before the conference-id filter, so the callback hears about every
                    // correctly typed push, even ones dropped just below.
                    notifyPushReceived();
                    ConfChangedModel model = (ConfChangedModel) bundleEvent.data;
                    ConfChanged push = new ConfChanged();
                    push.fromModel(model);

                    //如果不是自己的团队电话会议，则不予处理PUSH消息
                    if (!isMyConference(push.conferenceId) || TextUtils.isEmpty(push.action) ||
                        (push.confType != null && push.confType == 2)) {
                        // Reached when the id differs from ConferenceManager's, the action is
                        // empty, or confType equals 2. A null confType passes the check.
                        TraceLog.log("tele_conf", TAG, "Receive CONF_CHANGED Push, not my conf id " + push.conferenceId);
                        return;
                    }
                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                    builder.append("CONF_CHANGED Push,");
                    builder.append("confId " + push.conferenceId + ",");
                    builder.append("host " + push.hostess +  ",");
                    builder.append("action " + push.action + ",");
                    builder.append("cause " + push.cause);
                    TraceLog.log("tele_conf", "conference_call", builder.toString());
                    //结束会议
                    if ("end-conference".equals(push.action)) {
                        // The toast appears only while ConferenceManager still reports the
                        // conference as ongoing, so the check must come before setStatus marks
                        // it ended. notifyActivity(true) then asks the callback to finish and
                        // exit.
                        recordAdapter.addTimedRecord(getLocalizedString(TeleConfResources.StringRes.conf_txt_terminated), System.currentTimeMillis());
                        if (ConferenceManager.getInstance().isConfOnGoing()) {
                            ActivityUtils.showToastRes(TeleConfResources.StringRes.conf_txt_already_terminated);
                        }
                        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                        notifyActivity(true);
                    }
                }
            }
        };
    }

    /**
     * Handles event types 2001 or 2007 that carry MemberChangedModel data, for the add-member and
     * remove-member actions.
     */
    private void createMemberChangedListener() {
        memberChangedListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent message) {
                if (message == null ||
                        (message.type != 2001
                         && message.type != 2007)
                        || !(message.data instanceof MemberChangedModel)) {
                    // Only a null message is logged. A wrong type or data class returns silently.
                    if (message == null) {
                        DebugLog.debug(TAG, "Receive CONF_PUSH_MEMBER_CHANGED Push, message is null, return");
                    }
                    return;
                }
                // Forwards the push before the conference filter, as the other listeners do.
                notifyPushReceived();
                MemberChangedModel model = (MemberChangedModel) message.data;
                MemberChanged push = new MemberChanged();
                push.fromModel(model);

                //如果不是自己的电话会议，则不予处理该PUSH消息
                if (!isMyConference(model.conferenceId)
                        || push.member == null || TextUtils.isEmpty(push.action) ||
                    (push.confType != null && push.confType == 2)) {
                    // Filters on model.conferenceId rather than the converted push. A push with no
                    // member is also dropped, because every branch below reads member fields.
                    TraceLog.log("tele_conf", TAG, "Receive CONF_PUSH_MEMBER_CHANGED Push, ERROR, not my conference, id " +
                            model.conferenceId);
                    return;
                }

                // Every branch below takes the uid, status, canSpeek, nickName and mediaId from
                // this member object.
                ConfMemberInfoObject memberInfoObject = push.member;

                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                builder.append("Receive CONF_PUSH_MEMBER_CHANGED Push: ");
                builder.append("confId " + model.conferenceId + ",");
                builder.append("action " + push.action + ",");
                builder.append("cause " + push.cause + ",");
                builder.append("user id " + memberInfoObject.uid + ",");
                builder.append("user nick " + memberInfoObject.nickName + ",");
                builder.append("status " + memberInfoObject.status);
                TraceLog.log("tele_conf", "conference_call", builder.toString());

                // 成员添加
                if ("add-member".equals(push.action)) {

                    // 成员已经在会议中
                    if (adapter.containsMember(memberInfoObject.uid)) {
                        DebugLog.debug(TAG, "Receive CONF_PUSH_MEMBER_CHANGED Push, already in the conference, status " +
                                memberInfoObject.status);
                        // add-member picks one of three paths. A member already in adapter gets a
                        // status refresh. The current user gets the refresh in subAdapter. Anyone
                        // else is fetched and added. In the first two paths, the mute flag is only
                        // applied when the pushed status is 2, and canSpeek false means muted.
                        int statusPush = memberInfoObject.status;

                        // update status
                        adapter.setStatusById(memberInfoObject.uid, statusPush, true);
                        if (statusPush == 2) {
                            if (memberInfoObject.canSpeek) {
                                adapter.setMemberMute(memberInfoObject.uid, false, true);
                            } else {
                                adapter.setMemberMute(memberInfoObject.uid, true, true);
                            }
                        }

                        if (callback != null) {
                            callback.onMemberStateChanged(memberInfoObject.uid);
                        }

                    } else if (subAdapter.isCurrentUser(memberInfoObject.uid)) { // 成员是自己
                        // Same status and mute handling as the adapter branch, applied to the
                        // single-user view.
                        int status = memberInfoObject.status;
                        subAdapter.updateUserState(memberInfoObject.uid, status, true);
                        if (status == 2) {
                            if (memberInfoObject.canSpeek) {
                                subAdapter.updateMuted(memberInfoObject.uid, false, true);
                            } else {
                                subAdapter.updateMuted(memberInfoObject.uid, true, true);
                            }
                        }

                        if (callback != null) {
                            callback.onMemberStateChanged(memberInfoObject.uid);
                        }

                    } else { // 成员不在会议中
                        DebugLog.debug(TAG, "Receive CONF_PUSH_MEMBER_CHANGED Push, not in the conference, add him, status " +
                                memberInfoObject.status);

                        // The timeline entry is written before the profile fetch. The local user's
                        // own uid gets the enter prompt, and anyone else gets their nickname plus
                        // the invited text. A null uid skips the record but still triggers the
                        // fetch.
                        if (memberInfoObject.uid != null) {
                            if (memberInfoObject.uid == AppContextHolder.getInstance().getCurrentUser().getUid()) {
                                recordAdapter.addTimedRecord(getLocalizedString(TeleConfResources.StringRes.conf_txt_enter_prompt), System.currentTimeMillis());
                            } else {
                                recordAdapter.addTimedRecordWithType(memberInfoObject.nickName + activity.getString(TeleConfResources.StringRes.conf_txt_someone_invited),
                                        System.currentTimeMillis(), 0);
                            }
                        }

                        // The member is only added to adapter inside onDataReceived. onException
                        // and onProgress are empty, so after a failed fetch only the timeline
                        // entry exists.
                        ContactUtils.fetchUserProfile(memberInfoObject.uid, new DataCallback() {
                            @Override
                            public void onProgress(Object o, int i) {

                            }

                            @Override
                            public void onException(String s, String s1) {

                            }

                            @Override
                            public void onDataReceived(Object o) {

                                // A null result is handled by handleUserProfile, which builds a
                                // fallback profile.
                                UserProfileObject profile = (UserProfileObject) o;

                                handleUserProfile(profile);
                            }

                            public void handleUserProfile(UserProfileObject profile) {
                                // The fallback profile carries only the uid and nick from the
                                // push. The avatar is filled in below in both cases.
                                if (profile == null) {
                                    profile = new UserProfileObject();
                                    profile.uid = memberInfoObject.uid;
                                    profile.nick = memberInfoObject.nickName;

                                }

                                // A media id URI is converted to an HTTP URL. If conversion
                                // throws, the raw id is kept and the error is logged. Empty or
                                // non-URI ids are stored unchanged.
                                String mediaId = memberInfoObject.mediaId;
                                if (!TextUtils.isEmpty(mediaId) && MediaIdManager.isMediaIdUri(mediaId)) {
                                    try {
                                        mediaId = MediaIdManager.transferToHttpUrl(mediaId);
                                    } catch (Exception e) {
                                        mediaId = memberInfoObject.mediaId;
                                        Logger6.logException(TAG, e);
                                    }
                                }
                                profile.avatarMediaId = mediaId;

                                // The tail tip is removed first so the new member lands before it.
                                // It is re-added below only if there is room and permission. Each
                                // call passes false to skip refreshing, and one
                                // notifyDataSetChanged at the end redraws once.
                                adapter.removeTail(false);
                                int statusPush = memberInfoObject.status;
                                adapter.addMember(UserIdentityObject.getUserIdentityObject(profile), false, statusPush);
                                if (statusPush == 2) {
                                    if (memberInfoObject.canSpeek) {
                                        adapter.setMemberMute(memberInfoObject.uid, false, true);
                                    } else {
                                        adapter.setMemberMute(memberInfoObject.uid, true, true);
                                    }
                                }

                                // With maxVisibleCount 9 and 8 entries after the add, a manager
                                // gets the tip again. With 9 entries, no tip is shown.
                                if (adapter.getCount() < maxVisibleCount) {
                                    if (ConferenceManager2.canAddMembers()) {
                                        DebugLog.debug(TAG, "addTail false, from pullListModel");
                                        String tips = activity.getString(TeleConfResources.StringRes.conf_txt_guide_add_member_tip, (maxVisibleCount + 1));
                                        adapter.addTail(tips, false);
                                    }
                                }
                                // One refresh covers the removal, the addition, the mute change
                                // and the tip.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                } else if ("remove-member".equals(push.action)) { // 成员被移除

                    // 成员已经在会议中
                    if (adapter.containsMember(memberInfoObject.uid)) {
                        // remove-member only acts when the member is in adapter and the cause is
                        // non-empty. Pushes for unknown members, or with no cause, change nothing.
                        DebugLog.debug(TAG, "Receive CONF_PUSH_MEMBER_CHANGED Push, already in the conference, status " +
                                memberInfoObject.status);
                        String cause = push.cause;
                        // A timeline entry is written only when adapter has a non-empty name.
                        // Causes other than "KICK_OUT" and "leave conference" add no entry but
                        // still remove the member.
                        String name = adapter.getDisplayName(memberInfoObject.uid);

                        if (!TextUtils.isEmpty(cause)) {
                            if (!TextUtils.isEmpty(name)) {
                                if (cause.equals("KICK_OUT")) {
                                    recordAdapter.addTimedRecordWithType(String.format(getLocalizedString(TeleConfResources.StringRes.conf_txt_kickedout), name),
                                            System.currentTimeMillis(), 0);
                                } else if (cause.equals("leave conference")) {
                                    recordAdapter.addTimedRecordWithType(name + getLocalizedString(TeleConfResources.StringRes.conf_txt_someone_leaved),
                                            System.currentTimeMillis(), 0);
                                }
                            }

                            // When the local user is removed, a kick shows a toast and
                            // notifyActivity(true) ends the screen. This branch leaves the adapter
                            // entry in place.
                            if (memberInfoObject.uid == AppContextHolder.getInstance().getCurrentUser().getUid()) {
                                if (cause.equals("KICK_OUT")) {
                                    ActivityUtils.showToast(activity.getResources().getString(TeleConfResources.StringRes.conf_txt_kicked_out));
                                }

                                notifyActivity(true);
                            } else {
                                //在成员列表中删除该成员
                                adapter.removeMemberById(memberInfoObject.uid, true);
                                // After removal, the tip is re-added with an immediate refresh,
                                // because removeMemberById already refreshed the list.
                                if (adapter.getCount() < maxVisibleCount) {
                                    if (ConferenceManager2.canAddMembers()) {
                                        DebugLog.debug(TAG, "addTail false, from pullListModel");
                                        String tips = activity.getString(TeleConfResources.StringRes.conf_txt_guide_add_member_tip, (maxVisibleCount + 1));
                                        adapter.addTail(tips, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Handles event types 2002 or 2008 that carry StatusChangedModel data. The filter below also
     * requires ConferenceManager to report the conference as ongoing.
     */
    private void createStatusChangedListener() {
        statusChangedListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent message) {
                if (message == null || (message.type != 2002
                    && message.type != 2008)
                        || !(message.data instanceof StatusChangedModel)) {
                    return;
                }
                // Runs before the conference-id and ongoing checks.
                notifyPushReceived();

                StatusChangedModel model = (StatusChangedModel) message.data;
                StatusChanged push = new StatusChanged();
                push.fromModel(model);

                //如果不是自己的电话会议，则不予处理该PUSH消息
                if (!isMyConference(push.conferenceId)
                        || !ConferenceManager.getInstance().isConfOnGoing() || TextUtils.isEmpty(push.action) ||
                    (push.confType != null && push.confType == 2)) {
                    // Also reached when the conference is no longer ongoing, even if the id
                    // matches.
                    TraceLog.log("tele_conf", TAG, "Receive CONF_PUSH_STATUS_CHANGED Push, ERROR, not my conference, id " +
                            push.conferenceId);
                    return;
                }

                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                builder.append("CONF_PUSH_STATUS_CHANGED push,");
                builder.append("confId " + push.conferenceId + ",");
                builder.append("uid " + push.uid + ",");
                builder.append("action " + push.action + ",");
                builder.append("cause " + push.cause);
                TraceLog.log("tele_conf", "conference_call", builder.toString());

                // 通话接听，等同于进入会议
                if ("ANSWER".equals(push.action)) {
                    // The timeline entry needs a known member (non-null name) whose status is not
                    // already 2, so a repeated ANSWER adds no second entry. The local user's
                    // answer sets inCall true and hungUp false. Status 2 and onMemberAnswered are
                    // applied every time.
                    String name = adapter.getDisplayName(push.uid);
                    int status = adapter.getStatusById(push.uid);
                    if (name != null && status != 2) {
                        if (push.uid == AppContextHolder.getInstance().getCurrentUser().getUid()) {
                            recordAdapter.addTimedRecord(getLocalizedString(TeleConfResources.StringRes.conf_txt_enter_prompt), System.currentTimeMillis());
                            ConferenceManager.getInstance().setInCall(true);
                            ConferenceManager.getInstance().setHungUp(false);
                        } else {
                            recordAdapter.addTimedRecordWithType(name + getLocalizedString(TeleConfResources.StringRes.conf_txt_someone_entered),
                                    System.currentTimeMillis(), 0);
                        }
                    }

                    adapter.setStatusById(push.uid, 2, true);

                    subAdapter.updateUserState(push.uid, 2, true);

                    if (callback != null) {
                        callback.onMemberStateChanged(push.uid);
                    }

                } else if ("leave-conf".equals(push.action)) { // 通话退出，等同于离开会议
                    // Mirrors ANSWER. An entry is written only when the member is known and not
                    // already at status 0, then adapter status is set to 0.
                    String name = adapter.getDisplayName(push.uid);
                    int status = adapter.getStatusById(push.uid);
                    if (name != null && status != 0) {
                        if (push.uid == AppContextHolder.getInstance().getCurrentUser().getUid()) {
                            recordAdapter.addTimedRecord(getLocalizedString(TeleConfResources.StringRes.conf_txt_leave_prompt), System.currentTimeMillis());
                        } else {
                            recordAdapter.addTimedRecordWithType(name + getLocalizedString(TeleConfResources.StringRes.conf_txt_someone_leaved),
                                    System.currentTimeMillis(), 0);
                        }
                    }

                    adapter.setStatusById(push.uid, 0, true);
                    subAdapter.updateUserState(push.uid, 0, true);

                } else if ("noise".equals(push.action)) { // noise push
                    // Noise prompts are shown only to the conference owner, as type 3 entries. An
                    // unknown member's noise is ignored.
                    if (ConferenceManager2.isConferenceOwner()) {
                        if (push.uid == AppContextHolder.getInstance().getCurrentUser().getUid()) {
                            recordAdapter.addTimedRecordWithType(activity.getString(TeleConfResources.StringRes.conf_txt_noise_prompt_mine),
                                    System.currentTimeMillis(), 3);
                        } else {
                            String name = adapter.getDisplayName(push.uid);
                            if (name != null) {
                                recordAdapter.addTimedRecordWithType(name + activity.getString(TeleConfResources.StringRes.conf_txt_noise_prompt),
                                        System.currentTimeMillis(), 3);
                            }
                        }
                    }
                } else if ("mute".equals(push.action)) { // 禁言

                    // Skips when the view that holds the member already shows it muted. This
                    // prevents duplicate timeline entries and callbacks. Otherwise both views are
                    // told to mute.
                    if (adapter.containsMember(push.uid) && adapter.isMemberMuted(push.uid)) {   //当UI和数据均处于禁言，则不处理
                        return;
                    }
                    if (subAdapter.isCurrentUser(push.uid) && subAdapter.isUserMuted(push.uid)) {   //当UI和数据均处于禁言，则不处理
                        return;
                    }

                    adapter.setMemberMute(push.uid, true, true);
                    subAdapter.updateMuted(push.uid, true, true);

                    // The local user gets their own muted text. Other members need a known name to
                    // get an entry.
                    if (push.uid == AppContextHolder.getInstance().getCurrentUser().getUid()) {
                        recordAdapter.addTimedRecord(getLocalizedString(TeleConfResources.StringRes.conf_txt_enter_be_muted_mine), System.currentTimeMillis());
                    } else {
                        String name = adapter.getDisplayName(push.uid);
                        if (name != null) {
                            recordAdapter.addTimedRecord(name + getLocalizedString(TeleConfResources.StringRes.conf_txt_enter_mute_mode),
                                    System.currentTimeMillis());
                        }
                    }

                    if (callback != null) {
                        callback.onMemberStateChanged(push.uid);
                    }

                } else if ("unmute".equals(push.action)) { // 取消禁言

                    // Mirror of mute. The push is skipped when the member is already unmuted in
                    // the view that holds it.
                    if (adapter.containsMember(push.uid) && !adapter.isMemberMuted(push.uid)) {  //当UI在不是在禁言，则不处理
                        return;
                    }
                    if (subAdapter.isCurrentUser(push.uid) && !subAdapter.isUserMuted(push.uid)) {  //当UI在不是在禁言，则不处理
                        return;
                    }

                    adapter.setMemberMute(push.uid, false, true);
                    subAdapter.updateMuted(push.uid, false, true);

                    if (push.uid == AppContextHolder.getInstance().getCurrentUser().getUid()) {
                        recordAdapter.addTimedRecord(getLocalizedString(TeleConfResources.StringRes.conf_txt_enter_be_unmuted_mine),
                                System.currentTimeMillis());
                    } else {
                        String name = adapter.getDisplayName(push.uid);
                        if (name != null) {
                            recordAdapter.addTimedRecord(name + getLocalizedString(TeleConfResources.StringRes.conf_txt_leave_mute_mode),
                                    System.currentTimeMillis());
                        }
                    }

                    if (callback != null) {
                        callback.onMemberStateChanged(push.uid);
                    }

                } else if ("HANGUP".equals(push.action) ||
                                push.action.startsWith("REDIAL_HANGUP")) {  // 挂断

                    // Name and status normally come from adapter. When the uid is
                    // ConferenceManager's caller id, they come from subAdapter instead. A missing
                    // name or status 0 returns early, so a member who is already out gets no
                    // second entry or callback.
                    String name = adapter.getDisplayName(push.uid);
                    int status = adapter.getStatusById(push.uid);
                    if (push.uid == ConferenceManager.getInstance().getCallerId()) {
                        name = subAdapter.getUserDisplayName();
                        status = subAdapter.getUserState();
                    }
                    if (name == null || name.isEmpty() || (status == 0)) {//成员本身非会议成员，或者成员已经退出
                        return;
                    }

                    String cause = push.cause;

                    // An empty cause ends processing here, with no record, status change or
                    // onMemberHangup.
                    if (!TextUtils.isEmpty(cause)) {
                        // Each known cause appends its text and sets a code. For example,
                        // "NO_ANSWER" gives name plus the no-answer text and reason 102. "CALLING"
                        // adds its text but keeps the default 107. An unrecognised cause gets 103
                        // with no extra text.
                        int reason = 107;
                        if ("NO_ANSWER".equals(cause)) { // 未应答
                            name += getLocalizedString(TeleConfResources.StringRes.conf_txt_no_answer);
                            reason = 102;
                        } else if ("UNABLE_CONNECT".equals(cause)) {
                            name += getLocalizedString(TeleConfResources.StringRes.conf_txt_cannot_connected);
                            reason = 103;
                        } else if ("SHUTDOWN".equals(cause)) { // 关机不在服务区
                            name += getLocalizedString(TeleConfResources.StringRes.conf_txt_power_off);
                            reason = 104;
                        } else if ("REFUSE".equals(cause)) { // 拒接
                            name += getLocalizedString(TeleConfResources.StringRes.conf_txt_refuse);
                            reason = 106;
                        } else if ("NORMAL_CLEARING".equals(cause)) { // 挂断
                            name += getLocalizedString(TeleConfResources.StringRes.conf_txt_hang_up);
                            reason = 101;
                        } else if ("OUT_OF_SERVICE".equals(cause)) {
                            name += getLocalizedString(TeleConfResources.StringRes.conf_txt_someone_leaved);
                            reason = 105;
                        } else if ("CALLING".equals(cause)) { //已经处于通话中
                            name += getLocalizedString(TeleConfResources.StringRes.conf_txt_in_other_confs);
                        } else {
                            reason = 103;
                        }

                        // A plain HANGUP records the outcome and sets status 0. Other matching
                        // actions are treated as redial progress and leave status untouched.
                        if ("HANGUP".equals(push.action)) {
                            if (ConferenceManager2.isConferenceOwner()) {
                                name += getLocalizedString(TeleConfResources.StringRes.conf_txt_click_redail);
                            }

                            //主持人或普通成员的挂断行为
                            if (push.uid == AppContextHolder.getInstance().getCurrentUser().getUid()) {
                                // The local user's own hangup records the leave prompt and sets
                                // hungUp true and inCall false, the opposite of what ANSWER sets.
                                recordAdapter.addTimedRecordWithType(getLocalizedString(TeleConfResources.StringRes.conf_txt_leave_prompt),
                                        System.currentTimeMillis(), 0);
                                ConferenceManager.getInstance().setHungUp(true);
                                ConferenceManager.getInstance().setInCall(false);
                            } else {
                                recordAdapter.addTimedRecordWithType(name,
                                        System.currentTimeMillis(), 0);
                            }

                            // The end reason is stored without a refresh, then the status change
                            // refreshes. Both views follow this order, so each redraws once with
                            // both values.
                            adapter.setExtraStatusById(push.uid, reason, false);
                            adapter.setStatusById(push.uid, 0, true);
                            subAdapter.updateEndReason(push.uid, reason, false);
                            subAdapter.updateUserState(push.uid, 0, true);
                        } else {
                            // Only the conference owner sees redial progress. Other users get no
                            // entry here but still reach the callback below.
                            if (ConferenceManager2.isConferenceOwner()) {
                                // the last character of the action is the redial count
                                int times = 0;

                                try {
                                    // Parses only the final character. A trailing "2" gives times
                                    // 2, so the label becomes redialIndexes[2], "3". A non-digit
                                    // throws and leaves times at 0.
                                    String s = push.action.substring(push.action.length() - 1);
                                    if (!TextUtils.isEmpty(s)) {
                                        times = Integer.parseInt(s);
                                    }
                                } catch (NumberFormatException e) {
                                }

                                DebugLog.debug(TAG, "REDAIL_HANGUP, times " + times);
                                // The bound check keeps counts of 5 or more from indexing past the
                                // five labels. Those counts add no entry.
                                if (times < redialIndexes.length) {
                                    name += String.format(getLocalizedString(TeleConfResources.StringRes.conf_txt_redailing_ongoing),
                                            redialIndexes[times]);
                                    recordAdapter.addTimedRecordWithType(name, System.currentTimeMillis(),
                                            0);
                                }
                            }
                        }

                        // Reached for both the hangup and redial paths whenever the cause is
                        // non-empty. It passes the raw cause string, not the numeric reason.
                        if (callback != null) {
                            callback.onMemberHangup(push.uid, cause);
                        }
                    }
                } else if ("start-talking".equals(push.action)) {
                    // The caller id goes to subAdapter, and everyone else goes to adapter. Status
                    // 2 is written only if it is not already set, without a refresh, and the
                    // following sharing or video flag update does the refresh.
                    if (push.uid == ConferenceManager.getInstance().getCallerId()) {
                        if (subAdapter.getUserState() != 2) {
                            //不是通话中状态时，才更新状态（取第一次提交的）
                            subAdapter.updateUserState(push.uid, 2, false);
                        }
                        subAdapter.updateScreenSharing(push.uid, true, true);
                    } else {
                        if (adapter.getStatusById(push.uid) != 2) {
                            //不是通话中状态时，才更新状态（取第一次提交的）
                            adapter.setStatusById(push.uid, 2, false);
                        }
                        adapter.setMemberVideo(push.uid, true, true);
                    }
                } else if ("stop-talking".equals(push.action)) {
                    // Clears the flag in both views, without checking which one holds the uid.
                    adapter.setMemberVideo(push.uid, false, true);
                    subAdapter.updateScreenSharing(push.uid, false, true);
                } else if ("callee-is-calling".equals(push.action)) {
                    // Uses the same extra code 107 that a "CALLING" hangup cause defaults to, and
                    // sets status 0 in both views.
                    adapter.setExtraStatusById(push.uid, 107, false);
                    adapter.setStatusById(push.uid, 0, true);
                    subAdapter.updateUserState(push.uid, 0, true);
                } else if ("mute-all".equals(push.action)) {
                    // Only adapter is updated. subAdapter's mute flag is not touched by mute-all
                    // or unmute-all.
                    adapter.setAllMuted(true, true);

                    if (null != recordAdapter) {
                        recordAdapter.addTimedRecord(getLocalizedString(TeleConfResources.StringRes.conf_txt_conference_compere_mute_everyone),
                                System.currentTimeMillis());
                    }

                } else if ("unmute-all".equals(push.action)) {
                    adapter.setAllMuted(false, true);

                    if (null != recordAdapter) {
                        recordAdapter.addTimedRecord(getLocalizedString(TeleConfResources.StringRes.conf_txt_conferenc_compere_umute_everyone),
                                System.currentTimeMillis());
                    }
                }
            }
        };
    }

    /**
     * Handles event types 2003 or 2009. Unlike the other listeners, there is no conference-id
     * filter, so errors for any conference reach onConfError.
     */
    private void createErrorListener() {
        errorListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent message) {
                if (message == null || (message.type != 2003 &&
                        message.type != 2009)) {
                    return;
                }

                if (!(message.data instanceof ConfErrorPushModle)) {
                    DebugLog.debug(TAG, "Receive CONF_PUSH_ERROR_OCCURED Push, not instanceof ConfErrorPushModle");
                    return;
                }

                notifyPushReceived();

                ConfErrorPushModle model = (ConfErrorPushModle) message.data;

                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                builder.append("CONF_PUSH_ERROR_OCCURED push ,");
                builder.append("confId " + model.conferenceId + ",");
                builder.append("action " + model.action + ",");
                builder.append("cause " + model.cause);
                TraceLog.log("tele_conf", "conference_call", builder.toString());

                if (model != null && callback != null) {
                    callback.onConfError(model);
                }

            }
        };
    }

    /**
     * Compares against the id held by ConferenceManager. Pushes that arrive before an id is set
     * there fail every check.
     */
    private boolean isMyConference(long confId) {
        return confId == ConferenceManager.getInstance().getConfId();
    }

    /**
     * Returns null when there is no activity. Callers use the result directly in concatenation or
     * String.format.
     */
    private String getLocalizedString(int id) {
        return activity != null ? activity.getString(id) : null;
    }

    /**
     * Every call in this handler passes true.
     */
    private void notifyActivity(boolean shouldExit) {
        if (callback != null) {
            callback.onFinishActivity(shouldExit);
        }
    }

    /**
     * Logged and forwarded for every push of an accepted type and data class, before any
     * conference filtering.
     */
    private void notifyPushReceived() {
        TraceLog.log("tele_conf", "conference_call", "onReceivePush");

        if (callback != null) {
            callback.onPushReceived();
        }
    }

}
