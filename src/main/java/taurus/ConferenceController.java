/*
 * Drives a running teleconference from the UI side. Each public method reads the current
 * conference snapshot from ConferenceManager.toConferenceObject(), converts it with toIDLModel()
 * and sends one request through ConferenceManager3. Inner callback classes turn the replies into
 * updates of ConferenceManager state, the two adapters and the UI listener. Create, pull and
 * refresh replies go to three callbacks built once in the constructor, while every other operation
 * gets a fresh OperationCallback tagged with its own operation code. Member lists from the server
 * are resolved to user profiles asynchronously, split between the caller's own row and everyone
 * else, and written back to ConferenceManager.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.activities.TeleConfRunningActivity;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfOperationModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfStatusModel;
import com.alibaba.android.teleconf.sdk.objects.ConfCreateObject;
import com.alibaba.android.teleconf.sdk.objects.ConfMemberInfoObject;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity supplies string resources and is also the owner handed, together with every
 * callback, to the EVENTBUTLER artifact's newCallback.
 */
public class ConferenceController {
    private static final String TAG = ConferenceController.class.getSimpleName();
    /*
     *     responsible for conference related operation
     *
     */

    private TeleConferenceAdapter memberAdapter;
    /**
     * Row for the conference caller; pulled members whose uid equals the conference's callerId are
     * routed here instead of into memberAdapter.
     */
    private ParticipantView selfAdapter;

    /**
     * Receives results as (category, operation, extra); the callbacks below pass category 1 for
     * creation, 2 for OperationCallback replies and 3 for member pulls. notifyListener and the
     * callbacks check it for null before use.
     */
    private TeleConfRunningActivity.ConfOperResultListener uiListener;

    /**
     * Only requests go through ConferenceManager3; the conference snapshot, callee ids and status
     * are read and written through ConferenceManager.
     */
    private ConferenceManager3 conferenceService;

    /**
     * Compared against memberAdapter.getCount() to decide whether the add-member guide tail is
     * shown; the tip text is formatted with maxMemberCount + 1 to give back the full limit.
     */
    private int maxMemberCount; //max number users in conf, except the caller

    private TeleConfRunningActivity activity;

    /**
     * These three are built once and reused for every create, pull and refresh request, unlike the
     * OperationCallback instances made per call.
     */
    private ConfCallbacks.ErrorCallback createCallback;
    private ConfCallbacks.DataCallback pullMembersCallback;
    private ConfCallbacks.DataCallback refreshMembersCallback;

    public ConferenceController(TeleConfRunningActivity activity, ParticipantView self, TeleConferenceAdapter adapter,
            TeleConfRunningActivity.ConfOperResultListener listener) {
        this.activity = activity;
        selfAdapter = self;
        memberAdapter = adapter;
        uiListener = listener;

        conferenceService = ConferenceManager3.getInstance();

        // Each listener goes through the EVENTBUTLER artifact's newCallback with the activity, and
        // the returned proxy, not the raw listener, is what ConferenceManager3 receives.
        createCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new CreateConfCallback(), ConfCallbacks.ErrorCallback.class, activity);
        pullMembersCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new PullMembersCallback(), ConfCallbacks.DataCallback.class, activity);
        refreshMembersCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new RefreshMembersCallback(), ConfCallbacks.DataCallback.class, activity);

        // Example: if getMemberNumberMax() returns 10, maxMemberCount is 9, the guide tail appears
        // while fewer than 9 members are listed, and the tip is formatted with 10.
        maxMemberCount = TeleConfManager.getInstance().getMemberNumberMax() - 1;
    }

    /**
     * Starts creation of the conference described by ConferenceManager's current snapshot; the
     * outcome arrives in CreateConfCallback.
     */
    public void createConference() {
        Logger3.log("tele_conf", TAG, "createConference");
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
        // Without a snapshot there is nothing to create, so the UI is told the conference closed
        // with forCreateFail set to true.
        if (conferenceObject == null) {
            notifyListener(true);
            return;
        }

        // The network check runs before any status change, so an offline attempt leaves the status
        // untouched and only shows the error and closes.
        if (!ActivityUtils.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
            CallLauncher.showNoNetworkWarning(AppContextHolder.getInstance().getContext());
            notifyListener(true);
            return;
        }

        Logger3.log("tele_conf", "conference_call", "create conference at "
                + DateTextFormatter.formatTime(System.currentTimeMillis()));
        // Status becomes creating before the request is sent; CreateConfCallback.onFailure later
        // moves it to ended, while an ignored non-200 success reply leaves it as creating.
        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_CREATING);

        conferenceService.createConference(
                conferenceObject.toIDLModel(),
                createCallback);
    }

    /**
     * Joins the conference from the current snapshot; unlike createConference there is no network
     * check and no status change here, and success is reported to the listener as operation 22.
     */
    public void enterConference() {
        Logger3.log("tele_conf", TAG, "enterConference");
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
        if (conferenceObject == null) {
            notifyListener(true);
            return;
        }

        Logger3.log("tele_conf", "conference_call", "enter conference at  "
                + DateTextFormatter.formatTime(System.currentTimeMillis()));
        // Each request gets its own OperationCallback, so the operation code it reports stays tied
        // to this one request.
        OperationCallback enterConfCallback = new OperationCallback();
        enterConfCallback.setOperation(22);

        conferenceService.updateConference(
                conferenceObject.toIDLModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                        enterConfCallback, ConfCallbacks.StateCallback.class, activity));
    }

    /**
     * Fetches the server's conference id and status into ConferenceManager; ids of zero or below
     * are ignored after logging.
     */
    public void pullConferenceStatus(long conferenceId) {
        Logger3.log("tele_conf", TAG, "pullConferenceStatus, cid " + conferenceId);
        if (conferenceId <= 0) {
            return;
        }
        // ConfStatusCallback is passed directly, not through EVENTBUTLER, and it reports nothing
        // to the UI.
        conferenceService.queryConfStatus(conferenceId, new ConfStatusCallback());
    }

    /**
     * Invites one user: the uid travels in the snapshot's calleeId field, and the matching row is
     * marked with status 1 as soon as the request is issued.
     */
    public void addMember(UserIdentityObject uIdentity) {
        if (uIdentity == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, "addMember " + uIdentity.uid);

        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
        // calleeId is set only on this local snapshot; nothing here stores it back into
        // ConferenceManager.
        conferenceObject.calleeId = uIdentity.uid;

        OperationCallback addMemberCallback = new OperationCallback();
        addMemberCallback.setOperation(21);

        conferenceService.operateConference(
                conferenceObject.toIDLModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                        addMemberCallback, ConfCallbacks.StateCallback.class, activity));

        // Picks the caller's own row when the invited uid equals callerId, otherwise the member
        // list row.
        if (conferenceObject.callerId.longValue() == conferenceObject.calleeId.longValue()) {
            // caller adds himself
            selfAdapter.updateUserState(uIdentity.uid, 1, true);
        } else {
            memberAdapter.setStatusById(uIdentity.uid, 1, true);
        }
    }

    /**
     * Sends a kick request with the current snapshot, then removes the user from the local callee
     * id list and from memberAdapter without waiting for the reply.
     */
    public void kickMember(UserIdentityObject uIdentity) {
        if (uIdentity == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, "kickout  " + uIdentity.uid);
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();

        OperationCallback mCallback = new OperationCallback();
        mCallback.setOperation(23);
        conferenceService.lockConference(
                conferenceObject.toIDLModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                        mCallback, ConfCallbacks.StateCallback.class, activity));

        // drop the kicked member from the local callee list
        int pos = -1;
        if (conferenceObject.calleeIds != null) {
            // Linear scan for the first index whose value matches the uid; if the list holds
            // duplicates only that first entry is removed.
            for (int i = 0; i < conferenceObject.calleeIds.size(); i++) {
                if (conferenceObject.calleeIds.get(i) == uIdentity.uid) {
                    pos = i;
                    break;
                }
            }
            // pos stays -1 when no entry matches, in which case the list is left unchanged.
            if (pos >= 0 && pos < conferenceObject.calleeIds.size()) {
                conferenceObject.calleeIds.remove(pos);
            }
        }
        // The list is written back in every case, including when it was null or nothing was
        // removed.
        ConferenceManager.getInstance().setConfCalleeIds(conferenceObject.calleeIds);

        memberAdapter.removeMember(uIdentity, true);

        // Removing a member can drop the count below the limit, so the guide tail is appended
        // again; example with maxMemberCount 9: going from 9 to 8 members shows it.
        if (memberAdapter.getCount() < maxMemberCount && ConferenceManager2.isAddMemberGuideEnabled()) {
            String guideTip = activity.getString(R.string.conf_txt_guide_add_member_tip, maxMemberCount + 1);
            memberAdapter.addTail(guideTip, true);
        }
    }

    /**
     * Mutes or unmutes everyone through muteAll or unMuteAll, reporting operation 24 or 25
     * respectively; unlike muteMember no adapter row is changed locally.
     */
    public void muteAllMembers(boolean isToMute) {
        Logger3.log("tele_conf", TAG, "Mute all members " + isToMute);
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
        if (isToMute) {
            OperationCallback mCallback = new OperationCallback();
            mCallback.setOperation(24);
            conferenceService.inviteConferenceMember(
                    conferenceObject.toIDLModel(),
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                            mCallback, ConfCallbacks.StateCallback.class, activity));
        } else {
            OperationCallback unMuteCallback = new OperationCallback();
            unMuteCallback.setOperation(25);
            conferenceService.removeConferenceMember(
                    conferenceObject.toIDLModel(),
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                            unMuteCallback, ConfCallbacks.StateCallback.class, activity));
        }
    }

    /**
     * Sends a mute request for one member and marks that member muted in memberAdapter right away;
     * the OperationCallback only logs and reports, and nothing here undoes the local flag if the
     * request fails.
     */
    public void muteMember(UserIdentityObject uIdentity) {
        if (uIdentity == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, "muteMember " + uIdentity.uid);
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();

        OperationCallback muteMemberCallback = new OperationCallback();
        muteMemberCallback.setOperation(26);

        conferenceService.endConference(
                conferenceObject.toIDLModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                        muteMemberCallback, ConfCallbacks.StateCallback.class, activity));

        memberAdapter.setMemberMute(uIdentity.uid, true, true);
        // Tells the UI the member list changed so it can redraw after the local mute flag change.
        uiListener.onRefreshFinished();
    }

    /**
     * Mirror of muteMember: clears the local mute flag right after the request and reports
     * operation 27 on success.
     */
    public void unMuteMember(UserIdentityObject uIdentity) {
        if (uIdentity == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, "unMuteMember " + uIdentity.uid);
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();

        OperationCallback unMuteCallback = new OperationCallback();
        unMuteCallback.setOperation(27);
        conferenceService.startConference(
                conferenceObject.toIDLModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                        unMuteCallback, ConfCallbacks.StateCallback.class, activity));

        memberAdapter.setMemberMute(uIdentity.uid, false, true);
        uiListener.onRefreshFinished();
    }

    /**
     * Leaves the conference as the current account; forCreateFail is only forwarded to the
     * listener, and notifyListener decides whether the listener hears about it at all.
     */
    public void leaveConference(boolean forCreateFail, boolean notifyListener) {
        Logger3.log("tele_conf", "conference_call", "leave conference at "
                + DateTextFormatter.formatTime(System.currentTimeMillis()));
        // Status is set to ended before the request, so it reads ended even if the leave request
        // later fails.
        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
        // The leaving party is named by putting the account's own uid into calleeId, and the same
        // uid is stored in ConferenceManager.
        conferenceObject.calleeId = AppContextHolder.getInstance().getAccount().getUid();
        ConferenceManager.getInstance().setConfCalleeId(conferenceObject.calleeId);

        OperationCallback mCallback = new OperationCallback();
        mCallback.setOperation(29);

        conferenceService.muteConference(
                conferenceObject.toIDLModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                        mCallback, ConfCallbacks.StateCallback.class, activity));

        if (notifyListener) {
            notifyListener(forCreateFail);
        }
    }

    /**
     * Requests the member list; the reply goes to PullMembersCallback, which rebuilds both
     * adapters and reports category 3, operation 31 to the UI. Without a snapshot nothing is sent.
     */
    public void pullMembers() {
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
        if (conferenceObject != null) {
            Logger3.log("tele_conf", TAG, "pullMembers " + conferenceObject.conferenceId);
            conferenceService.pullConferenceList(conferenceObject.toIDLModel(), pullMembersCallback);
        }
    }

    /**
     * Ends the conference for everyone: status goes to ended and CallRingReporter is told the call
     * ended before the request is sent with operation 28.
     */
    public void terminateConference(boolean forCreateFail, boolean notifyListener) {
        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);

        CallRingReporter.getInstance().cancelReport();

        Logger3.log("tele_conf", "conference_call", "terminate conference at "
                + DateTextFormatter.formatTime(System.currentTimeMillis()));
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();

        OperationCallback endConfCallback = new OperationCallback();
        endConfCallback.setOperation(28);

        conferenceService.unmuteConference(
                conferenceObject.toIDLModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                        endConfCallback, ConfCallbacks.StateCallback.class, activity));

        if (notifyListener) {
            notifyListener(forCreateFail);
        }
    }

    /**
     * Uses the same pullMembers request as pullMembers(), but the reply goes to
     * RefreshMembersCallback, which rebuilds the lists without reporting a result and only logs on
     * failure.
     */
    public void refreshMembersStatus() {
        Logger3.log("tele_conf", TAG, "refresh conf members status");
        ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
        conferenceService.pullConferenceList(
                conferenceObject.toIDLModel(),
                refreshMembersCallback);
    }

    /**
     * Single route by which this controller tells the UI the conference is over; does nothing when
     * no listener was given.
     */
    private void notifyListener(boolean forCreateFail) {
        if (uiListener != null) {
            uiListener.onFinishActivity(forCreateFail);
        }
    }

    /**
     * Returns the first profile whose uid matches, or null for a null or empty list, a negative
     * uid or no match; example: for profiles with uids [5, 7, 7] and uid 7 it returns the element
     * at index 1.
     */
    private UserProfileObject findProfileByUid(List<UserProfileObject> ps, long uid) {
        if (ps == null || ps.isEmpty() || uid < 0) {
            return null;
        }
        int pos = -1;
        for (int i = 0; i < ps.size(); i++) {
            if (ps.get(i).uid == uid) {
                pos = i;
                break;
            }
        }
        if (pos < 0) {
            return null;
        } else {
            return ps.get(pos);
        }
    }

    /**
     * Handles replies to refreshMembersStatus(): closes the conference if the server says it is
     * over, otherwise rebuilds memberAdapter and the caller's row from the returned member list.
     */
    class RefreshMembersCallback implements ConfCallbacks.DataCallback<ConfPullListModel> {

        private RefreshMembersCallback() {}

        @Override
        public void onSuccess(final ConfPullListModel model) {
            // A null code counts as success; any other non-200 code, an ended status or a missing
            // user list shows the auto-terminated toast, sets the status to ended and closes with
            // forCreateFail true.
            if (model == null || (model.code != null && model.code != 200)
                    || model.status == ConferenceConstants.STATUS_ENDED || model.userList == null) {
                ActivityUtils.showToast(activity.getString(R.string.conf_txt_auto_terminated));
                ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                notifyListener(true);
                return;
            }

            if (model.userList != null) {
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("refresh members success,");
                sb.append("code " + model.code + ",");
                sb.append("cause " + model.cause + ",");
                sb.append("duration " + model.duration + ",");
                sb.append("status " + model.status + ",");
                sb.append("text " + model.text + ",");
                sb.append("list size " + model.userList.size());
                Logger3.log("tele_conf", "conference_call", sb.toString());
            }

            // The adapter is emptied and its tail flag reset before the profile lookup starts, so
            // the rows are rebuilt from scratch by the asynchronous reply.
            memberAdapter.replaceItems(null);
            memberAdapter.hasTail = false;
            // Null entries are skipped when collecting uids; if every entry is null the method
            // stops here and the adapter stays empty.
            List<Long> uids = new ArrayList<Long>();
            for (int i = 0; i < model.userList.size(); i++) {
                ConfMemberInfoModel member = model.userList.get(i);
                if (member != null) {
                    uids.add(member.uid);
                }
            }
            if (!uids.isEmpty()) {
                // Profile lookup is asynchronous; all adapter changes below happen when the
                // profiles arrive, and a null profile list leaves everything as cleared above.
                ContactUtils.getUserProfileList2(uids, new DataCallback<List<UserProfileObject>>() {
                    public void onProfilesReceived(List<UserProfileObject> ps) {
                        if (ps != null) {
                            List<UserProfileObject> profiles = new ArrayList<UserProfileObject>();

                            for (int i = 0; i < model.userList.size(); i++) {
                                ConfMemberInfoObject memberInfo = new ConfMemberInfoObject();
                                memberInfo.fromIDLModel(model.userList.get(i));

                                // Members with no matching profile get a minimal profile built
                                // from the uid and nickname in the member info.
                                UserProfileObject user = findProfileByUid(ps, memberInfo.uid);
                                if (user == null) {
                                    user = new UserProfileObject();
                                    user.uid = memberInfo.uid;
                                    user.nick = memberInfo.nickName;
                                }

                                // Empty values and values that are not media id URIs are copied as
                                // they are; media id URIs are converted to HTTP URLs, falling back
                                // to the raw value if the conversion throws.
                                if (TextUtils.isEmpty(memberInfo.mediaId) || !MediaIdManager.isMediaIdUri(memberInfo
                                        .mediaId)) {
                                    user.avatarMediaId = memberInfo.mediaId;
                                } else {
                                    try {
                                        user.avatarMediaId = MediaIdManager.transferToHttpUrl(memberInfo.mediaId);
                                    } catch (Exception ex) {
                                        user.avatarMediaId = memberInfo.mediaId;
                                        Logger6.log(TAG, ex);
                                    }
                                }

                                // map the hang-up cause to an end reason code
                                int reason = -1;
                                // reason starts at -1, status 0 sets 103, and a recognised
                                // hangupCause then overrides it; example: status 0 with "REFUSE"
                                // gives 106, status 0 with a null cause keeps 103, any other
                                // status with an unknown cause keeps -1.
                                if (memberInfo.status == 0) {
                                    reason = 103;
                                }

                                if ("NO_ANSWER".equals(memberInfo.hangupCause)) {
                                    reason = 102;
                                } else if ("UNABLE_CONNECT".equals(memberInfo.hangupCause)) {
                                    reason = 103;
                                } else if ("SHUTDOWN".equals(memberInfo.hangupCause)) {
                                    reason = 104;
                                } else if ("REFUSE".equals(memberInfo.hangupCause)) {
                                    reason = 106;
                                } else if ("NORMAL_CLEARING".equals(memberInfo.hangupCause)) {
                                    reason = 101;
                                } else if ("OUT_OF_SERVICE".equals(memberInfo.hangupCause)) {
                                    reason = 105;
                                } else if ("CALLING".equals(memberInfo.hangupCause)
                                        || "callee-is-calling".equals(memberInfo.hangupCause)) {
                                    reason = 107;
                                }

                                // For a uid already present only status and end reason are
                                // updated; profile, mute flag and the profiles list are left
                                // alone.
                                if (memberAdapter.containsMember(memberInfo.uid)) {
                                    memberAdapter.setStatusById(memberInfo.uid, memberInfo.status, false);
                                    memberAdapter.setExtraStatusById(memberInfo.uid, reason, false);
                                } else {
                                    UserIdentityObject memberIdentity = UserIdentityObject.getUserIdentityObject(user);
                                    profiles.add(user);

                                    // The caller's own entry goes to selfAdapter, everyone else is
                                    // appended to memberAdapter; callerId is re-read from a fresh
                                    // snapshot on every iteration.
                                    if (ConferenceManager.getInstance().toConferenceObject().callerId.longValue()
                                            == memberInfo.uid.longValue()) {
                                        selfAdapter.setUserIdentity(memberIdentity, memberInfo.status, true);
                                        // The mute flag is only touched when status is 2, and is
                                        // set from canSpeek: false means muted.
                                        if (memberInfo.status == 2) {
                                            if (memberInfo.canSpeek) {
                                                selfAdapter.updateMuted(memberInfo.uid, false, false);
                                            } else {
                                                selfAdapter.updateMuted(memberInfo.uid, true, false);
                                            }
                                        }
                                        selfAdapter.updateEndReason(memberInfo.uid, reason, false);
                                    } else {
                                        memberAdapter.addMember(memberIdentity, false, memberInfo.status);
                                        if (memberInfo.status == 2) {
                                            if (memberInfo.canSpeek) {
                                                memberAdapter.setMemberMute(memberInfo.uid, false, false);
                                            } else {
                                                memberAdapter.setMemberMute(memberInfo.uid, true, false);
                                            }
                                        }
                                        memberAdapter.setExtraStatusById(memberInfo.uid, reason, false);

                                        Logger3.log("tele_conf", TAG, "user " + memberInfo.nickName +
                                                ", status " + memberInfo.status + ", uid " + memberInfo.uid +
                                                ", myUid is " + AppContextHolder.getInstance().getAccount().getUid() +
                                                ", callerId is " + ConferenceManager.getInstance().getCallerId());
                                    }
                                }
                            }

                            // Collects the uids of newly added profiles into the snapshot's callee
                            // id list and stores that list back into ConferenceManager.
                            if (profiles.size() > 0) {
                                ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
                                for (int i = 0; i < profiles.size(); i++) {
                                    conferenceObject.calleeIds.add(profiles.get(i).uid);
                                }
                                ConferenceManager.getInstance().setConfCalleeIds(conferenceObject.calleeIds);
                            }

                            // Same guide-tail rule as in kickMember, applied after the whole list
                            // is rebuilt.
                            if (memberAdapter.getCount() < maxMemberCount
                                    && ConferenceManager2.isAddMemberGuideEnabled()) {
                                String guideTip = activity.getString(R.string.conf_txt_guide_add_member_tip,
                                        maxMemberCount + 1);
                                memberAdapter.addTail(guideTip, false);
                            }

                            // The rebuilt member list is stored back into ConferenceManager, and
                            // since every per-item call above passed false, the adapter is
                            // refreshed once here.
                            ConferenceManager.getInstance().setCalleeUserList(memberAdapter.getMembers());
                            memberAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onDataReceived(List<UserProfileObject> t) {
                        // Every delivery of profile data goes through onProfilesReceived.
                        onProfilesReceived(t);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        Logger3.log("tele_conf", "conference_call", "Refresh profiles failed, code " + code
                                + ", reason " + reason);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                });
            }
        }

        @Override
        public void onFailure(String s, String s1, Throwable throwable) {
            // A failed refresh is only logged: the existing rows, status and UI stay as they were.
            Logger3.log("tele_conf", "conference_call", "Refresh failed, code " + s + ", reason " + s1);
        }
    }

    /**
     * Handles replies to pullMembers(): same rebuild as RefreshMembersCallback, plus reporting
     * category 3, operation 31 to the UI on success and an error on failure.
     */
    class PullMembersCallback implements ConfCallbacks.DataCallback<ConfPullListModel> {

        private PullMembersCallback() {}

        @Override
        public void onSuccess(final ConfPullListModel model) {
            // Null models and non-200 codes return here without any UI change, so the closing
            // branch below can only be reached by an ended status or a missing user list.
            if (model == null || (model.code != null && model.code != 200)) {
                return;
            }

            if (model == null || (model.code != null && model.code != 200)
                    || model.status == ConferenceConstants.STATUS_ENDED || model.userList == null) {
                ActivityUtils.showToast(activity.getString(R.string.conf_txt_auto_terminated));
                ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                notifyListener(true);
                return;
            }

            if (model.userList != null) {
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("pull members success,");
                sb.append("code " + model.code + ",");
                sb.append("cause " + model.cause + ",");
                sb.append("duration " + model.duration + ",");
                sb.append("status " + model.status + ",");
                sb.append("text " + model.text + ",");
                sb.append("list size " + model.userList.size());
                Logger3.log("tele_conf", "conference_call", sb.toString());
            }

            // As in the refresh path, rows are cleared first and rebuilt only when the profile
            // lookup answers.
            memberAdapter.replaceItems(null);
            memberAdapter.hasTail = false;

            List<Long> uids = new ArrayList<Long>();
            for (int i = 0; i < model.userList.size(); i++) {
                ConfMemberInfoModel member = model.userList.get(i);
                if (member != null) {
                    uids.add(member.uid);
                }
            }
            if (!uids.isEmpty()) {
                ContactUtils.getUserProfileList2(uids, new DataCallback<List<UserProfileObject>>() {

                    public void onProfilesReceived(List<UserProfileObject> ps) {
                        if (ps != null) {
                            List<UserProfileObject> profiles = new ArrayList<UserProfileObject>();

                            for (int i = 0; i < model.userList.size(); i++) {
                                ConfMemberInfoObject memberInfo = new ConfMemberInfoObject();
                                memberInfo.fromIDLModel(model.userList.get(i));

                                UserProfileObject user = findProfileByUid(ps, memberInfo.uid);
                                if (user == null) {
                                    user = new UserProfileObject();
                                    user.uid = memberInfo.uid;
                                    user.nick = memberInfo.nickName;
                                }

                                if (TextUtils.isEmpty(memberInfo.mediaId) || !MediaIdManager.isMediaIdUri(memberInfo
                                        .mediaId)) {
                                    user.avatarMediaId = memberInfo.mediaId;
                                } else {
                                    try {
                                        user.avatarMediaId = MediaIdManager.transferToHttpUrl(memberInfo.mediaId);
                                    } catch (Exception ex) {
                                        user.avatarMediaId = memberInfo.mediaId;
                                        Logger6.log(TAG, ex);
                                    }
                                }

                                // map the hang-up cause to an end reason code
                                int reason = -1;
                                // Same reason mapping as in RefreshMembersCallback: status 0 sets
                                // 103, and a recognised hangupCause overrides it.
                                if (memberInfo.status == 0) {
                                    reason = 103;
                                }

                                if ("NO_ANSWER".equals(memberInfo.hangupCause)) {
                                    reason = 102;
                                } else if ("UNABLE_CONNECT".equals(memberInfo.hangupCause)) {
                                    reason = 103;
                                } else if ("SHUTDOWN".equals(memberInfo.hangupCause)) {
                                    reason = 104;
                                } else if ("REFUSE".equals(memberInfo.hangupCause)) {
                                    reason = 106;
                                } else if ("NORMAL_CLEARING".equals(memberInfo.hangupCause)) {
                                    reason = 101;
                                } else if ("OUT_OF_SERVICE".equals(memberInfo.hangupCause)) {
                                    reason = 105;
                                } else if ("CALLING".equals(memberInfo.hangupCause)
                                        || "callee-is-calling".equals(memberInfo.hangupCause)) {
                                    reason = 107;
                                }

                                if (memberAdapter.containsMember(memberInfo.uid)) {
                                    memberAdapter.setStatusById(memberInfo.uid, memberInfo.status, false);
                                    memberAdapter.setExtraStatusById(memberInfo.uid, reason, false);
                                } else {
                                    UserIdentityObject memberIdentity = UserIdentityObject.getUserIdentityObject(user);
                                    profiles.add(user);

                                    if (ConferenceManager.getInstance().toConferenceObject().callerId.longValue()
                                            == memberInfo.uid.longValue()) {
                                        selfAdapter.setUserIdentity(memberIdentity, memberInfo.status, true);
                                        if (memberInfo.status == 2) {
                                            if (memberInfo.canSpeek) {
                                                selfAdapter.updateMuted(memberInfo.uid, false, false);
                                            } else {
                                                selfAdapter.updateMuted(memberInfo.uid, true, false);
                                            }
                                        }
                                        selfAdapter.updateEndReason(memberInfo.uid, reason, false);
                                    } else {
                                        memberAdapter.addMember(memberIdentity, false, memberInfo.status);
                                        if (memberInfo.status == 2) {
                                            if (memberInfo.canSpeek) {
                                                memberAdapter.setMemberMute(memberInfo.uid, false, false);
                                            } else {
                                                memberAdapter.setMemberMute(memberInfo.uid, true, false);
                                            }
                                        }
                                        memberAdapter.setExtraStatusById(memberInfo.uid, reason, false);
                                        Logger3.log("tele_conf", TAG, "user " + memberInfo.nickName +
                                                ", status " + memberInfo.status + ", uid " + memberInfo.uid +
                                                ", myUid is " + AppContextHolder.getInstance().getAccount().getUid() +
                                                ", callerId is " + ConferenceManager.getInstance().getCallerId());
                                    }
                                }
                            }

                            // Collects the uids of newly added profiles into the callee id list
                            // stored in ConferenceManager.
                            if (profiles.size() > 0) {
                                ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
                                for (int i = 0; i < profiles.size(); i++) {
                                    conferenceObject.calleeIds.add(profiles.get(i).uid);
                                }
                                ConferenceManager.getInstance().setConfCalleeIds(conferenceObject.calleeIds);
                            }

                            if (memberAdapter.getCount() < maxMemberCount
                                    && ConferenceManager2.isAddMemberGuideEnabled()) {
                                String guideTip = activity.getString(R.string.conf_txt_guide_add_member_tip,
                                        maxMemberCount + 1);
                                memberAdapter.addTail(guideTip, false);
                            }

                            ConferenceManager.getInstance().setCalleeUserList(memberAdapter.getMembers());
                            memberAdapter.notifyDataSetChanged();

                            // Reported only after a non-null profile list was processed; if the
                            // user list has no non-null member or a null profile list is
                            // delivered, the UI receives no result for this pull.
                            if (uiListener != null) {
                                uiListener.onOperSucceeded(3, 31, null);
                                uiListener.onRefreshFinished();
                            }
                        }
                    }

                    @Override
                    public void onDataReceived(List<UserProfileObject> t) {
                        onProfilesReceived(t);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        Logger3.log("tele_conf", "conference_call", "pullMembers profiles failed with code " + code
                                + ", reason " + reason);
                        if (uiListener != null) {
                            uiListener.onOperFailed(3, 31, code, reason);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                });
            }
        }

        /**
         * Unlike the refresh path, a failed pull shows the error and is reported to the listener
         * with the same category and operation codes used on success.
         */
        @Override
        public void onFailure(String s, String s1, Throwable throwable) {
            Logger3.log("tele_conf", "conference_call", "pullMembers failed with code " + s + ", reason " + s1);

            ActivityUtils.showError(s, s1);
            if (uiListener != null) {
                uiListener.onOperFailed(3, 31, s, s1);
            }
        }
    }

    /**
     * Handles the reply to createConference(): passes the new conference id to the UI, stores the
     * current member list and starts call reporting.
     */
    class CreateConfCallback implements ConfCallbacks.ErrorCallback<ConfCreateModel> {

        private CreateConfCallback() {}

        @Override
        public void onSuccess(ConfCreateModel model) {
            // A null model or a non-200 code returns without touching status or the UI, so the
            // conference stays in the creating status set by createConference.
            if (model == null || (model.code != null && model.code != 200)) {
                return;
            }

            ConfCreateObject conferenceObject = new ConfCreateObject();
            conferenceObject.fromIDLModel(model);

            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("Create conf success, ");
            sb.append("confId " + conferenceObject.conferenceId + ", ");
            sb.append("code " + conferenceObject.code + ", ");
            sb.append("cause " + conferenceObject.cause);
            Logger3.log("tele_conf", "conference_call", sb.toString());

            if (uiListener != null) {
                // The UI gets the new id under "conf_create_conf_id" and, only when the list is
                // non-empty, the broadcast info under "k_broadcast_info_list".
                Map<String, Object> result = new HashMap<String, Object>();
                if (!CollectionUtils2.isEmpty(conferenceObject.mBroadcastInfoList)) {
                    result.put("k_broadcast_info_list", conferenceObject.mBroadcastInfoList);
                }
                result.put("conf_create_conf_id", conferenceObject.conferenceId);
                uiListener.onOperSucceeded(1, 0, result);
            }

            ConferenceManager.getInstance().setCalleeUserList(memberAdapter.getMembers());

            // CallRingReporter.onCallStarted receives the conference id as a string, matching the
            // onCallEnded call in terminateConference.
            CallRingReporter.getInstance().start(System.currentTimeMillis(), String.valueOf
                    (conferenceObject.conferenceId), "conf");

            // model.confNumInfo from the raw reply is handed to ConfAutoAnswer.
            ConfAutoAnswer.getInstance().updateContactNumbers(false, model.confNumInfo);
        }

        @Override
        public void onFailure(String s, String s1, Throwable throwable) {
            // A failed creation sets status to ended, records a "meeting_fail_click" event with
            // type "0" and reports category 1, operation 0 to the UI; the UI is not closed from
            // here.
            ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
            Logger3.log("tele_conf", "conference_call", "create conf failed code:" + s + " reason:" + s1);
            Map<String, String> args = new HashMap<String, String>();
            args.put("type", "0");
            Tracker2.getInstance().ctrlClicked("meeting_fail_click", args);
            if (uiListener != null) {
                uiListener.onOperFailed(1, 0, s, s1);
            }
        }
    }

    /**
     * Stores the id and status returned by pullConferenceStatus into ConferenceManager; null
     * replies and failures change nothing.
     */
    class ConfStatusCallback implements ConfCallbacks.StateCallback<ConfStatusModel> {

        private ConfStatusCallback() {}

        @Override
        public void onSuccess(ConfStatusModel status) {
            if (status == null) {
                return;
            }
            ConferenceManager.getInstance().setConfId(status.conferenceId);
            ConferenceManager.getInstance().setStatus(status.status);
        }

        @Override
        public void onFailure(String s, String s1, Throwable throwable) {
        }
    }

    /**
     * Reports the outcome of one conference operation to the UI under category 2, using the code
     * given by setOperation.
     */
    class OperationCallback implements ConfCallbacks.StateCallback<ConfOperationModel> {
        /**
         * Set by setOperation right after construction; it stays 0 if setOperation is never
         * called.
         */
        private int operation;

        private OperationCallback() {}

        public void setOperation(int operation) {
            this.operation = operation;
        }

        @Override
        public void onSuccess(ConfOperationModel oper) {
            // A null code counts as success; null models and non-200 codes are dropped without
            // logging or telling the UI.
            if (oper == null || (oper.code != null && oper.code != 200)) {
                return;
            }
            Logger3.log("tele_conf", "conference_call", "Oper " + operation + " success code "
                    + oper.code + " ,cause " + oper.cause);
            if (uiListener != null) {
                uiListener.onOperSucceeded(2, operation, null);
            }
        }

        /**
         * Failures always show the error to the user and, when a listener exists, report it with
         * this callback's operation code.
         */
        @Override
        public void onFailure(String s, String s1, Throwable throwable) {
            Logger3.log("tele_conf", "conference_call", "Oper" + operation + "fail code " +
                    s + " ,reason " + s1);

            ActivityUtils.showError(s, s1);
            if (uiListener != null) {
                uiListener.onOperFailed(2, operation, s, s1);
            }
        }
    }
}
