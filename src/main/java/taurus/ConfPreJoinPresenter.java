/*
 * Drives the pre-join screen of a conference. It keeps the user's mic, speaker and camera choices
 * in the JoinConfRequest preset, shows them on TeleVideoConfPreJoinFragmentV4, and prepares a
 * blank IConfSession for the local preview. start() must run first: it registers for audio device
 * changes, asks ConfEngine for a blank session and fills the view. On a join click, a request that
 * has a conference id is joined directly. A request without one first goes through a room-code
 * lookup, which rebuilds the request from the server reply and then joins. onDestroy() unregisters
 * and, if the page is left without joining, starts the call on a session still in Init or Joining.
 */
package taurus;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.request.NewBlankConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.mozi.v3.conf.pre.TeleVideoConfPreJoinFragmentV4;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;
import com.alibaba.wukong.Callback;

import org.jetbrains.annotations.NotNull;

/**
 * 会前页面presenter
 */
public class ConfPreJoinPresenter implements AudioDeviceObserver {

    private static final String TAG = "PreJoinPresenter";
    /**
     * Both length bounds start at 11 (10 + 1) unless the static block below replaces them at class
     * load.
     */
    private static final int DEFAULT_ROOM_CODE_LENGTH = 10;
    /**
     * Inclusive bounds read by isValidRoomCode for automatic lookups, and for clicks when the
     * length-on-click flag is on.
     */
    public static int MIN_ROOM_CODE_LENGTH = DEFAULT_ROOM_CODE_LENGTH+1;
    public static int MAX_ROOM_CODE_LENGTH = DEFAULT_ROOM_CODE_LENGTH+1;
    /**
     * Set only in onBlankConfCreated and null until then; every join path returns early while it
     * is null.
     */
    private IConfSession confSession;
    private static final String JOIN_SOURCE_BY_ROOM_NUMBER = "join_by_room_number";
    @Nullable
    private StreamRenderer videoPreview;
    /**
     * Last normalized code seen by joinByRoomCode, used to skip repeated automatic lookups;
     * requestedRoomCode holds the code of the lookup last sent, used to skip repeated clicks and
     * to drop stale replies. clearRoomCodes resets both to empty.
     */
    private String lastRoomCode;
    private String requestedRoomCode;
    private final JoinConfIntent intent;
    private final TeleVideoConfPreJoinFragmentV4 preJoinFragment;
    private JoinConfRequest joinRequest;
    private UserInfo2 callerInfo;
    /**
     * Set only by a join click on the room-number path and consumed by finishRoomCodeJoin, so a
     * lookup result affects the join only while a click is waiting.
     */
    private boolean roomCodeJoinPending;
    /**
     * Set when a room-code reply forced the camera off; the next distinct room code calls
     * onCameraClick to turn it back on.
     */
    private boolean cameraOpenPending;
    /**
     * Remembers a granted camera permission so later camera clicks skip CameraPermissionChecker.
     */
    private boolean permissionGranted;
    private final boolean requiresPermissionCheck;

    private final boolean allowLongRoomCode;
    private boolean scaleAspectFill;

    static {
        // Expected format is "min,max", e.g. "6,12" gives MIN 6 and MAX 12; an empty string, or
        // one without exactly two parts, keeps both at 11, and a parse exception is caught and
        // ignored.
        String roomCodeLengthInfo = ConferenceFeatureFlags.getRoomCodeLengthInfo();
        if (!TextUtils.isEmpty(roomCodeLengthInfo)) {
            try {
                String[] info = roomCodeLengthInfo.split(",");
                if (info.length == 2) {
                    MIN_ROOM_CODE_LENGTH = Integer.parseInt(info[0]);
                    MAX_ROOM_CODE_LENGTH = Integer.parseInt(info[1]);
                }
            } catch (Exception e) {
            }
        }
    }

    public ConfPreJoinPresenter(TeleVideoConfPreJoinFragmentV4 preJoinFragment,
                                JoinConfIntent intent,
                                JoinConfRequest joinConfRequest) {
        this.preJoinFragment = preJoinFragment;
        this.intent = intent;
        this.joinRequest = joinConfRequest;
        // Flags are read once here, unlike extractDialDigits, which rereads the passport flag on
        // every call.
        this.requiresPermissionCheck = ConferenceFeatureFlags.isCallModeGateClosed();
        allowLongRoomCode = ConferenceFeatureFlags.isSipMcuPassportEnable();

        // Only pads with the layout flag get aspect-fill scaling, which is applied when the
        // renderer is created.
        scaleAspectFill = DeviceUtils.isPad() && ConferenceFeatureFlags.isOptPadPreLayout();
    }

    public void resumePreview() {
        if (videoPreview != null) {
            videoPreview.startLocalPreview();
        }
    }

    public void pausePreview() {
        if (videoPreview != null) {
            videoPreview.stopLocalPreview();
        }
    }

    public IConfSession getConfSession() {
          return confSession;
    }

    /**
     * The first call creates the session; a later call skips creation once confSession is set, but
     * still refreshes the view.
     */
    public void start() {
        AudioDeviceManager.getInstance().addObserver(this);
        // false marks this as the initial sync rather than an automatic switch; onDeviceAdded
        // passes true instead.
        applyAudioType(AudioDeviceManager.getInstance().getCurrentDevice(), false);
        // Without a join request no session is created, so confSession stays null and onJoinClick
        // never proceeds.
        if(confSession==null&&joinRequest!=null) {
            NewBlankConfRequest request = new NewBlankConfRequest(ConfType.VideoConf, joinRequest.getBizType());
            request.setExtInfo(joinRequest.getExtInfo());
            request.setEngineType(joinRequest.getEngineType());
            request.setCause(IConfSession.ConfCause.Join);
            // The result arrives later; updateJoinView below runs first, before any session
            // exists.
            ConfEngine.getInstance().createBlankConf(request, new Callback3<IConfSession>() {
                @Override
                public void onSuccess3(IConfSession iConfSession) {
                    onBlankConfCreated(iConfSession);
                }

                @Override
                public void onFailure(CallResult result) {
                    DDLog.c(TAG, "newBlankConf error: " + CallResult.toText(result));
                    // If the fragment is already gone, no toast is shown; otherwise a failed
                    // creation closes the page, because nothing can be joined without a session.
                    if (!isFragmentActive()) {
                        return;
                    }
                    ConfToast.getInstance().setSubtitle(ResourceKt.getString(AppResources.StringIds.dt_conf_video_member_status_join_failed));
                    preJoinFragment.onDismiss();
                }
            });
        }
        updateJoinView();
    }

    /**
     * Needs a live fragment, a request and a preset; otherwise the controls keep whatever state
     * they already have.
     */
    private void updateJoinView() {
        if (!isFragmentActive()) {
            return;
        }

        if (joinRequest == null) {
            return;
        }

        if (joinRequest.getPreset() == null) {
            return;
        }

        preJoinFragment.setMicState(isMicOpen2());
        preJoinFragment.setSpeakerState(getAudioType4(), false);
        preJoinFragment.updateControls(isVideoConf(), isCameraOpen3(), false);
        String confTitleLabel = UiTemplate.fromDecoratedName(joinRequest.getExtInfo())
                .getString(UiTemplate.UiTemplateKey.STRING_JOIN_CONF);
        preJoinFragment.setJoinButtonText(confTitleLabel);

        //区分加入ID 和 加入会议号
        final String roomCode = intent == null ? "" : intent.roomCode;
        String userNick = ContactUtils.getCurrentNick2();
        UserProfileExtensionObject userBaseExtension = ContactUtils.getCurrentUserProfileExtension();
        // An incomplete profile extension blanks the nick, so the fragment treats the user as
        // having none.
        if (userBaseExtension != null && !userBaseExtension.isDataComplete) {
            userNick = "";
        }
        // No conference id means a room code must be entered; joinByRoomCode later replaces the
        // request.
        if (TextUtils.isEmpty(joinRequest.getConfId())) {
            preJoinFragment.presentRoomCode(roomCode, userNick);
        } else {
            // When nick input is enabled, a room code is known and there is no nick, the code view
            // is shown so a nick can be typed, and the caller profile is never loaded.
            if (ConferenceFeatureFlags.isPreJoinInputNick()
                    && !TextUtils.isEmpty(roomCode)
                    && TextUtils.isEmpty(userNick)) {
                preJoinFragment.presentRoomCode(roomCode, userNick);
                return;
            }

            // The caller id is converted to a long for the profile lookup. On success the caller
            // is shown and showIncomingInfo can build its line; on failure the page keeps no
            // caller info.
            UserProfileUtils.loadProfileById(ConvertUtil2.toLong(joinRequest.getCallerId()), new Callback3<UserProfileObject>() {
                @Override
                public void onSuccess3(UserProfileObject userProfileObject) {
                    if (!isFragmentActive()) {
                        return;
                    }

                    callerInfo = new ProfileUserInfo(userProfileObject);
                    preJoinFragment.setUserInfo(callerInfo);
                    showConfTitle();
                    showIncomingInfo();
                }

                @Override
                public void onFailure(CallResult callResult) {
                }
            });
            // The title is set now and set again after the profile loads.
            showConfTitle();
        }

    }

    /**
     * 绑定与preJoinFragment关联的Session
     */
    private void bindSession(IConfSession iConfSession) {
        if (iConfSession == null || preJoinFragment == null) {
            return;
        }
        ConfUtil.initVirtualBackground(iConfSession);
        VirtualBgApi virtualBgApi = iConfSession.getComponent(VirtualBgApi.class);
        if (virtualBgApi != null) {
            // The listener is added only when the hosting activity implements
            // VirtualBgInvalidateListener.
            if (preJoinFragment.getActivity() instanceof VirtualBgInvalidateListener) {
                virtualBgApi.addInvalidateListener((VirtualBgInvalidateListener) preJoinFragment.getActivity());
            }
        }
    }

    /**
     * Derived from the current request's biz type, so the result can change after a room-code
     * reply replaces joinRequest.
     */
    private boolean isVideoConf() {
        return joinRequest != null && ConfUtils2.isVideoConfOfType(ConfType.VideoConf, joinRequest.getBizType());
    }

    private void showConfTitle() {

        // An empty title is only logged, and the fragment keeps whatever title it already shows.
        String title = this.joinRequest.getConfTitle();
        if (TextUtils.isEmpty(title)) {
            DDLog.c(TAG, "conf title is empty");
        } else {
            preJoinFragment.setConfTitle(title);
        }
    }

    private void onBlankConfCreated(@Nullable IConfSession iConfSession) {
        // A session that arrives after the page is gone has its members cleared and is dropped,
        // never stored in confSession.
        if (!isFragmentActive()) {
            if (iConfSession != null) {
                iConfSession.clearMembers();
            }
            return;
        }
        if (iConfSession == null) {
            DDLog.c(TAG, "onBankConfCreated: conf is null");
            if (preJoinFragment != null) {
                ConfToast.getInstance().setSubtitle(ResourceKt.getString(AppResources.StringIds.dt_conf_video_member_status_join_failed));
                preJoinFragment.onDismiss();
            }
            return;
        } else {
            this.confSession = iConfSession;
        }

        if(preJoinFragment!=null) {
            preJoinFragment.setJoinSession(this.confSession);
        }

        MoziConfInfoModel moziConfInfoModel = ConfUtils2.getCachedConfInfo();
        // Cached conference info is applied only when its conferenceId equals the request's
        // conference id.
        if (moziConfInfoModel != null && moziConfInfoModel.conferenceId != null  && moziConfInfoModel.conferenceId.equals(joinRequest.getConfId())) {
            this.confSession.applyConfInfo(moziConfInfoModel);
        } else {
            DebugLog.logDebug(TAG,"onBankConfCreated ConfInfoCache null " + joinRequest.getConfId());
        }
        // The cache is cleared on both branches, so stale info cannot reach a later session.
        ConfUtils2.setCachedConfInfo(null);

        // isCameraOpen3 reports false for every video conference, so mirroring is turned off for
        // those sessions.
        if (!isCameraOpen3()) {
            confSession.setMirror(false);
        }

        // Blank sessions get no renderer, which leaves videoPreview null.
        if (!ConfUtils2.isInfoFlagZ(confSession)) {
            StreamRenderer previewRender = StreamRenderer.createRenderer(preJoinFragment.getContext(), iConfSession);
            this.videoPreview = previewRender;
            // The scale type is set before the preview starts, so the first frames already use
            // aspect fill.
            if (scaleAspectFill && videoPreview != null) {
                videoPreview.setScaleType(IConfRender.ScaleType.SCALE_ASPECT_FILL, IConfRender.ScaleType.SCALE_ASPECT_FILL);
            }
            previewRender.startLocalPreview();
            preJoinFragment.addPreviewView(previewRender.getRenderView());
        }

        // Restricted-preview and cloud-call sessions get a ConfCameraStateBehavior attached; the
        // presenter does not keep the instance.
        if (ConfUtils2.isAudioTalk(iConfSession)||ConfUtils2.isCloudCallSession(iConfSession)) {
            new ConfCameraStateBehavior().setSession(confSession);
        }

        // If the caller profile arrived first, this shows the incoming line; otherwise it returns
        // at once and the profile callback shows the line later.
        showIncomingInfo();
        bindSession(iConfSession);
    }

    /**
     * Member count and extInfo come from the intent only when activeConfMembers is non-null;
     * otherwise the count is 0 and extInfo stays null. Example: with 3 active members, the
     * STRING_INCOMING_INFO template is filled with the caller nick, cut to 10 by
     * StringUtils2.truncate, and "3".
     */
    private void showIncomingInfo() {
        if (callerInfo == null) {
            return;
        }
        int alreadyAttendCount = 0;
        String extInfo = null;
        if (intent != null && intent.activeConfMembers != null) {
            alreadyAttendCount = intent.activeConfMembers.size();
            extInfo = intent.extInfo;
        }
        String callerNick = StringUtils2.truncate(callerInfo.getNickName(), 10);
        String strConfMembers = String.valueOf(alreadyAttendCount);
        String incomingInfo = UiTemplate.fromDecoratedName(extInfo)
                .getString(UiTemplate.UiTemplateKey.STRING_INCOMING_INFO, callerNick, strConfMembers);
        preJoinFragment.onEventReceived(incomingInfo);
    }

    /**
     * Toggles the preset flag and reads it back for the view; the session itself is not updated
     * here.
     */
    public void onMicClick(View view) {
        if (!isFragmentActive()) {
            return;
        }
        if (joinRequest == null || joinRequest.getPreset() == null) {
            return;
        }
        joinRequest.getPreset().setMicOpen(!isMicOpen2());
        preJoinFragment.setMicState(isMicOpen2());
    }

    public void onAudioTypeClick() {
        if (!isFragmentActive()) {
            return;
        }
        if (joinRequest == null || joinRequest.getPreset() == null) {
            return;
        }
        // Only asks for a route switch; the preset's audio type is not changed by this method.
        ViewActionHelper.switchAudioRoute();
    }

    public void onCameraClick(ConfMember.StateCause cause) {
        if (!isFragmentActive()) {
            return;
        }
        if (joinRequest == null || joinRequest.getPreset() == null) {
            return;
        }
        // The permission check runs only when the gate flag is on, no grant has been recorded and
        // the click would open the camera; closing the camera never asks.
        if (requiresPermissionCheck && !permissionGranted && !isCameraOpen3()) {
            CameraPermissionChecker.CameraPermissionCallback checkerCallback = new CameraPermissionChecker.CameraPermissionCallback() {
                @Override
                public void onPermissionResult(boolean permissionGranted) {
                    // A denial changes nothing. A grant is recorded, then the camera toggles and
                    // the preview restarts.
                    if (permissionGranted) {
                        ConfPreJoinPresenter.this.permissionGranted = true;
                        toggleCamera(cause);
                        if (videoPreview != null) {
                            videoPreview.startLocalPreview();
                        }
                    }
                }
            };
            CameraPermissionChecker.check(preJoinFragment.getActivity(), checkerCallback);
            return;
        }
        toggleCamera(cause);
    }

    /**
     * 切换摄像头状态
     */
    private void toggleCamera(ConfMember.StateCause cause) {
        // Passes switchCamera=true through to updateControls; the room-code reply path passes
        // false instead.
        applyCameraState(cause, true);
    }

    /**
     * 切换摄像头状态
     */
    private void applyCameraState(ConfMember.StateCause cause, boolean switchCamera) {
        // Flips the preset using isCameraOpen3, then pushes isCameraOpen3 to the session and the
        // view; needs a non-null preset, which the callers check first.
        joinRequest.getPreset().setCameraOpen(!isCameraOpen3());
        if (confSession != null) {
            confSession.setVideoEnabled(isCameraOpen3(), cause);
        }
        preJoinFragment.updateControls(isVideoConf(), isCameraOpen3(), switchCamera);
    }

    public void onSwitchCameraClick() {
        if (!isFragmentActive()) {
            return;
        }
        if (joinRequest == null || joinRequest.getPreset() == null) {
            return;
        }
        // Noise suppression follows the new front-camera flag.
        joinRequest.getPreset().setCameraFront(!isCameraFront3());
        if (confSession != null) {
            confSession.setNoiseSuppression(isCameraFront3());
        }
    }

    /**
     * Without a preset, mic, camera and front camera default to on, and audio defaults to Speaker.
     */
    public boolean isMicOpen2() {
        if (joinRequest == null || joinRequest.getPreset() == null) {
            return true;
        }
        return joinRequest.getPreset().isMicOpen();
    }

    public AudioType getAudioType4() {
        if (joinRequest == null || joinRequest.getPreset() == null) {
            return AudioType.Speaker;
        }
        return joinRequest.getPreset().getAudioType();
    }

    public boolean isCameraOpen3() {
        return checkCameraOpen(true);
    }

    /**
     * Passing true reports the camera as closed for every audio conference; passing false reads
     * the raw preset, as the room-code reply does to see whether the user asked for the camera.
     */
    public boolean checkCameraOpen(boolean suppressVideoConfigFlag) {
        // 视频会议下按关闭处理
        if (suppressVideoConfigFlag && isVideoConf()) {
            return false;
        }
        if (joinRequest == null || joinRequest.getPreset() == null) {
            return true;
        }
        return joinRequest.getPreset().isCameraOpen();
    }

    public boolean isCameraFront3() {
        if (joinRequest == null || joinRequest.getPreset() == null) {
            return true;
        }
        return joinRequest.getPreset().isCameraFront();
    }

    /**
     * Does nothing until the blank session exists; loading is shown before choosing between the
     * room-code path and the direct join.
     */
    public void onJoinClick() {
        if (!isFragmentActive()) {
            return;
        }
        if (joinRequest == null) {
            return;
        }
        if (confSession == null) {
            return;
        }
        preJoinFragment.showLoading();
        if (TextUtils.isEmpty(joinRequest.getConfId())) {
            joinByRoomNumber();
        } else {
            joinCurrentConf();
        }
    }

    private void joinCurrentConf() {
        if (!isFragmentActive() || this.joinRequest == null || this.confSession == null) {
            return;
        }
        IConfSession currentSession = ConfEngine.getInstance().getCurrentSession();
        // If the engine's current session is already this one, the session was activated before,
        // so the repeated call is ignored.
        if (currentSession == this.confSession) {
            DDLog.b(TAG, "repeat activateBlankConf");
            return;
        }
        // A typed nick overrides the request's nick; empty input keeps the existing one.
        final String nick = preJoinFragment.getUserNickInput2();
        if (!TextUtils.isEmpty(nick)) {
            this.joinRequest.setNick(nick);
        }
        final IConfSession currentConf = this.confSession;
        // Room code and title are captured now, so a later change to joinRequest does not change
        // what gets saved to history.
        ConfUtils3.activateAndJoinConf(this.confSession, this.joinRequest,
                new JoinConfCallback(currentConf, preJoinFragment,
                        this.intent == null ? "" : this.intent.roomCode,
                        this.joinRequest == null ? "" : this.joinRequest.getConfTitle()));
    }

    /**
     * Static, so it holds no reference to the presenter; it keeps the fragment and session only
     * until handle() clears them.
     */
    static final class JoinConfCallback extends AbstractCallback {

        private TeleVideoConfPreJoinFragmentV4 fragment;
        private IConfSession session;
        private String roomCode;
        private String confTitle;

        public JoinConfCallback(@NotNull IConfSession session,
                                @NotNull TeleVideoConfPreJoinFragmentV4 fragment,
                                String roomCode, String confTitle) {
            this.session = session;
            this.fragment = fragment;
            this.roomCode = roomCode;
            this.confTitle = confTitle;
        }

        @Override
        public void handle() {
            // Marks the session so onDestroy does not call startCall for a join that is already
            // under way.
            session.getStatistics().put(PRE_JOIN_CLICKED_JOINING_KEY, String.valueOf(true));
            fragment.hideLoading();
            fragment.notifyPreJoinPage();
            // Drops its references after use, so the callback does not keep the fragment alive.
            fragment = null;
            session = null;
        }

        @Override
        public void onSuccess(Object o) {
            DDLog.c(TAG, "join conf onSuccess");
            // Only joins that carry a non-empty intent room code are added to RoomCodeHistory.
            if (!TextUtils.isEmpty(roomCode)) {
                RoomCodeHistory.saveRoomCode(roomCode, confTitle);
            }
        }

        @Override
        public void onFailure(@NotNull CallResult result) {
        }
    }

    /**
     * startCall runs only if no join reached JoinConfCallback.handle, the user was not sent to a
     * waiting room, and the session is still in Init or Joining.
     */
    public void onDestroy() {
        DDLog.c(TAG, "[TeleVideoConfPreJoinPresenterV3] destroy");
        if (confSession != null
                && TextUtils.isEmpty(confSession.getStatistics().get(PRE_JOIN_CLICKED_JOINING_KEY))
                && isNotInWaitingRoom()
                && (confSession.getState() == IConfSession.ConfState.Init
                || confSession.getState() == IConfSession.ConfState.Joining)) {
            confSession.startCall();
        }
        AudioDeviceManager.getInstance().removeObserver(this);
    }

    private boolean isNotInWaitingRoom() {
        if (!GrayFeatures.isWaitingRoomEnabled()) {
            return true;
        }
        // The key is written by the room-code reply when the user is routed to the waiting room.
        return TextUtils.isEmpty(confSession.getStatistics().get(PRE_JOIN_NAV_TO_WAITING_ROOM_KEY));
    }

    private boolean isFragmentActive() {
        return ActivityUtils.isFragmentAlive(preJoinFragment);
    }

    public JoinConfRequest getJoinRequest() {
        return joinRequest;
    }

    @Override
    public void onDeviceAdded(@NonNull AudioDevice audioDevice) {
        applyAudioType(audioDevice, true);
    }

    @Override
    public void onDeviceRemoved(@NonNull AudioDevice audioDevice) {

    }

    @Override
    public void onDeviceSelected(@NonNull AudioDevice audioDevice) {

    }

    /**
     * Null devices, devices without a type, and a type equal to the current preset are all
     * ignored, so repeated notifications cause no view updates.
     */
    private void applyAudioType(@Nullable AudioDevice audioDevice, boolean autoDeviceSwitch) {
        if (!isFragmentActive()) {
            return;
        }
        if (joinRequest == null || joinRequest.getPreset() == null) {
            return;
        }

        if (audioDevice == null || audioDevice.getAudioType() == null || audioDevice.getAudioType() == getAudioType4()) {
            return;
        }
        joinRequest.getPreset().setAudioType(audioDevice.getAudioType());
        preJoinFragment.setSpeakerState(audioDevice.getAudioType(), autoDeviceSwitch);
    }

    /**
     * The pending flag is set before the lookup so that finishRoomCodeJoin acts on its result. A
     * false return from joinByRoomCode (invalid code, or no session or request) ends the attempt
     * at once and prompts for a room code.
     */
    private void joinByRoomNumber() {
        roomCodeJoinPending = true;
        String roomCode = preJoinFragment.getInputRoomCode2();
        final boolean isByUser = true;
        if (!joinByRoomCode(roomCode, isByUser)) {
            finishRoomCodeJoin(false);
            ConfToast.getInstance().setSubtitle(ResourceKt.getString(AppResources.StringIds.dt_conf_pre_join_enter_room_code));
        }
    }

    @SuppressLint("MissingPermission")
    private void finishRoomCodeJoin(boolean roomCodeOk) {
        if (!roomCodeJoinPending) {
            return;
        }
        roomCodeJoinPending = false;
        if (!isFragmentActive() || !ActivityUtils.isActivityAlive(preJoinFragment.getActivity())) {
            return;
        }
        if (roomCodeOk) {
            joinCurrentConf();
        } else {
            preJoinFragment.hideLoading();
        }
    }

    private void requestConfByRoomCode(
            NameHolder request,
            final Callback<MoziConfInfoObject> callback) {
        // The second argument is always false here, and every request is tagged with the
        // room-number join source.
        ConfManagerImpl.getConfInfoByRoomCode(request, false, JOIN_SOURCE_BY_ROOM_NUMBER, callback);
    }


    /**
     * @param isByUser 标记为是否用户点按钮触发，若自动触发，则只查询房间号
     */
    public boolean joinByRoomCode(@NonNull String newRoomCode, boolean isByUser) {

        // Example: "123 4567 8901" becomes "12345678901"; all comparisons below use this
        // normalized form.
        final String roomCode = extractDialDigits(newRoomCode);
        // A click compares against the code of the lookup already sent, and an automatic call
        // against the last code seen.
        String lastRoomCode = this.lastRoomCode;
        //号码都没变，不再入会
        if (!TextUtils.equals(isByUser ? this.requestedRoomCode : lastRoomCode, roomCode)) {
            this.lastRoomCode = roomCode;
            preJoinFragment.setCameraIconEnabled(true);
            // A code change undoes a camera close forced by an earlier reply, going through
            // onCameraClick so the permission check still applies.
            if (cameraOpenPending && !isCameraOpen3()) {
                onCameraClick(ConfMember.StateCause.Unknown);
                cameraOpenPending = false;
            }
            if (!isFragmentActive() || joinRequest == null || confSession == null) {
                return false;
            }
        } else {
            // Same code: nothing is sent and only validity is returned; for a click whose lookup
            // is still in flight, that reply finishes the join.
            return isValidRoomCode(roomCode, isByUser);
        }

        boolean validCode = isValidRoomCode(roomCode, isByUser);
        if (!validCode) {
            return false;
        }

        // Stored before sending; each reply compares its own captured code with this field and
        // discards itself if another code has been sent since.
        requestedRoomCode = roomCode;
        NameHolder requestBody = new NameHolder();
        requestBody.name = requestedRoomCode;
        requestConfByRoomCode(requestBody, new Callback<MoziConfInfoObject>() {
            @Override
            public void onSuccess(final MoziConfInfoObject confInfoResponse) {
                // Reply handling moves to the main thread before it touches the view or the
                // presenter's fields.
                ConfUtils2.runOnMainThread(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        //用户切号码之后旧的回调直接扔掉
                        if (!TextUtils.equals(requestedRoomCode, roomCode)) {
                            return;
                        }
                        if (!isFragmentActive() || !ActivityUtils.isActivityAlive(preJoinFragment.getActivity())) {
                            return;
                        }
                        // A reply without a conference id is handled as a lookup failure with an
                        // empty code and reason, so a click gets the generic lookup-failure toast.
                        if (confInfoResponse == null || TextUtils.isEmpty(confInfoResponse.confId)) {
                            onException("", "");
                            return;
                        }

                        // 1: 会议已结束
                        if (confInfoResponse.confStatus == 1) {
                            DDLog.c(TAG, "joinConfByRoomCode CONF_STATUS_ENDED");
                            // Clearing both codes lets the same code be looked up again.
                            clearRoomCodes();
                            if (isByUser) {
                                ConfToast.getInstance().setSubtitle(ResourceKt.getString(AppResources.StringIds.dt_mozi_conf_join_failed_ended));
                            }
                            finishRoomCodeJoin(false);
                        } else if (confInfoResponse.resultCode != null && confInfoResponse.resultCode == 200) {
                            //自动查询的时候,不检查组织是否匹配
                            if (isByUser && !ConfUtil.isValidOrg(confInfoResponse.extInfo)) {
                                // For a click, when ConfUtil.isValidOrg returns false, the codes
                                // and the pending join are cleared and the attempt ends with no
                                // toast; automatic lookups skip this check.
                                clearRoomCodes();
                                ConfUtils2.setCachedConfInfo(null);
                                finishRoomCodeJoin(false);
                                return;
                            }
                            // The reply is written into the intent and a new request is built from
                            // it; the user's camera, mic and audio choices are copied over so they
                            // survive the swap.
                            ConfUtils2.fillJoinIntent(intent, confInfoResponse);
                            JoinConfRequest newRequest = ConfUtils2.toJoinConfRequest(intent);
                            newRequest.getPreset().setCameraFront(joinRequest.getPreset().isCameraFront());
                            newRequest.getPreset().setCameraOpen(joinRequest.getPreset().isCameraOpen());
                            newRequest.getPreset().setMicOpen(joinRequest.getPreset().isMicOpen());
                            newRequest.getPreset().setAudioType(joinRequest.getPreset().getAudioType());
                            joinRequest = newRequest;
                            // Same id-matched apply and cache clear as in onBlankConfCreated, now
                            // checked against the new conference id.
                            MoziConfInfoModel moziConfInfoModel = ConfUtils2.getCachedConfInfo();
                            if (moziConfInfoModel != null
                                    && moziConfInfoModel.conferenceId != null
                                    && moziConfInfoModel.conferenceId.equals(joinRequest.getConfId())) {
                                confSession.applyConfInfo(moziConfInfoModel);
                            } else {
                                DebugLog.logDebug(TAG,"requestConfInfoByRoomCode ConfInfoCache null " + joinRequest.getConfId());
                            }
                            ConfUtils2.setCachedConfInfo(null);
                            // Waiting-room routing needs the cached info; without it the join
                            // continues normally.
                            if (GrayFeatures.isWaitingRoomEnabled() && moziConfInfoModel != null) {
                                String myUid = confSession.getSelf().getUid();
                                int result = WaitingRoomUtils.getJoinResult(myUid, moziConfInfoModel);
                                // Result 1 routes to the waiting room: the session is marked so
                                // onDestroy skips startCall, the intent goes to the fragment, and
                                // the method returns without joining. Result 2 shows the rejection
                                // toast and closes the page. Any other value falls through to the
                                // join.
                                if (result == 1) {
                                    PreConfEngine.INSTANCE.init(confSession, "pre_join_code");
                                    confSession.getStatistics().put(PRE_JOIN_NAV_TO_WAITING_ROOM_KEY, String.valueOf(true));
                                    preJoinFragment.notifyPreJoinPageWithIntent(intent);
                                    preJoinFragment.hideLoading();
                                    return;
                                } else if (result == 2) {
                                    WaitingRoomUtils.showRejectedToast(WaitingRoomUtils.isAdmitted(myUid, moziConfInfoModel));
                                    preJoinFragment.onDismiss();
                                    return;
                                }
                            }
                            // If the new conference is an audio conference and the preset still
                            // asks for the camera, session video is turned off (isCameraOpen3 is
                            // false here), a toast explains this, and cameraOpenPending is set for
                            // the next code change.
                            if (isVideoConf() && checkCameraOpen(false)) {
                                applyCameraState(ConfMember.StateCause.Unknown, false);
                                ConfToast.getInstance().showCameraCloseToast();
                                cameraOpenPending = true;
                            }
                            finishRoomCodeJoin(true);
                        } else {
                            // Any other result clears the codes; a click is shown the server's
                            // resultCause when present, otherwise the generic failure text.
                            clearRoomCodes();
                            if (isByUser) {
                                String errorText = confInfoResponse.resultCause;
                                if (!TextUtils.isEmpty(errorText)) {
                                    ConfToast.getInstance().setSubtitle(errorText);
                                } else {
                                    ConfToast.getInstance().setSubtitle(ResourceKt.getString(AppResources.StringIds.dt_conf_video_member_status_join_failed));
                                }
                            }
                            finishRoomCodeJoin(false);
                        }
                    }
                });
            }

            @Override
            public void onException(final String code, final String reason) {
                ConfUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        //用户切号码之后旧的回调直接扔掉
                        if (!TextUtils.equals(requestedRoomCode, roomCode)) {
                            return;
                        }
                        // Codes are cleared before the fragment check, so they reset even when the
                        // page is gone.
                        clearRoomCodes();
                        if (!isFragmentActive() || !ActivityUtils.isActivityAlive(preJoinFragment.getActivity())) {
                            return;
                        }
                        DDLog.a(TAG, "joinConfByRoomCode failed, code=", code, ", reason=", reason,
                                " roomCode:", roomCode);
                        // Error code 55003 gets no toast; every other failure on a click shows the
                        // reason, or a default text if the reason is empty.
                        if (isByUser && !"55003".equals(code)) {
                            if (TextUtils.isEmpty(reason)) {
                                ConfToast.getInstance().setSubtitle(ResourceKt.getString(AppResources.StringIds.dt_mozi_get_conf_info_by_room_code_fail));
                            } else {
                                ConfToast.getInstance().setSubtitle(reason);
                            }
                        }
                        finishRoomCodeJoin(false);
                    }
                });
            }

            @Override
            public void onProgress(MoziConfInfoObject data, int progress) {
                // do nothing
            }
        });
        // true only means a lookup was sent; the join then continues or ends in the callbacks
        // above.
        return true;
    }

    private void clearRoomCodes() {
        requestedRoomCode = "";
        lastRoomCode = "";
    }

    // 只保留数字；开启 sipMcu passport 时另保留 *、#、, 符号
    private static String extractDialDigits(@Nullable String newRoomCode) {
        // Null stays null. Example with the flag on: "12*3#,4 x" becomes "12*3#,4"; with the flag
        // off it becomes "1234".
        boolean isSipMcuPassportEnable = ConferenceFeatureFlags.isSipMcuPassportEnable();

        if (newRoomCode != null) {
            StringBuilder dialDigits = new StringBuilder();
            for (int i = 0; i < newRoomCode.length(); i++) {
                char c = newRoomCode.charAt(i);
                if (c >= '0' && c <= '9') {
                    dialDigits.append(c);
                } else if (isSipMcuPassportEnable
                        && (c == '*' || c == '#' || c == ',')) {
                    // 支持 *，#，,(pause) passport的符号键
                    dialDigits.append(c);
                }
            }
            newRoomCode = dialDigits.toString();
        }
        return newRoomCode;
    }

    private boolean isValidRoomCode(@NonNull String roomCode,
                                    boolean needToast) {
        // An empty result, including null input or input with no kept characters, is never valid.
        if (TextUtils.isEmpty(roomCode)) {
            return false;
        }
        // With long codes allowed, only clicks with at most 32 characters pass; automatic lookups
        // always fail, so none are ever sent.
        if (allowLongRoomCode) {
            // passport 号码最大长度是32
            return needToast && roomCode.length() <= 32;
        }
        // Otherwise a click passes at any length unless the length-on-click flag is on. Automatic
        // lookups, and clicks with that flag on, need MIN to MAX characters; e.g. with both
        // defaults at 11, a 10-digit code is rejected.
        return (needToast && !ConferenceFeatureFlags.isCheckRoomCodeLengthOnUserClick())
                || (roomCode.length() >= MIN_ROOM_CODE_LENGTH
                && roomCode.length() <= MAX_ROOM_CODE_LENGTH);
    }

    /**
     * Keys written into the session statistics map; onDestroy reads both to decide whether to
     * start the call.
     */
    public static final String PRE_JOIN_CLICKED_JOINING_KEY = "KEY_PRE_JOIN_PAGE_CLICKED_JOINING";
    public static final String PRE_JOIN_NAV_TO_WAITING_ROOM_KEY = "KEY_PRE_JOIN_NAV_TO_WAITING_ROOM";
}
