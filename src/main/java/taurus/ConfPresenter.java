/*
 * Drives the conference entry screen: handleAction decides whether to resume the engine's current
 * session, send the user to a waiting room or pre-join page, or create a new conference, and tells
 * the ConfEntryHost which page to show. Creating goes through ConfEngine.prepareConf and then
 * makeCallWithListener. That call's fetchConfInfo runs at once only after onPermissionGranted has
 * set permissionGranted; before that it waits as the single pending action. Results reach the
 * caller's IApiEventListener through notifySuccess or notifyFailure. With autoBind, the presenter
 * listens for new engine sessions and binds one session's state changes between onStart and
 * onStop, reporting Ended to the host.
 */
package taurus;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.activity.CreateConfIntent;
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent;
import com.alibaba.android.teleconf.mozi.activity.TeleConfIntentAction;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.dingtalk.holmesinterface.HolmesLevel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 视频会议入口Presenter
 */

public class ConfPresenter implements IConfSession.StateListener, ConfEngine.NewConfListener, ConfEntryContract.ConfEntryListener {
    private static final String TAG = "TeleVideoConfPresenter";
    /**
     * When true, the presenter registers itself for new sessions and binds the current session's
     * state in handleAction, onStart and onNewConf. The failure dialogs in onMakeCallFailure run
     * only when it is false.
     */
    private final boolean autoBind;
    private ConfEntryContract.ConfEntryHost view;

    /**
     * Holds at most one action waiting for permission. A later runOrDefer before the grant
     * replaces it, and onPermissionGranted runs it and then clears it.
     */
    private Runnable pendingPermissionAction;
    /**
     * Set by onPermissionGranted and never reset here, so from then on runOrDefer runs actions
     * immediately.
     */
    private boolean permissionGranted;

    /**
     * Guards registerConfListener and unregisterConfListener so the engine gets each add and each
     * remove only once.
     */
    private boolean listening;
    /**
     * Session on which this presenter is registered as state listener. Non-null means bound, so
     * bindConfSession does nothing until unbindConfSession clears it.
     */
    private IConfSession confSession;
    /**
     * Read from the feature flag once, at construction. When true, createConf leaves the session
     * mirror alone instead of copying the preset's camera-open flag.
     */
    private final boolean skipCameraPreset;

    public ConfPresenter(ConfEntryContract.ConfEntryHost view, boolean autoBind) {
        this.view = view;
        this.skipCameraPreset = ConferenceFeatureFlags.isCallModeGateOpen();
        this.autoBind = autoBind;
    }

    @Override
    public void handleAction(TeleConfIntentAction ia) {
        // An active engine session takes priority over the intent. In that case
        // tryHandleOngoingConf shows the right page and the rest of the intent is ignored; this
        // check also runs when ia is null.
        if (tryHandleOngoingConf(ia)) {
            return;
        }

        // With no intent and no live session there is nothing to show, so the host closes.
        if (ia == null) {
            if (view != null) {
                view.finish();
            }
            return;
        }

        // Registration happens before joining or creating, so a session produced by the steps
        // below reaches onNewConf and gets bound.
        if (autoBind) {
            registerConfListener();
            bindConfSession();
        }

        // 视频会议，指定conf id入会时，如果需要经过等候室则需要跳转到等候室页面
        if (GrayFeatures.isWaitingRoomEnabled()
                && joinWaitingRoom(ia.joinConfIntent)) {
            return;
        }

        // Order matters here: the waiting room wins over pre-join, and createConf runs only when
        // neither join flag applies.
        if (handlePreJoin(ia.joinConfIntent)) {
            return;
        }

        createConf(ia.createConfIntent);
    }

    /**
     * 自定义权限控制回调，权限校验未通过，结束页面
     */
    @Override
    public void onPermissionDenied() {
        ConfReporter.reportAuthorityDisabled();
        ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newWithLevel("conf lack permission", HolmesLevel.HolmesLevelWarning));
        Logger3.log("mozi_conf", TAG, "conf lack permission");
        // An Incoming invitation is answered through setSubscribeListener with ErrorCode2.of(1)
        // instead of being hung up. Any other live session is hung up, and the page finishes
        // either way.
        IConfSession confSession = ConfEngine.getInstance().getCurrentSession();

        if (confSession != null && confSession.getState() == IConfSession.ConfState.Incoming) {
            confSession.setSubscribeListener(ErrorCode2.of(1));
        } else if (confSession != null) {
            confSession.hangUp();
        }
        if (view != null) {
            view.finish();
        }
    }

    /**
     * 自定义权限控制，授予权限回调，执行等待权限的任务。
     */
    @Override
    public void onPermissionGranted() {
        ConfReporter.reportAuthorityEnabled();
        ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newInfo("conf grant permission"));
        Logger3.log("mozi_conf", TAG, "conf grant permission");
        // Legacy mode is set on the current session before the pending action runs.
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session != null) {
            session.setLegacyMode(true);
        }
        // The flag is set before the pending action runs, so any runOrDefer call made inside that
        // action executes directly instead of being stored again.
        permissionGranted = true;
        if (pendingPermissionAction != null) {
            pendingPermissionAction.run();
            pendingPermissionAction = null;
        }

    }

    /**
     * 自定义权限控制，拒绝打开麦克风，结束页面
     */
    @Override
    public void onWindowAttached() {
        ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newWithLevel("reject unmute system mic", HolmesLevel.HolmesLevelWarning));
        Logger3.log("mozi_conf", TAG, "conf reject unmute system mic");
        // Same teardown as onPermissionDenied, except that no authority report is sent.
        IConfSession confSession = ConfEngine.getInstance().getCurrentSession();

        if (confSession != null && confSession.getState() == IConfSession.ConfState.Incoming) {
            confSession.setSubscribeListener(ErrorCode2.of(1));
        } else if (confSession != null) {
            confSession.hangUp();
        }
        if (view != null) {
            view.finish();
        }
    }

    /**
     * 针对当前正在进行或主持的会议做相关处理
     * @return true 表示当前正在进行或主持的会议已处理。
     */
    public boolean tryHandleOngoingConf(TeleConfIntentAction ia) {
        // Returns false only when there is no session or it has Ended. Every other state is
        // handled below and returns true.
        IConfSession confSession = ConfEngine.getInstance().getCurrentSession();
        if (confSession == null
                || confSession.getState() == IConfSession.ConfState.Ended) { // 会议已结束
            return false;
        }

        // A ready_to_make_call value of "1" (case-insensitive) marks a session that was prepared
        // but not yet called. This branch places the call and resets the value to "0", so a
        // repeated intent does not call twice.
        String readyToMakeCall = confSession.getStatistics().getValue("ready_to_make_call");
        if (StringUtils3.equalsIgnoreCaseSafe(readyToMakeCall, "1")) {
            if (ConfUtils2.isMoziCallSession(confSession)) {
                view.showRunning();
            } else {
                view.showCalling();
            }

            // Only a create intent supplies a listener. With a join intent or a null intent the
            // listener is null and the call result is not reported.
            makeCallWithListener(confSession,
                    ia != null && ia.createConfIntent != null ?
                    ia.createConfIntent.createCallback : null);
            confSession.getStatistics().putValue("ready_to_make_call", "0");
        } else if (GrayFeatures.isWaitingRoomEnabled()
                && ia != null
                && ia.joinConfIntent != null
                && ia.joinConfIntent.needWaitingRoom) {
            // This check comes before the state checks, so a join intent asking for the waiting
            // room wins even over an Incoming session.
            view.showWaitingFragment(ConfUtils2.toJoinConfRequest(ia.joinConfIntent));
        } else if (confSession.getState() == IConfSession.ConfState.Incoming) {
            // An Incoming session, or a Joining one whose cause is Incoming, gets the incoming
            // page.
            view.showIncoming();
        } else if (confSession.getState() == IConfSession.ConfState.Joining && confSession.getCause() == IConfSession.ConfCause.Incoming) {
            view.showIncoming();
        } else if (ConfUtils2.isMoziCallSession(confSession)
                && confSession.getState() != IConfSession.ConfState.Running) {
            // Mozi call sessions that are not yet Running use the conference page. Running ones,
            // and all other kinds, fall through to the calling page.
            view.showRunning();
        } else {
            view.showCalling();
        }
        return true;
    }

    /**
     * Runs the action now if permission was granted; otherwise it stores the action and overwrites
     * any earlier pending one. Null is ignored. Example: two calls before the grant leave only the
     * second one to run.
     */
    private void runOrDefer(Runnable action) {
        if (action == null) {
            return;
        }
        if (permissionGranted) {
            action.run();
        } else {
            pendingPermissionAction = action;
        }
    }


    /**
     * 发起会议呼叫请求
     */
    private void makeCallWithListener(final IConfSession session, final IApiEventListener listener) {
        // The call step itself is fetchConfInfo. On success the listener receives the local user
        // id. On failure onMakeCallFailure shows its UI first, and then the listener receives the
        // error.
        runOrDefer(new Runnable() {
            @Override
            public void run() {
                session.fetchConfInfo(new Callback3() {
                    @Override
                    public void onSuccess3(Object o) {
                        notifySuccess(listener, session);
                    }

                    @Override
                    public void onFailure(CallResult result) {
                        onMakeCallFailure(session, result);
                        notifyFailure(listener, result);
                    }
                });
            }
        });
    }

    /**
     * 发起会议建立请求
     */
    private void createConf(final CreateConfIntent intent) {
        // toCreateConfRequest returns null for an unusable intent. The host then finishes without
        // notifying the callback.
        final CreateConfRequest request = ConfUtils2.toCreateConfRequest(intent);
        final IApiEventListener callback = intent != null ? intent.createCallback : null;
        if (request == null) {
            view.finish();
            return;
        }

        // The preset is applied before the pre-create branch, so the pre-create page receives it.
        if (intent.confPreset != null) {
            request.setPreset(intent.confPreset);
        }

        // Pre-create hands the request to the host and stops; nothing is prepared or called here.
        if (intent.needPreCreate) {
            view.showPreCreate(request);
            return;
        }

        // A non-recreate request with no callees is dropped. Recreate requests may have an empty
        // callee list.
        if (!intent.isRecreate && CollectionUtils.isEmpty(request.getCalleeList())) {
            view.finish();
            return;
        }

        // For this biz type the preset camera is forced off and the title is set from a string
        // resource.
        if (ConfUtils2.isBizType2Intent(intent)) {
            if (request.getPreset() != null) {
                request.getPreset().setCameraOpen(false);
            }
            request.setBizType(intent.bizType);
            request.setConfTitle(view.getString(AppResources4.StringIds.dt_focus_multi_screen));
        }

        // Taken before prepareConf on the elapsedRealtime clock and stored later as
        // conf_user_create_time.
        final long startTime = SystemClock.elapsedRealtime();
        // wrapCallback routes the result through the event butler, passing the host activity.
        ConfEngine.getInstance().prepareConf(request, wrapCallback(new Callback3<IConfSession>() {
            @Override
            public void onSuccess3(IConfSession session) {
                // A null session shows a failure toast but neither finishes the page nor notifies
                // the callback.
                if (session == null) {
                    ConfToast.getInstance().showToastText(StringResources.resolve(AppResources4.StringIds.conf_txt_video_action_fail_toast));
                    return;
                }
                // When attendance is enabled, the subject JSON is parsed to a map, gets a
                // hide_attendance_remind entry from the stored setting, and is written back.
                if (ConfUtils2.isInfoFlagAOrZ(session)) {
                    Map<String, String> subjectMap = JsonUtils.jsonStringToMap(session.getConfInfo().getSubject());
                    subjectMap.put("hide_attendance_remind", AttendanceRemindSetting.toStoredValue(AttendanceRemindSetting.isStoredVisible()));
                    session.getConfInfo().setSubject(JsonUtils.mapToJsonString(subjectMap));
                }

                session.getStatistics().putValue("conf_user_create_time",
                        String.valueOf(startTime));
                session.getStatistics().putValue("k_start_source", intent.startSource);
                // Mirror follows the preset's camera flag unless skipCameraPreset is set. Talk
                // sessions then always have mirror off, overriding the preset.
                if (!skipCameraPreset && request.getPreset() != null) {
                    session.setMirror(request.getPreset().isCameraOpen());
                }
                if (ConfUtils2.isTalkSession(session)) {
                    session.setMirror(false);
                }

                // Direct-call types go straight to the conference page. All other types show the
                // calling page while the call is placed.
                boolean isDirectCall = ConfUtils2.isTalkType(request.getType(), request.getBizType());
                if (isDirectCall) {
                    view.showRunning();
                } else {
                    view.showCalling();
                }

                makeCallWithListener(session, callback);
            }

            @Override
            public void onFailure(CallResult result) {
                // Code 50428 keeps the page open and shows the result message as a toast. Any
                // other failure, or a null result, finishes the page. The callback is told in both
                // cases.
                if (result != null && result.getCode() == 50428) {
                    ConfToast.getInstance().showToastText(result.getMessage());
                } else {
                    view.finish();
                }
                notifyFailure(callback, result);
            }
        }));
    }

    private void onMakeCallFailure(final IConfSession session, CallResult result) {
        if (session == null) {
            return;
        }

        // A result code of 15487 ends handling with only a log: no dialog, no hang-up and
        // no finish.
        if (result != null && result.getCode() == 15487) {
            DDLog.d(TAG, "make call failure after local cancel, meaningless");
            return;
        }

        // An Ended session is only logged at this point and handling continues. The dialog below
        // is still skipped for ended sessions.
        if (session.getState() == IConfSession.ConfState.Ended) {
            DDLog.d(TAG, "make call failure after conf ended, may be meaningless");
        }

        DDLog.c(TAG, StringConcat.concat(new String[]{"makeCall onFail: ", CallResult.toText(result)}));
        // 弹错误弹窗
        String errorDescReplace = ConfTextHelper.getSessionEndText(session);
        if (TextUtils.isEmpty(errorDescReplace)) {
            int errorResId = AppResources4.StringIds.conf_txt_video_action_fail_toast;
            if (ConfUtils2.isPstnConf(session)) {
                errorResId = AppResources4.StringIds.dt_conf_pstn_create_failed;
            } else if (ConfUtils2.isVideoConf(session)) {
                errorResId = AppResources4.StringIds.conf_txt_create_failed_toast;
            } else if (ConfUtils2.isMoziCallSession(session)) {
                errorResId = AppResources4.StringIds.dt_mozi_make_call_failed_tips;
            }
            errorDescReplace = StringResources.resolve(errorResId);
        }


        // Shared by both error-handling callbacks: it hangs up the session and closes the page.
        final Runnable finishAction = new Runnable() {
            @Override
            public void run() {
                session.hangUp();
                if (view != null) {
                    view.finish();
                }
            }
        };

        // UI is shown only without autoBind and only when startConfWithErrorHandling did not
        // handle the result itself. A valid activity gets a dialog, unless the conference has
        // ended. Otherwise a toast is shown and the session is hung up and finished immediately.
        if (!autoBind
                && !ConfUtils2.startConfWithErrorHandling(view.getFragmentActivity(), result, finishAction, finishAction)) {
            if (ActivityUtils.isActivityValid(view.getFragmentActivity())) {
                // 会议已结束时不展示
                if (!ConfUtils2.isConfEnded(session)) {
                    ConfUtils2.showErrorDialog(view.getFragmentActivity(), result, errorDescReplace, finishAction);
                }
            } else {
                ConfUtils2.showErrorToast(result, errorDescReplace);
                session.hangUp();
                if (null != view) {
                    view.finish();
                }
            }
        }
    }

    /**
     * 视频会议指定信息入会，如果需要经过等候室则需要跳转到等候室页面
     */
    private boolean joinWaitingRoom(JoinConfIntent intent) {
        // Returning true tells handleAction that routing happened and it must stop.
        if (intent != null && intent.needWaitingRoom) {
            view.showWaitingFragment(ConfUtils2.toJoinConfRequest(intent));
            return true;
        }
        return false;
    }

    /**
     * Returns true after routing to the pre-join page. The host gets both the raw intent and the
     * converted join request.
     */
    private boolean handlePreJoin(JoinConfIntent intent) {
        if (intent != null && intent.needPreJoin) {
            view.showPreJoinFragment(intent, ConfUtils2.toJoinConfRequest(intent));
            return true;
        }
        return false;
    }

    @Override
    public void selectMembers(String title) {
        // Without a current session the chooser is never opened.
        final IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session == null) {
            return;
        }

        InviteRequest request = new InviteRequest();
        request.text = title;
        request.selectedUids = new LinkedList<>();
        // Current members from filterMembers(null) are preselected by uid. Null members are
        // skipped, and uid strings are converted by LongParser.
        List<ConfMember> already = session.filterMembers(null);
        for (ConfMember cm : already) {
            if (cm != null) {
                request.selectedUids.add(LongParser.parseLong(cm.getUid()));
            }
        }
        // The counts are set only when a publish manager exists. selectedCount is the preselected
        // uids plus the published count, for example 3 members and 2 published give 5. maxCount
        // comes from the manager; without a manager both are left unset.
        if (session.getPublishManager() != null) {
            request.selectedCount = request.selectedUids.size() + session.getPublishManager().getPublishedCount();
            request.maxCount = session.getPublishManager().getBusinessAmount();
        }

        UiTemplate template = UiTemplate.fromSession(session);

        request.title = template.getString(UiTemplate.UiTemplateKey.STRING_CHOOSE_MEMBER_TITLE);
        if(ConferenceFeatureFlags.isOptGroupConfMemberAdd()) {
            request.enableAllSelect = true;
            request.enableCallAll = true;
        }
        ConfMemberSelector.getInstance().launchChooser(view.getFragmentActivity(), request, new UserListListener() {
            @Override
            public void onUsersSelected(List<UserIdentityObject> list) {
                // An empty or null selection sends nothing. Otherwise selected uids are turned
                // back into strings for a UidList.
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }

                List<String> ids = new LinkedList<>();
                for (UserIdentityObject oi : list) {
                    if (oi != null) {
                        ids.add(String.valueOf(oi.uid));
                    }
                }
                UidList users = new UidList(ids);
                // The call-all restriction gate decides whether invitations go through
                // InviteUtils.inviteByRequest or directly through session.requestStatus.
                if(GrayFeatures.isCallAllRestrictionEnabled(session)) {
                    InviteUtils.inviteByRequest(session, users, null);
                }else {
                    session.requestStatus(users, null);
                }
            }
        });
    }

    /**
     * Wraps the callback through the EVENTBUTLER artifact, passing the host activity, so it needs
     * a non-null view.
     */
    private <T> Callback3<T> wrapCallback(Callback3<T> callback) {
        EventButler butler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        return butler.newCallback(callback, Callback3.class, view.getFragmentActivity());
    }

    /**
     * Reports the local user id as a String IpcResult. A RemoteException from the listener is
     * logged, not rethrown.
     */
    private void notifySuccess(IApiEventListener listener, IConfSession session) {
        if (listener != null) {
            try {
                listener.onDataReceived(new IpcResult<>(session.getLocalUserId(), String.class));
            } catch (RemoteException ex) {
                DDLog.c(TAG, "delivery create result failed: " + ex.getMessage());
            }
        }
    }

    /**
     * Passes the code text and message, so a non-null result is needed whenever a listener is set.
     */
    private void notifyFailure(IApiEventListener listener, CallResult result) {
        if (listener != null) {
            try {
                listener.onException(result.getCodeText(), result.getMessage());
            } catch (RemoteException ex) {
                DDLog.c(TAG, "delivery create result failed: " + ex.getMessage());
            }
        }
    }

    /**
     * Paired with onStop, so with autoBind the listener and the session binding exist only while
     * resumed. Both helpers are idempotent.
     */
    @Override
    public void onStart() {
        if (autoBind) {
            registerConfListener();
            bindConfSession();
        }
    }

    @Override
    public void onStop() {
        if (autoBind) {
            unregisterConfListener();
            unbindConfSession();
        }
    }

    private void registerConfListener() {
        if (!listening) {
            listening = true;
            ConfEngine.getInstance().addNewConfListener(this);
        }
    }

    private void unregisterConfListener() {
        if (listening) {
            listening = false;
            ConfEngine.getInstance().removeNewConfListener(this);
        }
    }

    /**
     * Binds only once. An already bound session is kept even if the engine has a different current
     * one. With no current session nothing is bound until onNewConf or the next resume.
     */
    private void bindConfSession() {
        if (confSession != null) {
            return;
        }
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session != null) {
            session.addStateListener(this);
            confSession = session;
            TeleLog.log(TAG, "bindConfSession done");
        }
    }

    private void unbindConfSession() {
        if (confSession != null) {
            confSession.removeStateListener(this);
            confSession = null;
            TeleLog.log(TAG, "unbindConfSession done");
        }
    }

    @Override
    public void onNewConf(IConfSession session) {
        // Works only with autoBind. A live new session is bound, which does nothing if one is
        // already bound; an Ended one triggers the gray-policy check instead.
        if (!autoBind) {
            return;
        }

        IConfSession.ConfState ss = session.getState();
        if (IConfSession.ConfState.Ended != ss) {
            bindConfSession();
        } else {
            RuntimeChecks.requireWithGrayPolicy(false, "onNewConf called with: conf has ended");
        }
    }


    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState state) {
        // The host receives the bound session before unbinding clears the field, so these two
        // calls must stay in this order.
        if (IConfSession.ConfState.Ended == state) {
            view.onSessionCreated(confSession);
            unbindConfSession();
        }
    }


}
