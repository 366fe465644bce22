/*
 * Turns conference-control requests (mute, focus, host roles, invites, kicks, extension updates)
 * into server calls for one attached conference session. Most public methods follow one order:
 * validate arguments, require a session, check the local user's role, open a StatisticHelper
 * record, notify ConfActionTracker, then send either a ConfCommand through sendConfCommand or a
 * direct RPC on session.getMediaManager(). Every outcome, including early rejections, is reported
 * through ThreadUtils2.callOnMain. The session and the nickSyncEnabled flag are shared by all
 * methods and are set only by attach, so calls made before attach end with "no conf session" or
 * fail on the null session. Invite paths mark members as Inviting and register them with
 * InviteTracker. requestStreamUrl also rolls that back for users the server did not accept.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateConfExtensionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateMemberNickModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateUserExtensionModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Apart from the session and its gray flag, the class holds no state. Each operation re-reads
 * roles, members and services from the session at call time, so results reflect the conference as
 * it is when the request is made.
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class ConfControlService2 extends BaseService implements ConfControlService {

    /**
     * getServiceName also returns this value, so the service name and the log tag are the same
     * string.
     */
    private static final String TAG = "ControlServiceImpl";
    /**
     * This is the JSON field that carries external stream ids in mute and unMute commands.
     * startConf uses the same literal inline.
     */
    private static final String STREAM_IDS_KEY = "streamIds";
    /**
     * It stays null until attach runs and is replaced on every attach. Public methods that guard
     * against null report CallResult.cancel("no conf session") instead of sending anything.
     */
    private IConfSession session;
    /**
     * It is read once per attach from GrayFeatures for the attached session. It gates two things:
     * filling group nicknames into invite models, and re-adding a uid to CalleeInfoManager when
     * its invite is rolled back.
     */
    private boolean nickSyncEnabled;

    @Override
    protected String getServiceName() {
        return TAG;
    }

    /**
     * The session and the gray flag are set together so the flag always matches the current
     * session. Assigning the session field anywhere else would leave a stale flag.
     */
    private void setSession8(IConfSession session) {
        this.session = session;
        nickSyncEnabled = GrayFeatures.isGroupNicknameInviteEnabled(session);
    }

    @Override
    public void attach(Context context, IConfSession confSession) {
        // The base class attaches first, then the session is stored. After this, the null-session
        // guards in the public methods pass.
        super.attach(context, confSession);
        setSession8(confSession);
    }

    @Override
    public void setUserLocked(final UserAgent userAgent, final boolean lock, final Callback3 callback) {
        if (userAgent == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid prams"));
            return;
        }

        DDLog.d(TAG, (lock ? "mute " : "unMute") + userAgent.userId);

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHostOrCohost(callback)) {
            return;
        }

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, lock ? "app_mute" : "app_unmute");

        ConfCommand command = new ConfCommand(lock ? ConfCommand.CommandType.mute : ConfCommand.CommandType.unMute);
        command.setUserAgent(userAgent);
        // When the session config has ROOMS_CODE_ENABLE set, SIP users also get a stream id.
        // Otherwise only external, conference PSTN and MCU users do. Either way the content is a
        // one-element streamIds array from ExternalStreamUtil.getStreamId. Ordinary members get no
        // content.
        if (session.getSessionConfig() != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.ROOMS_CODE_ENABLE)) {
            if (userAgent.isExternalUser() || userAgent.isConfPstnUser() || userAgent.isSipUser() || ConfSessionUtil.isMcuUser(session, userAgent)) {
                command.setContent(JsonUtils6.toJsonArrayField(STREAM_IDS_KEY, new String[]{ExternalStreamUtil.getStreamId(session, userAgent)}));
            }
        } else if (userAgent.isExternalUser() || userAgent.isConfPstnUser() || ConfSessionUtil.isMcuUser(session, userAgent)) {
            command.setContent(JsonUtils6.toJsonArrayField(STREAM_IDS_KEY, new String[]{ExternalStreamUtil.getStreamId(session, userAgent)}));
        }

        // The tracker is notified before the command goes out, so it sees the change even if the
        // server later rejects it.
        ConfActionTracker.getInstance().onUserAgentUpdated(session, userAgent, lock);

        // sendConfCommand repeats the session and command checks and opens its own "app_command"
        // record. This callback therefore only closes the "app_mute"/"app_unmute" record and
        // forwards the outcome.
        sendConfCommand(command, new Callback3() {
            @Override
            public void onSuccess3(Object o) {
                DDLog.d(TAG, (lock ? "mute success " : "unMute success") + userAgent.userId);
                StatisticHelper.getInstance().complete(reportEntry);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult error) {
                DDLog.d(TAG, StringUtils3.concat(lock ? "mute fail " : "unMute fail ", userAgent.userId, ", ", CallResult.toText(error)));
                StatisticHelper.getInstance().fail(reportEntry, error);
                ThreadUtils2.callOnMain(callback, error);
            }
        });

        // This runs right after the command is dispatched, without waiting for its result. It
        // passes a null callback, so its outcome is never reported. lock writes "0" to mic_granted
        // and unlock writes "1". It only happens while local audio is on.
        if (ConfSessionUtil.isLocalAudioOn(session)) {
            updateUserInfo(userAgent, "mic_granted", lock ? "0" : "1", null);
        }
    }

    @Override
    public void setRecording(final boolean enabled, final Callback3 callback) {
        DDLog.d(TAG, "mute all, force " + enabled);

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHostOrCohost(callback)) {
            return;
        }

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_mute_all");

        // The tracker is told about the flag change before the request is sent, regardless of the
        // server's answer.
        ConfActionTracker.getInstance().onSessionFlag(session, enabled);

        sendConfCommand(MuteCommands.buildMuteCommand(session, enabled), new Callback3() {
            @Override
            public void onSuccess3(Object o) {
                DDLog.d(TAG, "mite all success");
                StatisticHelper.getInstance().complete(reportEntry);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult error) {
                DDLog.d(TAG, "mite all failed " + CallResult.toText(error));
                StatisticHelper.getInstance().fail(reportEntry, error);
                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    @Override
    public void startConf(final Callback3 callback) {
        DDLog.d(TAG, "unMute all");

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHostOrCohost(callback)) {
            return;
        }

        ConfCommand command = new ConfCommand(ConfCommand.CommandType.unMuteAll);
        // Stream ids are attached only under the EXTERNAL_USER_ENABLED engine gray key. A null
        // array from ExternalStreamUtil leaves the command without content, so only the plain
        // unMuteAll is sent.
        if (ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.EXTERNAL_USER_ENABLED)) {
            String[] extStreamIdArray = ExternalStreamUtil.getExternalStreamIdArray(session);
            if (extStreamIdArray != null) {
                command.setContent(JsonUtils6.toJsonArrayField("streamIds", extStreamIdArray));
            }
        }

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_unmute_all");

        // ConfActionTracker.onSessionEnded is called before sending, whatever the server's
        // outcome.
        ConfActionTracker.getInstance().onSessionEnded(session);

        sendConfCommand(command, new Callback3() {
            @Override
            public void onSuccess3(Object o) {
                DDLog.d(TAG, "unMute all success");
                StatisticHelper.getInstance().complete(reportEntry);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult error) {
                DDLog.d(TAG, "unMute all failed " + CallResult.toText(error));
                StatisticHelper.getInstance().fail(reportEntry, error);
                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    @Override
    public void setUserHandRaised(final UserAgent userAgent, boolean sticky, final Callback3 callback) {
        if (userAgent == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid params"));
            return;
        }

        DDLog.d(TAG, (sticky ? "sticky " : "unSticky ") + userAgent.userId);

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHostOrCohost(callback)) {
            return;
        }

        // wrapCallback from BaseService wraps the caller's callback before it is handed on.
        updateUserInfo(userAgent, "sticky_time", String.valueOf(sticky ? ServerTime.getServerTimeMillis() : 0L), wrapCallback(callback));
    }

    @Override
    public void kickUser(final UserAgent userAgent, final Callback3 callback) {
        if (userAgent == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid params"));
            return;
        }

        DDLog.d(TAG, "transferHost " + userAgent.userId);

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHost(callback)) {
            return;
        }

        ConfActionTracker.getInstance().onUserAgentRemoved(session, userAgent);
        // setUserAgent returns the command, which allows the build-and-send in a single
        // expression.
        sendConfCommand(new ConfCommand(ConfCommand.CommandType.SetHost).setUserAgent(userAgent), wrapCallback(callback));
    }

    @Override
    public void restoreUser(final UserAgent userAgent, final Callback3 callback) {
        if (userAgent == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid params"));
            return;
        }

        DDLog.d(TAG, "setCohost " + userAgent.userId);

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHost(callback)) {
            return;
        }

        ConfActionTracker.getInstance().onUserAgentChanged(session, userAgent);
        sendConfCommand(new ConfCommand(ConfCommand.CommandType.AddCoHost).setUserAgent(userAgent), wrapCallback(callback));
    }

    @Override
    public void promoteUser(final UserAgent userAgent, final Callback3 callback) {
        if (userAgent == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid params"));
            return;
        }

        DDLog.d(TAG, "setCohost " + userAgent.userId);

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHost(callback)) {
            return;
        }

        ConfActionTracker.getInstance().onUserAgentChanged(session, userAgent);
        sendConfCommand(new ConfCommand(ConfCommand.CommandType.RemoveCoHost).setUserAgent(userAgent), wrapCallback(callback));
    }

    @Override
    public void sendRecordRequest(UidList calleeList, final Callback3 callback) {
        if (calleeList == null || CollectionUtils4.isEmpty(calleeList.getUids())) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("invalid request"));
            return;
        }

        DebugLog.logDebug(TAG, StringUtils3.concat("inviteLegacy: ", StringUtils3.join(",", calleeList.getUids())));

        for (String id : calleeList.getUids()) {
            ConfMember confMember = session.getMemberByName(id);
            if (confMember != null) {
                confMember.setAttendState(ConfMember.AttendState.Inviting);
                addStreamUid(id);
            }
        }

        // A MoziConfAppService bean must be registered for the call to proceed. The request itself
        // still goes through the session's media manager.
        MoziConfAppService moziConfAppService = BeanContext.get(MoziConfAppService.class);
        if (moziConfAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }


        final MoziAddMembersModel moziModel = new MoziAddMembersModel();
        // Every request in this class fills conferenceId from session.getLocalUserId().
        moziModel.conferenceId = session.getLocalUserId();
        moziModel.addedCalleeList = ModelConverter.toUserModels(session, calleeList.getUids());
        // Group nicknames are filled into the callee models only when the gray flag was on at
        // attach time.
        if (nickSyncEnabled) {
            addGroupNick(session, calleeList.getUids(), moziModel.addedCalleeList);
        }

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_add_member");

        ConfActionTracker.getInstance().onUidListChanged(session, calleeList);

        session.getMediaManager().addMembers(moziModel, new RpcCallback<MoziAddMembersResultModel>() {

            @Override
            public void onResult(MoziAddMembersResultModel model) {
                StatisticHelper.getInstance().complete(reportEntry);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                CallResult error = CallResult.ofCode(code, msg);
                DebugLog.logDebug(TAG, StringUtils3.concat("inviteLegacy failed: ", CallResult.toText(error)));
                StatisticHelper.getInstance().fail(reportEntry, error);
                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    /**
     * Fills an empty nick in a callee model with that user's group nickname for the conference
     * cid. All callee uids are first added to CalleeInfoManager. Each uid whose nick gets filled
     * is then removed, so the manager ends up holding the uids still lacking one. Example: uids
     * [a, b], model a has an empty nick, model b has "Bob", and the fetched map is {a: "Ann"}.
     * Then a becomes "Ann" and leaves the manager, while b keeps "Bob" and stays. A blank cid or
     * an empty list returns before the manager is touched.
     */
    private void addGroupNick(IConfSession session, List<String> calleeUidList, List<MoziConfUserModel> calleeModelList) {
        String cid = session.getConfInfo().getTopic();
        if (StringUtils3.isBlank(cid)) {
            DebugLog.logDebug(TAG, "cid is empty, so not need add group nick");
            return;
        }
        if (calleeUidList == null || calleeUidList.isEmpty()) {
            DebugLog.logDebug(TAG, "calleeUidList is empty, so return");
            return;
        }
        if (calleeModelList == null || calleeModelList.isEmpty()) {
            DebugLog.logDebug(TAG, "calleeModelList is empty, so return");
            return;
        }
        CalleeInfoManager calleeInfoManager = CalleeInfoManager.getInstance(session);
        if (calleeInfoManager != null) {
            calleeInfoManager.addUids(calleeUidList);
        }
        // If no ConfigFetcher2 bean is registered, the uids stay added to CalleeInfoManager but no
        // nick is changed.
        ConfigFetcher2 groupNickService = BeanContext.get(ConfigFetcher2.class);
        if (groupNickService == null) {
            DebugLog.logDebug(TAG, "IGetGroupNick has no impl, so return");
            return;
        }
        // The map is keyed by user id. A null map leaves every model unchanged.
        Map<String, String> uidNickMap = groupNickService.fetchConfigs(cid, calleeUidList);
        if (uidNickMap != null) {
            for (int i = 0; i < calleeModelList.size(); i++) {
                MoziConfUserModel moziConfUserModel = calleeModelList.get(i);
                // An existing non-empty nick always wins; the group nickname only fills gaps. A
                // blank group nickname also leaves the model untouched.
                if (TextUtils.isEmpty(moziConfUserModel.nick)) {
                    String groupNick = uidNickMap.get(moziConfUserModel.userId);
                    if (!StringUtils3.isBlank(groupNick)) {
                        if (calleeInfoManager != null) {
                            calleeInfoManager.removeUid(moziConfUserModel.userId);
                        }
                        moziConfUserModel.nick = groupNick;
                    }
                }
            }
        }
    }

    /**
     * Registers the uid as being invited in the session's InviteTracker. If the session has no
     * tracker, nothing is recorded.
     */
    private void addStreamUid(String userId) {
        InviteTracker inviteTracker = InviteTracker.get(session);
        if (inviteTracker != null) {
            inviteTracker.markInviting(userId);
        }
    }


    /**
     * Reverses addStreamUid for a uid whose invite did not go through. With nick sync on, it also
     * re-adds the uid to CalleeInfoManager, undoing the removeUid that addGroupNick may have done.
     */
    private void removeStreamUid(String userId) {
        InviteTracker inviteTracker = InviteTracker.get(session);
        if (inviteTracker != null) {
            inviteTracker.unmarkInviting(userId);
        }
        if (nickSyncEnabled) {
            CalleeInfoManager calleeInfoManager = CalleeInfoManager.getInstance(session);
            if (calleeInfoManager != null) {
                calleeInfoManager.addUid(userId);
            }
        }
    }

    @Override
    public void requestStreamUrl(InviteList inviteList, final Callback3<String> callback) {
        if (inviteList == null || CollectionUtils4.isEmpty(inviteList.getInvites())) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("invalid request"));
            return;
        }

        DebugLog.logDebug(TAG, StringUtils3.concat("invite: ", StringUtils3.join(",", inviteList.getInviteUids())));

        final List<ConfMember> members = new ArrayList<>();
        // The map is keyed by uid and holds the attend state before this invite. resetAttendStates
        // uses it to restore users the server did not accept.
        final Map<String, ConfMember.AttendState> preStateMap = new HashMap<>();
        for (InviteObject requestItem : inviteList.getInvites()) {
            ConfMember confMember = session.getMemberByName(requestItem.uid);
            if (confMember != null) {
                members.add(confMember);
                preStateMap.put(requestItem.uid, confMember.getAttendState());
                confMember.setAttendState(ConfMember.AttendState.Inviting);
                addStreamUid(confMember.getUid());
            }
        }

        MoziConfAppService moziConfAppService = BeanContext.get(MoziConfAppService.class);
        if (moziConfAppService == null) {
            resetAttendStates(members, preStateMap, null);
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        final MoziAddMembersModel moziModel = new MoziAddMembersModel();
        moziModel.conferenceId = session.getLocalUserId();
        List<MoziConfUserModel> calleeList = ModelConverter.toUserModelsFromRequests(session, inviteList.getInvites());
        // When the converter yields no callee models, no RPC is sent and the caller gets "empty
        // callee list".
        if (calleeList == null || calleeList.isEmpty()) {
            DebugLog.logDebug(TAG, "invite callee list is null or empty");
            resetAttendStates(members, preStateMap, null);
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("empty callee list"));
            return;
        }
        moziModel.addedCalleeList = calleeList;
        if (nickSyncEnabled) {
            // Nicknames are looked up by the invite uids, but matched to models by the userId of
            // each model.
            addGroupNick(session, inviteList.getInviteUids(), moziModel.addedCalleeList);
        }

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_add_member");

        ConfActionTracker.getInstance().onInviteListChanged(session, inviteList);

        session.getMediaManager().addMembers(moziModel, new RpcCallback<MoziAddMembersResultModel>() {

            @Override
            public void onResult(MoziAddMembersResultModel model) {
                if (model == null) {
                    DebugLog.logDebug(TAG, "invite result model is null");
                    ThreadUtils2.callOnMain(callback, (Object) null);
                    return;
                }
                StatisticHelper.getInstance().complete(reportEntry);
                resetAttendStates(members, preStateMap, model.successUserIds);
                // alertType is checked for null before the comparison, so a missing field yields
                // null rather than an unboxing failure. Only alertType 0 passes alertMessage to
                // the caller.
                String alertMsg = (model.alertType != null && model.alertType == 0) ? model.alertMessage : null;
                ThreadUtils2.callOnMain(callback, alertMsg);
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                CallResult error = CallResult.ofCode(code, msg);
                DebugLog.logDebug(TAG, StringUtils3.concat("invite failed: ", CallResult.toText(error)));
                StatisticHelper.getInstance().fail(reportEntry, error);
                // Passing null means no uid counts as successful, so every member marked by this
                // invite is rolled back.
                resetAttendStates(members, preStateMap, null);
                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    /**
     * Rolls back members whose uid is not in successUserIds. Each is removed from InviteTracker
     * and, if still Inviting, given its saved state. Example: members A, B and C, with
     * successUserIds [A]. A is kept as is. B and C are unregistered and restored. A null list is
     * treated as empty, so all three are rolled back.
     */
    private void resetAttendStates(List<ConfMember> members, Map<String, ConfMember.AttendState> preStateMap, List<String> successUserIds) {
        Set<String> successUids;
        if (successUserIds == null) {
            successUids = new HashSet<>();
        } else {
            // Copying into a HashSet makes each membership test constant time, and duplicate ids
            // collapse.
            successUids = new HashSet<>(successUserIds);
        }
        for (ConfMember member : members) {
            String uid = member.getUid();
            if (!successUids.contains(uid)) {
                removeStreamUid(uid);
                // The state is restored only while it is still Inviting, so a state set elsewhere
                // after the invite is not overwritten. A uid with no saved state keeps its current
                // one.
                if (member.getAttendState() == ConfMember.AttendState.Inviting && preStateMap.get(uid) != null) {
                    member.setAttendState(preStateMap.get(uid));
                }
            }
        }
    }

    @Override
    public void submitPlayerAction(PstnInviteRequest pstnInviteRequest, final Callback3 callback) {
        if (pstnInviteRequest == null || CollectionUtils4.isEmpty(pstnInviteRequest.getCallees())) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("invalid request"));
            return;
        }

        MoziConfAppService moziConfAppService = BeanContext.get(MoziConfAppService.class);
        if (moziConfAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        DDLog.d(TAG, StringUtils3.concat("invite: ", pstnInviteRequest.toString()));

        for (ConfUserEntry calleeInfo : pstnInviteRequest.getCallees()) {
            ConfMember confMember = session.getMemberByName(calleeInfo != null ? calleeInfo.getUid() : null);
            if (confMember != null) {
                confMember.setAttendState(ConfMember.AttendState.Inviting);
                addStreamUid(confMember.getUid());
            }
        }

        final MoziAddMembersModel moziModel = new MoziAddMembersModel();
        moziModel.conferenceId = session.getLocalUserId();
        moziModel.addedCalleeList = ModelConverter.toUserModelsFromPstnRequest(session, pstnInviteRequest);

        // The same "app_add_member" record name is used as the other invite paths, so statistics
        // do not tell PSTN invites apart.
        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_add_member");

        session.getMediaManager().addMembers(moziModel, new RpcCallback<MoziAddMembersResultModel>() {

            @Override
            public void onResult(MoziAddMembersResultModel model) {
                StatisticHelper.getInstance().complete(reportEntry);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                CallResult error = CallResult.ofCode(code, msg);
                DDLog.d(TAG, StringUtils3.concat("invite failed: ", CallResult.toText(error)));
                StatisticHelper.getInstance().fail(reportEntry, error);

                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    @Override
    public void setUserSpeaking(final UserAgent userAgent, boolean disconnect, final Callback3 callback) {
        if (userAgent == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid params"));
            return;
        }

        DDLog.d(TAG, "kick out " + userAgent.userId);

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHostOrCohost(callback)) {
            return;
        }

        MoziConfAppService moziConfAppService = BeanContext.get(MoziConfAppService.class);
        if (moziConfAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        MoziKickMembersModel moziModel = new MoziKickMembersModel();
        moziModel.forbiddenRejoin = disconnect;
        moziModel.conferenceId = session.getLocalUserId();
        // The converter takes a list, so the single agent is wrapped in a one-element list.
        List<UserAgent> kickedUserList = new LinkedList<>();
        kickedUserList.add(userAgent);
        moziModel.kickedUserList = ModelConverter.toUserModelsFromAgents(kickedUserList);

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_remove_member");

        ConfActionTracker.getInstance().onUserAgentLeft(session, userAgent);
        session.getMediaManager().kickMembers(moziModel, new RpcCallback<MoziKickMembersResultModel>() {
            @Override
            public void onResult(MoziKickMembersResultModel model) {
                StatisticHelper.getInstance().complete(reportEntry);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                // The failure is logged with the server code and message before they are turned
                // into a CallResult.
                DDLog.w(TAG, StringUtils3.concat("kickout ", userAgent.userId, "failed: ", code, msg));
                CallResult error = CallResult.ofCode(code, msg);
                StatisticHelper.getInstance().fail(reportEntry, error);
                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    @Override
    public void demoteUser(final UserAgent userAgent, final Callback3 callback) {
        if (userAgent == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid params"));
            return;
        }

        DDLog.d(TAG, "focus " + userAgent.userId);

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHostOrCohost(callback)) {
            return;
        }

        ConfActionTracker.getInstance().onUserAgentAdded(session, userAgent);

        sendConfCommand(FocusCommands.createCommand(userAgent), wrapCallback(callback));
    }

    @Override
    public void stopConf(final Callback3 callback) {
        DDLog.d(TAG, "unFocus");

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!checkHostOrCohost(callback)) {
            return;
        }

        ConfActionTracker.getInstance().onUserAgentAdded(session, null);

        UserAgent userAgent = new UserAgent();
        userAgent.userId = "";
        sendConfCommand(FocusCommands.createCommand(userAgent), wrapCallback(callback));
    }

    @Override
    public void sendConfCommand(final ConfCommand command, final Callback3 callback) {
        if (session == null || command == null || command.getCommandType() == null) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("invalid confSession or invalid command"));
            return;
        }
        DDLog.d(TAG, "send command " + command.getCommandType().name());

        MoziConfAppService moziConfAppService = BeanContext.get(MoziConfAppService.class);
        if (moziConfAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("MoziConfAppService not found"));
            return;
        }

        MoziMemberCommandModel moziModel = new MoziMemberCommandModel();
        moziModel.commandType = command.getCommandType().serverType();
        moziModel.commandContent = command.getContent();
        moziModel.conferenceId = session.getLocalUserId();
        moziModel.participantId = session.getCorpId();
        moziModel.receiverList = ModelConverter.toUserModelsFromAgents(command.getUserAgents());

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_command");

        session.getMediaManager().sendMemberCommand(moziModel, new RpcCallback<MoziMemberCommandResultModel>() {
            @Override
            public void onResult(MoziMemberCommandResultModel model) {
                StatisticHelper.getInstance().complete(reportEntry);
                // Only muteAll and unMuteAll touch the flags. Every other command type leaves them
                // as they are.
                if ((command.getCommandType() == ConfCommand.CommandType.muteAll || command.getCommandType() == ConfCommand.CommandType.unMuteAll)) {
                    // bit 0 of the conference flags tracks the mute-all state
                    int curSampleRate = command.getCommandType() == ConfCommand.CommandType.muteAll ? 1 : 0;
                    // Clearing bit 0 and then OR-ing in the new value keeps all other flags.
                    // Example: flags 6 (binary 110). muteAll gives (6 & ~1) | 1 = 7, and a later
                    // unMuteAll gives (7 & ~1) | 0 = 6. The result is stored through
                    // session.setSampleRate.
                    int mask = ~1;
                    int newSampleRate = (session.getConfInfo().getFlags() & mask) | curSampleRate;
                    session.setSampleRate(newSampleRate);
                }
                DDLog.d(TAG, StringUtils3.concat("commandMembers success:  ", command.getCommandType().name()));
                if (command.getCommandType() == ConfCommand.CommandType.ChangeNickname) {
                    ThreadUtils2.callOnMain(callback, model);
                } else {
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }
                // A command with no target agents is also handed to session.sendCommand after the
                // server accepts it. The local user's agent is set as primary when the session
                // knows the local member. This happens after the caller's callback has been
                // posted.
                if (CollectionUtils4.isEmpty(command.getUserAgents())) {
                    if (session.getSelf() != null) {
                        command.setPrimaryAgent(session.getSelf().getAgent());
                    }
                    session.sendCommand(command);
                }
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                CallResult error = CallResult.ofCode(code, msg);
                StatisticHelper.getInstance().fail(reportEntry, error);
                DDLog.e(TAG, StringUtils3.concat("commandMembers error:  ", command.getCommandType().name(), ", " + CallResult.toText(error)));
                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    @Override
    public void setMuteAll(boolean enable, boolean isHost, final Callback3 callback) {
        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (!enable) {
            ThreadUtils2.callOnMain(callback, (Object) null);
            return;
        }

        if (!checkHostOrCohost(callback)) {
            return;
        }

        // participantId is always the empty string here, whichever userId ends up on the agent.
        UserAgent userAgent = new UserAgent();
        userAgent.participantId = "";

        if (!isHost) {
            if (session.getHost() != null) {
                userAgent.userId = session.getHost().getUid();
            }
        }

        if (userAgent.userId == null) {
            userAgent.userId = "";
        }

        session.sendCommandWithCallback(FocusCommands.createCommand(userAgent), wrapCallback(callback));
    }

    @Override
    public void setScreenShare(final boolean enable, final Callback3 callback) {
        DDLog.d(TAG, "enableScreenShare " + enable);

        ConfActionTracker.getInstance().onSessionStopFlag(session, enable);

        String extValue = enable ? "0" : "1";
        removeConfField("screen_share_forbidden", extValue, callback);
    }

    @Override
    public void setTimeLimit(long orgId, final Callback3 callback) {
        DDLog.d(TAG, "setConfInternal orgId=" + orgId);

        String orgIntervalId = String.valueOf(orgId);
        removeConfField("orgId", orgIntervalId, callback);
    }

    @Override
    public void endConf(final Callback3 callback) {
        DDLog.d(TAG, "cancelConfInternal ");

        String orgIntervalId = "0";
        removeConfField("orgId", orgIntervalId, callback);
    }

    @Override
    public void setCameraEnabled(final boolean enabled, final Callback3 callback) {
        DDLog.d(TAG, "enableUnmuteSelf enable = " + enabled);
        if (session == null || session.getMediaManager() == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }
        MoziRoomCommandModel moziModel = new MoziRoomCommandModel();
        moziModel.conferenceId = session.getLocalUserId();
        moziModel.commandType = enabled ? 4 : 3;
        session.getMediaManager().sendRoomCommand(moziModel, new RpcCallback<MoziRoomCommandResultModel>() {
            @Override
            public void onResult(MoziRoomCommandResultModel model) {
                DDLog.d(TAG, "enableUnmuteSelf success");
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                CallResult error = CallResult.ofMessages(code, msg);
                DDLog.e(TAG, StringUtils3.concat("enableUnmuteSelf failed: ", CallResult.toText(error)));
                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    @Override
    public void updateUserInfo(UserAgent userAgent, String extensionKey, String extensionValue, Callback3 callback) {
        if (userAgent == null || StringUtils3.isBlank(extensionKey)) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid params"));
            return;
        }

        if ((session.getSelf() == null || !TextUtils.equals(session.getSelf().getAgent().userId, userAgent.userId)) && !checkHostOrCohost(callback)) {
            return;
        }

        DDLog.d(TAG, StringUtils3.concat("updateMemberExtension ", userAgent.userId, ", ", extensionKey, " = ", extensionValue));

        updateUserExtension(userAgent, extensionKey, extensionValue, callback);
    }

    @Override
    public void updateConfField(String extensionKey, String extensionValue, Callback3 callback) {
        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        if (session.getSelf() != null && session.getSelf().getAgent() != null) {
            DDLog.d(TAG, StringUtils3.concat("updateSelfExtension, ", extensionKey, " = ", extensionValue));

            updateUserExtension(session.getSelf().getAgent(), extensionKey, extensionValue, callback);
        } else {
            ThreadUtils2.callOnMain(callback, (Object) CallResult.cancel("no self agent"));
        }
    }

    @Override
    public void removeConfField(String extensionKey, String extensionValue, Callback3 callback) {
        if (StringUtils3.isBlank(extensionKey)) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("extension key can't be empty"));
            return;
        }

        DDLog.d(TAG, StringUtils3.concat("updateConfExtension, ", extensionKey, " = ", extensionValue));

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        // hasPermission is evaluated first, so the role check runs only for keys outside
        // DISPLAY_KEYS.
        if (hasPermission(extensionKey) || checkHostOrCohost(callback)) {
            addConfField(extensionKey, extensionValue, callback);
        } else {
            DDLog.d(TAG, "no permission");
        }
    }

    @Override
    public void addConfField(final String extensionKey, final String extensionValue, final Callback3 callback) {
        if (StringUtils3.isBlank(extensionKey)) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("extension key can't be empty"));
            return;
        }

        DDLog.d(TAG, StringUtils3.concat("updateConfExtension, ", extensionKey, " = ", extensionValue));

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        CloudCallApi moziConfAppService = session.getMediaManager();
        if (moziConfAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        MoziUpdateConfExtensionModel moziModel = new MoziUpdateConfExtensionModel();
        moziModel.conferenceId = session.getLocalUserId();
        // JsonUtils6.toJsonPair builds the extension value from this single key and value.
        moziModel.extension = JsonUtils6.toJsonPair(extensionKey, extensionValue);

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_update_conf_extension");

        moziConfAppService.updateConfExtension(moziModel, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult model) {
                StatisticHelper.getInstance().complete(reportEntry);
                if (model == null) {
                    DDLog.d(TAG, StringUtils3.concat("updateConfExtension failed, ", extensionKey, " = ", extensionValue));
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app result"));
                } else if (!ResponseCodes.isSuccessCode(model.code)) {
                    DDLog.d(TAG, StringUtils3.concat("updateConfExtension failed, ", extensionKey, " = ", extensionValue, " : ", String.valueOf(model.code), ",", model.cause));
                    ThreadUtils2.callOnMain(callback, CallResult.of(model.code, model.cause).setExtra(model.cause));
                } else {
                    DDLog.d(TAG, StringUtils3.concat("updateConfExtension success, ", extensionKey, " = ", extensionValue));
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                StatisticHelper.getInstance().fail(reportEntry, CallResult.ofCode(code, msg));
                DDLog.d(TAG, StringUtils3.concat("updateConfExtension failed, ", extensionKey, " = ", extensionValue, " : ", code, ",", msg));
                ThreadUtils2.callOnMain(callback, CallResult.ofCode(code, msg));
            }
        });
    }

    @Override
    public void updateConfSettings(Map<String, String> kvMap, final Callback3 callback) {
        if (kvMap == null || kvMap.size() == 0) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("extension kvMap can't be empty"));
            return;
        }

        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        CloudCallApi moziConfAppService = session.getMediaManager();
        if (moziConfAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        MoziUpdateConfExtensionModel moziModel = new MoziUpdateConfExtensionModel();
        moziModel.conferenceId = session.getLocalUserId();

        moziModel.extension = JsonUtils6.mapToJsonString(kvMap);

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_update_conf_extension");

        moziConfAppService.updateConfExtension(moziModel, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult model) {
                StatisticHelper.getInstance().complete(reportEntry);
                if (model == null) {
                    DDLog.d(TAG, "updateConfExtensionsNoAuth failed");
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app result"));
                } else if (!ResponseCodes.isSuccessCode(model.code)) {
                    DDLog.d(TAG, StringUtils3.concat("updateConfExtensionsNoAuth failed, ", String.valueOf(model.code), ",", model.cause));
                    ThreadUtils2.callOnMain(callback, CallResult.of(model.code, model.cause).setExtra(model.cause));
                } else {
                    DDLog.d(TAG, "updateConfExtensionsNoAuth success");
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                StatisticHelper.getInstance().fail(reportEntry, CallResult.ofCode(code, msg));
                DDLog.d(TAG, StringUtils3.concat("updateConfExtensionsNoAuth exception, ", code, ",", msg));
                ThreadUtils2.callOnMain(callback, CallResult.ofCode(code, msg));
            }
        });
    }

    @Override
    public void sendMemberCommand(IConfSession session, ConfMember confMember, String commandContent, final Callback3<MoziConfCommonResult> callback) {
        if (confMember.isSelf()) {
            MoziConfAppService moziConfAppService = BeanContext.get(MoziConfAppService.class);
            if (moziConfAppService == null) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no MoziConfAppService"));
                return;
            }

            MoziUpdateMemberNickModel moziModel = new MoziUpdateMemberNickModel();
            moziModel.conferenceId = session.getLocalUserId();
            moziModel.participantId = session.getCorpId();
            moziModel.nick = commandContent;
            // RpcHelper.newRequestIdWithElapsedTime supplies a new request id for each call.
            moziModel.requestId = RpcHelper.newRequestIdWithElapsedTime();

            moziConfAppService.updateMemberNick(moziModel, new RpcCallback<MoziConfCommonResult>() {
                @Override
                public void onResult(MoziConfCommonResult model) {
                    ThreadUtils2.callOnMain(callback, model);
                }

                @Override
                public void onFailure(String code, String msg, Throwable throwable) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofCode(code, msg));
                }
            });
        } else {
            if (session.getSelf() == null || !session.getSelf().isHost(true)) {
                ThreadUtils2.callOnMain(callback, CallResult.ofCode("", "command member is not host or cohost"));
                return;
            }

            ConfCommand command = new ConfCommand(ConfCommand.CommandType.ChangeNickname);
            final UserAgent userAgent = new UserAgent(confMember.getUid());
            userAgent.userNick = commandContent;
            command.setUserAgent(userAgent);
            session.sendCommandWithCallback(command, new Callback3<MoziMemberCommandResultModel>() {
                @Override
                public void onSuccess3(MoziMemberCommandResultModel model) {
                    MoziConfCommonResult result = new MoziConfCommonResult();
                    // A null command result still yields a MoziConfCommonResult, with code and
                    // cause left at their defaults.
                    if (model != null) {
                        result.code = model.code;
                        result.cause = model.cause;
                    }
                    ThreadUtils2.callOnMain(callback, result);
                }

                @Override
                public void onFailure(CallResult error) {
                    ThreadUtils2.callOnMain(callback, error);
                }
            });
        }
    }


    /**
     * A key counts as writable without a role only if it is in ConfConstants.DISPLAY_KEYS.
     * Matching is exact, so the case of the key matters.
     */
    private boolean hasPermission(String extensionKey) {
        return ConfConstants.DISPLAY_KEYS.contains(extensionKey);
    }

    /**
     * Shared sender for member extension writes. It wraps the agent as a one-user list and the
     * pair as a one-entry map serialized to a JSON string. Example: sticky_time "0" becomes the
     * map {sticky_time=0}, serialized by mapToJsonString. There is no role check here; callers do
     * it. Results are mapped like addConfField: null model, non-success code, or null for success.
     */
    private void updateUserExtension(UserAgent userAgent, String extensionKey, String extensionValue, Callback3 callback) {
        if (session == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no conf session"));
            return;
        }

        CloudCallApi moziConfAppService = session.getMediaManager();
        if (moziConfAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        MoziUpdateUserExtensionModel moziModel = new MoziUpdateUserExtensionModel();
        moziModel.conferenceId = session.getLocalUserId();
        moziModel.users = new LinkedList<MoziConfUserModel>();
        moziModel.users.add(ModelConverter.fromUserAgent(userAgent));

        moziModel.extenions = new LinkedList<>();
        Map<String, String> extension = new HashMap<>();
        extension.put(extensionKey, extensionValue);
        String enableSoundFilterExtensionValue = JsonUtils6.mapToJsonString(extension);
        moziModel.extenions.add(enableSoundFilterExtensionValue);

        final ReportEntry reportEntry = StatisticHelper.getInstance().createRecord(session, "app_update_member_extension");

        moziConfAppService.updateUserExtension(moziModel, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult model) {
                StatisticHelper.getInstance().complete(reportEntry);
                if (model == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app result"));
                } else if (!ResponseCodes.isSuccessCode(model.code)) {
                    ThreadUtils2.callOnMain(callback, CallResult.of(model.code, model.cause).setExtra(model.cause));
                } else {
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                StatisticHelper.getInstance().fail(reportEntry, CallResult.ofCode(code, msg));
                ThreadUtils2.callOnMain(callback, CallResult.ofCode(code, msg));
            }
        });
    }

    /**
     * Passes only for the local member's isHost(). On failure it posts "operation not permitted"
     * itself, so callers must return right away to avoid a second callback. A null session or
     * unknown local member also fails.
     */
    private boolean checkHost(Callback3 callback) {
        boolean hostOrCohost = session != null && session.getSelf() != null && session.getSelf().isHost();
        if (!hostOrCohost) {
            DDLog.d(TAG, "operation not permitted");
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("operation not permitted"));
            return false;
        }
        return true;
    }

    /**
     * Same contract as checkHost, but it uses isHost(true), the broader check behind every
     * host-or-cohost operation. Returning false means the callback has already received the
     * rejection.
     */
    private boolean checkHostOrCohost(Callback3 callback) {
        boolean hostOrCohost = session != null && session.getSelf() != null && session.getSelf().isHost(true);
        if (!hostOrCohost) {
            DDLog.d(TAG, "operation not permitted");
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("operation not permitted"));
            return false;
        }
        return true;
    }
}
