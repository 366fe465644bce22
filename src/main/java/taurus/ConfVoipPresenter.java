/*
 * Drives the client side of a VoIP conference call. It obtains the ConfCallController audio
 * service and uses it to place, accept, reject and hang up calls, asks ConferenceManager3 to
 * create the conference and to pull, add, kick or mute members, and reports every outcome to the
 * VoipConfContract.View. The expected order is: construction, which hands the presenter to the
 * view; init, which gets the service, registers the listeners, adopts an existing session and
 * registers receivers and the proximity sensor; onConferenceUpdated to supply the
 * ConferenceObject; then createConf, joinConf or acceptConf; and finally destroy. The service
 * reports back through the short-named listener overrides, which keep the routing flags,
 * proximityStatus and ConferenceInfo2 status current. stateLock keeps placing a call and hanging
 * up from interleaving.
 */
package taurus;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.data.TeleConfMemStatusObject;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.ConfMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfOperationModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfVoipCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfVoipCreateResult;
import com.alibaba.android.teleconf.sdk.objects.ConfMemberInfoObject;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.wukong.openav.external.utils.VoipRinger;
import com.alibaba.wukong.openav.internal.channel.model.ConfVoipInfoModel;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the proximity SensorEventListener registered in registerReceivers, the view's
 * presenter contract, and five IAVService listener interfaces that initAvService adds and
 * releaseAvService removes as one set.
 */
public class ConfVoipPresenter implements SensorEventListener, VoipConfContract.View2,
        IAVService.c, IAVService.d, IAVService.e, IAVService.f, IAVService.h {

    /**
     * Boundary used by the audio-level callback. Uplink below 50, or uplink above 50 with downlink
     * below 50, produces the bad-network tip.
     */
    private static final int LEVEL_THRESHOLD = 50;

    /**
     * Stream index passed to AudioManager instead of STREAM_VOICE_CALL in two cases: ringing in
     * the CALLED state, and the low-volume check while Bluetooth SCO is on.
     */
    private static final int BLUETOOTH_STREAM = 6;

    /**
     * checkLowVolume waits 2 * 1000 = 2000 ms after the answer callback before it reads the stream
     * volume.
     */
    private static final long VOLUME_CHECK_DELAY_MS = 2 * 1000;

    private static final String TAG = ConfVoipPresenter.class.getSimpleName();

    /**
     * Application context from AppContextHolder, not the activity. It is used for system services,
     * the screen receiver, the proximity controller and the ringer.
     */
    private Context context;

    /**
     * Taken from the view at construction. It is passed to permission checks and to
     * Tracker2.wrap, and its liveness is checked before delayed main-thread work runs.
     */
    private Activity activity;

    /**
     * Set by the error callback on a device or media init failure and never cleared in this class.
     * From then on, joinConf and acceptConf refuse and report the mic as unavailable.
     */
    private boolean hasMediaError = false;

    private VoipConfContract.Presenter view;

    /**
     * Null until initAvService finds the service, and null again after releaseAvService. Most
     * methods check it before use, so calls made after destroy mostly do nothing.
     */
    private ConfCallController avService;

    /**
     * Either adopted in init from a call already running for callId, or fetched after makeCall
     * returns 0 in startConfCall. Its state decides how hangUpCall ends the call, where the ring
     * plays and when proximity control is enabled.
     */
    private IAVSession session;

    private ConferenceManager3 confApi;

    /**
     * Ringer owned here and also registered with VoipCallManager. playRing discards it when the
     * manager already holds a ringer, so a fresh VoipRinger replaces it.
     */
    private VoipRinger ringer;

    private boolean ringEnabled = true;

    /**
     * Identifier passed to prepareCall, makeCall and getSession. It is also attached to alarms as
     * actUid.
     */
    private String callId;

    /**
     * When true, createConf returns at once, and the create callback places the call only while
     * this is false.
     */
    private boolean isCaller;

    /**
     * One receiver instance serves both the local broadcast manager (member picking) and the
     * context (screen on/off). unregisterReceivers removes both registrations and clears it, so
     * the next registerReceivers builds a new one.
     */
    private BroadcastReceiver callReceiver;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Records that the phone-state callback switched the ringer for a cellular call. This makes
     * ringer.startVibrating on RINGING, and ringer.stopVibrating on IDLE or OFFHOOK, each run only once per transition.
     */
    private boolean isPhoneRinging = false;

    /**
     * Read from RingerModeHelper in init and passed to the ringer when a cellular call starts
     * ringing. playRing uses a local variable of the same name instead.
     */
    private boolean shouldVibrate = false;

    /**
     * Seeded in init for a session that is already TALKING, then kept by the earphone callback.
     * While true, the answer callback disables proximity control.
     */
    private boolean isEarphoneConnected;

    /**
     * Supplied by the view through onConferenceUpdated. Most actions do nothing or fail until it
     * is set. Member operations write calleeId and calleeIds on this shared object before and
     * after each request.
     */
    private ConferenceObject conference;

    /**
     * Updated by the network callback. While false, every audio-level callback produces the
     * bad-network tip whatever the levels are.
     */
    private boolean isNetworkGood = true;

    /**
     * Guards placing a call (create callback, joinConf) and hanging up (leaveConf), so each status
     * check runs as one step with its service calls.
     */
    private Object stateLock = new Object();

    /**
     * Kept so unregisterReceivers can remove this presenter as a sensor listener.
     */
    private SensorManager sensorManager;

    /**
     * Changes only on transitions reported by the Bluetooth callback, or when seeded in init.
     * While true, picking EarPhone or Speaker leaves proximity control as it is.
     */
    private boolean isBluetoothConnected = false;

    /**
     * Last isAudioBluetooth value from the Bluetooth callback. It decides which stream
     * checkLowVolume reads.
     */
    private boolean isBluetoothScoOn = false;

    /**
     * Lets showBluetoothTips fire at most once for the lifetime of this presenter.
     */
    private boolean isBluetoothTipShown = false;

    /**
     * Recomputed on every sensor event. Read when the screen turns on, to decide whether to
     * disable or enable proximity control.
     */
    private boolean isNear = false;

    private String bluetoothDeviceName;

    /**
     * Advances PREPARING, then READY, then RUNNING on the first sensor events. Only RUNNING lets
     * setVoiceMode, the callbacks and enableProximity turn the proximity controller on.
     */
    private VoipConfContract.SensorStatus proximityStatus = VoipConfContract.SensorStatus.SENSOR_PREPARING;

    /**
     * Last mode set through setVoiceMode or read from the service. The focus listener re-applies
     * it when the system route no longer matches.
     */
    private VoiceModeManager.VoiceMode voiceMode;

    /**
     * Handed to ConfUtils4 (the call's audio focus) by registerAudioFocus and removed by unregisterAudioFocus or destroy, so
     * it can only fire between those calls.
     */
    private ConfStateHolder.FloatLayoutListener audioFocusListener = new ConfStateHolder.FloatLayoutListener() {
        @Override
        public void onAudioFocusChanged(int status) {
            // Only statuses other than AUDIOFOCUS_GAIN act. The route is compared 1000 ms later on
            // the main-thread handler, not at the moment focus changes.
            if (status != AudioManager.AUDIOFOCUS_GAIN) {
                MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            Logger3.log("tele_conf", TAG, "VoIP conf focus change but activity inactive");
                            return;
                        }
                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        boolean requestSpeaker = am.isSpeakerphoneOn();
                        boolean requestBluetooth = am.isBluetoothScoOn();
                        // True when the live route disagrees with the cached mode: cached Speaker
                        // with the speakerphone off, cached EarPhone with it on, or cached
                        // BluetoothHeadset with SCO off. A null voiceMode matches none of these,
                        // so nothing is re-applied.
                        boolean toMelog = (voiceMode == VoiceModeManager.VoiceMode.Speaker && !requestSpeaker)
                                || (voiceMode == VoiceModeManager.VoiceMode.EarPhone && requestSpeaker)
                                || (voiceMode == VoiceModeManager.VoiceMode.BluetoothHeadset && !requestBluetooth);

                        if (toMelog && avService != null) {
                            String vm = voiceMode != null ? voiceMode.toString() : "";
                            Logger3.log("tele_conf", TAG, StringUtils2.concat("VoIP conf focus ", vm));
                            avService.setVoiceMode(voiceMode);
                        }
                    }
                }, 1000L);
            }
        }
    };

    /**
     * The presenter registers itself with the view immediately, so the view can call init
     * afterwards. With a null view, activity stays null and every view callback is skipped.
     */
    public ConfVoipPresenter(VoipConfContract.Presenter view) {
        this.view = view;
        this.context = AppContextHolder.getInstance().getContext();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this.context);

        if (view != null) {
            activity = view.getActivity();
            view.setPresenter(this);
        }
    }

    @Override
    public void init(String callId, boolean isCaller) {
        Logger3.log("tele_conf", TAG, StringUtils2.concat(
                "Init presenter ", TeleConfHelper.maskNumber(callId), ",", String.valueOf(isCaller)));
        // When the engine is not initialized, initAvService reports ACTION_INIT with -1 and leaves
        // avService null. The check below then also reports ACTION_INIT with -2 and raises a VoIP
        // exception alarm.
        initAvService();
        if (avService == null) {
            Logger3.log("tele_conf", TAG, "AudioService obj is null");
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, 0, "AudioService is null");
            if (view != null) {
                view.onActionFailed(ConfContract.ConfAction.ACTION_INIT, -2, null);
            }
            return;
        }

        // callId and isCaller are stored only after the service exists, so a failed init leaves
        // them unset and createConf later rejects the empty callId.
        this.callId = callId;
        this.isCaller = isCaller;
        this.confApi = ConferenceManager3.getInstance();

        this.shouldVibrate = RingVibrateStatus.of(this.context).isVibrateMode();

        // Re-entering a running call: an existing session for callId is adopted. If it is already
        // TALKING, the Bluetooth, earphone, device-name and voice-mode state is copied from the
        // service, since the callbacks that normally set these fields are not repeated for it.
        if (avService != null) {
            IAVSession currentSession = avService.getSession(this.callId);
            if (currentSession != null) {
                session = currentSession;
                if (currentSession.j() == IAVSession.AVCallState.TALKING) {
                    isBluetoothConnected = avService.isBluetoothOn();
                    isEarphoneConnected = avService.isEarphoneOn();
                    bluetoothDeviceName = getBluetoothDeviceName();
                    voiceMode = avService.getVoiceMode();
                }
            }
        }

        // Receivers and the proximity sensor are registered only after a successful init. destroy
        // removes them.
        registerReceivers();
    }

    @Override
    public void onConferenceUpdated(ConferenceObject conf) {
        this.conference = conf;
    }

    @Override
    public void createConf() {
        // Creation needs a conference, a presenter that is not the caller, and a non-empty callId.
        // Otherwise it only logs and the view is not told.
        if (conference == null || isCaller || TextUtils.isEmpty(callId)) {
            Logger3.log("tele_conf", TAG, "Invalid conf creating");
            return;
        }

        Logger3.log("tele_conf", TAG, "Conf creating");
        // Status becomes CALLING before the request is sent. The success callback dials only while
        // it is still CALLING, so a leaveConf in between, which sets ENDED, stops the dial.
        ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_CALLING);

        ConfVoipCreateModel createModel = new ConfVoipCreateModel();
        // The request carries the conversation id and a copy of calleeIds. With no callees,
        // calleeUids is left unset rather than sent empty.
        createModel.cid = conference.conversationId;
        if (conference.calleeIds != null && !conference.calleeIds.isEmpty()) {
            createModel.calleeUids = new ArrayList<>();
            createModel.calleeUids.addAll(conference.calleeIds);
        }

        confApi.createVoipConference(createModel, Tracker2.wrap(new ConfCallbacks.StateCallback<ConfVoipCreateResult>() {
            @Override
            public void onSuccess(ConfVoipCreateResult result) {
                // A null result is a failure reported as ACTION_CREATE_CONF with -1. Nothing is
                // dialled.
                if (result == null) {
                    if (view != null) {
                        view.onActionFailed(ConfContract.ConfAction.ACTION_CREATE_CONF, -1, null);
                    }
                    return;
                }
                // The server's conference id is written both to the local conference and to the
                // shared ConferenceInfo2.
                conference.conferenceId = result.conferenceId;
                ConferenceInfo2.getInstance().setConfId(result.conferenceId.longValue());
                // Each uid that has already hung up gets its text reason parsed into a code, with
                // -1 when it cannot be parsed. Null entries are skipped, and the view receives the
                // whole map at once.
                if (result.hangupUidMap != null && !result.hangupUidMap.isEmpty()) {
                    Map<Long, Integer> statusMap = new HashMap<Long, Integer>();
                    for (Map.Entry<Long, String> entry : result.hangupUidMap.entrySet()) {
                        if (entry == null) {
                            continue;
                        }
                        statusMap.put(entry.getKey(), CallStatus.parseEndReason(entry.getValue(), -1));
                    }

                    if (view != null) {
                        view.onHangupStatusChanged(statusMap);
                    }
                }

                boolean callSuccess;
                // Dialling happens under the lock and needs all of: not caller, a conference id,
                // record-audio permission, and status still CALLING. A return inside this block
                // also skips updateAudioRoute and the join result, so after a missing permission
                // the view only gets onMicUnavailable.
                synchronized (stateLock) {
                    callSuccess = false;
                    if (!isCaller && result.conferenceId != null) {
                        Logger3.log("tele_conf", TAG, StringUtils2.concat("Make voip conf to ", callId));
                        if (!PermissionUtils.hasRecordAudioPermission(activity)) {
                            if (view != null) {
                                view.onMicUnavailable();
                            }
                            return;
                        }

                        if (ConferenceInfo2.getInstance().getStatus() != ConferenceConstants.STATUS_CALLING) {
                            Logger3.log("tele_conf", TAG, "Invalid conf state");
                            return;
                        }
                        callSuccess = startConfCall();
                    }
                    // The route is refreshed whenever the block is not left early, including when
                    // conferenceId was null and no call was attempted.
                    avService.updateAudioRoute();
                }

                // A placed call opens the conference in the view with the new id. A false result,
                // including the no-call path, is reported as ACTION_CREATE_CONF with -2.
                if (view != null) {
                    if (callSuccess) {
                        view.onJoinConference(conference.conferenceId.toString());
                    } else {
                        view.onActionFailed(ConfContract.ConfAction.ACTION_CREATE_CONF, -2, "Make call fail");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable extra) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("Create voip conf ", errorCode, ", ", reason));

                // The string error code goes through LongParser.toInt before it reaches the view
                // as a number, along with the server's reason.
                int errorCodeNum = LongParser.toInt(errorCode);
                if (view != null) {
                    view.onActionFailed(ConfContract.ConfAction.ACTION_CREATE_CONF, errorCodeNum, reason);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity));
    }

    @Override
    public boolean joinConf() {

        if (conference == null || avService == null) {
            return false;
        }

        boolean callSuccess = false;
        synchronized (stateLock) {
            Logger3.log("tele_conf", TAG, "Join voip conf ");
            // An earlier device or media init failure blocks joining the same way a missing
            // record-audio permission does.
            if (!PermissionUtils.hasRecordAudioPermission(activity) || hasMediaError) {
                if (view != null) {
                    view.onMicUnavailable();
                }

                return false;
            }
            // The dial and the route refresh happen under stateLock, like the create callback, so
            // a concurrent leaveConf runs either before or after both.
            callSuccess = startConfCall();
            avService.updateAudioRoute();
        }

        if (view != null) {
            if (callSuccess) {
                view.onJoinConference(conference.conferenceId.toString());
            } else {
                view.onActionFailed(ConfContract.ConfAction.ACTION_JOIN_CONF, -2, "Make call fail");
            }
        }

        return callSuccess;
    }

    @Override
    public boolean acceptConf() {
        if (conference == null || avService == null || session == null) {
            return false;
        }

        Logger3.log("tele_conf", TAG, "Accept voip conf ");

        // The accept is counted in statistics before the permission and media checks, so refused
        // accepts are counted too.
        TeleAlertStatistic.getInstance().onAccept("voip_conf",
                session.a(), true, true);

        if (!PermissionUtils.hasRecordAudioPermission(activity) || hasMediaError) {
            if (view != null) {
                view.onMicUnavailable();
            }

            return false;
        }

        Logger3.log("tele_conf", TAG, StringUtils2.concat("Accept voip conf ", session.e()));

        // Returns true as soon as acceptCall is issued. The connected state reaches the view later
        // through the listener callbacks.
        avService.acceptCall();

        if (view != null) {
            view.onAcceptConference(conference.conferenceId.toString());
        }

        return true;
    }

    @Override
    public void rejectConf() {
        int errCode = AVError.ErrorCode.Err_NoErr.Value();
        boolean callSuccess = false;
        if (conference != null) {
            callSuccess = leaveConf(errCode);
        }

        if (!callSuccess && view != null) {
            String confId = conference != null && conference.conferenceId != null ? conference.conferenceId.toString() : "";
            view.onMemberEvent(confId, errCode, false);
        }

        Logger3.log("tele_conf", TAG, StringUtils2.concat("Reject conf with ", String.valueOf(callSuccess)));
    }

    @Override
    public boolean leaveConf(int breakReason) {
        if (conference == null || conference.conferenceId == null || conference.conferenceId <= 0) {
            Logger3.log("tele_conf", TAG, "Invalid conf when leave");
            if (view != null) {
                view.onMemberEvent("", breakReason, false);
            }
            return false;
        }

        Logger3.log("tele_conf", TAG, "Leave voip conf");

        synchronized (stateLock) {
            if (session != null) {
                // The requested reason is replaced by session.m() when that value is neither
                // Err_NoErr nor already equal to it. For example, a leave with Err_NoErr while
                // session.m() holds a failure code hangs up and reports that failure code instead.
                int sessionCode = session.m();
                if (sessionCode != AVError.ErrorCode.Err_NoErr.Value() && sessionCode != breakReason) {
                    breakReason = sessionCode;
                }
            }

            Logger3.log("tele_conf", TAG, StringUtils2.concat("Leave conference: ", String.valueOf(breakReason)));
            hangUpCall(breakReason);

            // ENDED is written inside the lock. This is the status the create callback checks
            // before dialling.
            ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
        }

        if (view != null) {
            String confId = conference.conferenceId != null ? conference.conferenceId.toString() : "";
            view.onMemberEvent(confId, breakReason, false);
        }

        return true;
    }

    @Override
    public void pullMembers() {
        if (conference == null || conference.conferenceId == null || confApi == null) {
            return;
        }

        confApi.pullConferenceList(conference.toIDLModel(), Tracker2.wrap(new ConfCallbacks.DataCallback<ConfPullListModel>() {
            @Override
            public void onSuccess(ConfPullListModel result) {
                // A code other than 200, an ENDED status or a missing user list is reported as the
                // conference having ended. A null code is accepted as success.
                if (result == null || (result.code != null && result.code.intValue() != 200)
                        || result.status.intValue() == ConferenceConstants.STATUS_ENDED || result.userList == null) {
                    if (view != null) {
                        view.onActionFailed(ConfContract.ConfAction.ACTION_PULL_MEMS, -1, "Voip conf has ended");
                    }

                    return;
                }

                if (result.userList != null) {
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    sb.append("VoIP conf pull members success,");
                    sb.append("code " + result.code + ",");
                    sb.append("cause " + result.cause + ",");
                    sb.append("duration " + result.duration + ",");
                    sb.append("status " + result.status + ",");
                    sb.append("text " + result.text + ",");
                    sb.append("list size " + result.userList.size());
                    Logger3.log("tele_conf", TAG, sb.toString());
                }

                // Null members are skipped. If no uid remains, the method returns without telling
                // the view anything, not even a failure.
                List<Long> uidList = new ArrayList<Long>();
                for (ConfMemberInfoModel user : result.userList) {
                    if (user == null) {
                        continue;
                    }
                    uidList.add(user.uid);
                }
                if (uidList.isEmpty()) {
                    return;
                }

                // The profile callback closes over result, so handleUserProfiles walks the same
                // member models a second time and pairs each with its profile.
                ContactUtils.getUserProfileList2(uidList, new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        handleUserProfiles((List) data);
                    }

                    @Override
                    public void onException(String s, String s1) {
                        int errorCodeNum = LongParser.toInt(s);
                        if (view != null) {
                            view.onActionFailed(ConfContract.ConfAction.ACTION_PULL_MEMS, errorCodeNum, s1);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int i) {
                    }

                    // Builds one status object per non-null member. It prefers the fetched
                    // profile, and otherwise builds a profile from the member's own uid and
                    // nickname.
                    public void handleUserProfiles(List<UserProfileObject> users) {
                        if (users != null) {
                            List<TeleConfMemStatusObject> memList = new ArrayList<TeleConfMemStatusObject>();
                            for (ConfMemberInfoModel member : result.userList) {
                                if (member == null) {
                                    continue;
                                }

                                ConfMemberInfoObject pullMember = new ConfMemberInfoObject();
                                pullMember.fromIDLModel(member);

                                UserProfileObject profile = findUserProfile(users, pullMember.uid.longValue());
                                if (profile == null) {
                                    // 拉取不到的使用ConfMemberInfoObject, 其他情况使用拉到的UserProfileObject
                                    profile = new UserProfileObject();
                                    profile.uid = pullMember.uid;
                                    profile.nick = pullMember.nickName;
                                }

                                // A media id in URI form is converted to an HTTP URL. If
                                // conversion throws, the raw id is kept and the exception is
                                // logged. Other ids are stored unchanged.
                                if (!TextUtils.isEmpty(pullMember.mediaId) && MediaIdManager.isMediaIdUri(pullMember.mediaId)) {
                                    try {
                                        profile.avatarMediaId = MediaIdManager.transferToHttpUrl(pullMember.mediaId);
                                    } catch (Exception exp) {
                                        profile.avatarMediaId = pullMember.mediaId;
                                        Logger6.logException(TAG, exp);
                                    }
                                } else {
                                    profile.avatarMediaId = pullMember.mediaId;
                                }

                                // status 0 falls back to 103 when the hang-up cause can't be parsed, others to -1
                                int defaultCode = pullMember.status.intValue() == 0 ? 103 : -1;
                                int expCode = CallStatus.parseEndReason(pullMember.hangupCause, defaultCode);
                                // Members are shown muted unless status is 2, in which case muted
                                // follows !canSpeek. Example: status 2 with canSpeek true is
                                // unmuted, and status 1 is muted whatever canSpeek says.
                                boolean muted = true;
                                if (pullMember.status.intValue() == 2) {
                                    muted = !pullMember.canSpeek;
                                }

                                TeleConfMemStatusObject memStatus = new TeleConfMemStatusObject();
                                memStatus.mUser = profile;
                                memStatus.mUserStatus = pullMember.status;
                                memStatus.mUserExpStatus = expCode;
                                memStatus.mBeMuted = muted;
                                memList.add(memStatus);

                                // Every pulled member is merged into conference.calleeIds without
                                // duplicates, creating the list if needed, and the shared
                                // ConferenceInfo2 list is refreshed on each pass.
                                if (conference.calleeIds == null) {
                                    conference.calleeIds = new ArrayList<>();
                                }
                                if (!conference.calleeIds.contains(profile.uid)) {
                                    conference.calleeIds.add(Long.valueOf(profile.uid));
                                }
                                ConferenceInfo2.getInstance().setConfCalleeIds(conference.calleeIds);
                            }

                            // The member list is keyed by conference.conferenceId, read again here
                            // rather than captured when the pull started.
                            if (view != null) {
                                view.onMemberStatusChanged(conference.conferenceId.toString(), memList);
                            }
                        } else {
                            if (view != null) {
                                view.onActionFailed(ConfContract.ConfAction.ACTION_PULL_MEMS, -1, "Pull dat is null");
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable exception) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("Pull voip conf member fail ", errorCode, ",", reason));

                int errorCodeNum = LongParser.toInt(errorCode);
                if (view != null) {
                    view.onActionFailed(ConfContract.ConfAction.ACTION_PULL_MEMS, errorCodeNum, reason);
                }
            }
        }, ConfCallbacks.DataCallback.class, activity));
    }

    @Override
    public void addMember(final UserIdentityObject user) {
        if (user == null || user.uid <= 0 || conference == null || conference.conferenceId == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, StringUtils2.concat("Add member ", String.valueOf(user.uid)));

        conference.calleeId = user.uid;
        confApi.operateConference(conference.toIDLModel(), Tracker2.wrap(new ConfCallbacks.StateCallback<ConfOperationModel>() {
            @Override
            public void onSuccess(ConfOperationModel result) {
                // Success needs a non-null result whose code is null or 200. Otherwise the code,
                // or -1 for a null result or code, and the cause are reported. The message is null
                // when the result is null.
                if (result == null || (result.code != null && result.code != 200)) {
                    int errCode = result != null && result.code != null ? result.code : -1;
                    String errMsg = result != null ? StringUtils2.concat("errCode ", String.valueOf(errCode), ", errMsg ", result.cause) : null;
                    Logger3.log("tele_conf", TAG, StringUtils2.concat("Add voip conf member ", errMsg));
                    if (view != null) {
                        view.onActionFailed(ConfContract.ConfAction.ACTION_ADD_MEM, errCode, errMsg);
                    }
                    return;
                }

                // A uid is appended only when calleeIds already exists. A null list stays null
                // here, whereas pullMembers creates it.
                if (conference != null && conference.calleeIds != null) {
                    if (!conference.calleeIds.contains(user.uid)) {
                        conference.calleeIds.add(Long.valueOf(user.uid));
                    }

                    ConferenceInfo2.getInstance().setConfCalleeIds(conference.calleeIds);
                }

                if (view != null) {
                    view.onActionSucceeded(ConfContract.ConfAction.ACTION_ADD_MEM, user);
                }
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable exception) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("Add voip conf member fail ", errorCode, ",", reason));

                int errorCodeNum = LongParser.toInt(errorCode);
                if (view != null) {
                    view.onActionFailed(ConfContract.ConfAction.ACTION_ADD_MEM, errorCodeNum, reason);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity));
    }

    @Override
    public void kickMember(final UserIdentityObject user) {
        if (user == null || user.uid <= 0 || conference == null || conference.conferenceId == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, StringUtils2.concat("Kick out member ", String.valueOf(user.uid)));

        conference.calleeId = user.uid;
        confApi.lockConference(conference.toIDLModel(), Tracker2.wrap(new ConfCallbacks.StateCallback<ConfOperationModel>() {
            @Override
            public void onSuccess(ConfOperationModel result) {
                if (result == null || (result.code != null && result.code != 200)) {
                    int errCode = result != null && result.code != null ? result.code : -1;
                    String errMsg = result != null ? StringUtils2.concat("errCode ", String.valueOf(errCode), ", errMsg ", result.cause) : null;
                    Logger3.log("tele_conf", TAG, StringUtils2.concat("Kickoff voip conf member ", errMsg));
                    if (view != null) {
                        view.onActionFailed(ConfContract.ConfAction.ACTION_KICK_MEM, errCode, errMsg);
                    }
                    return;
                }

                if (conference != null && conference.calleeIds != null) {
                    if (conference.calleeIds.contains(user.uid)) {
                        // Boxing to Long selects List.remove(Object), so the uid is removed by
                        // value and not treated as an index.
                        conference.calleeIds.remove(Long.valueOf(user.uid));
                    }

                    ConferenceInfo2.getInstance().setConfCalleeIds(conference.calleeIds);
                }

                if (view != null) {
                    // The view gets the kicked uid as a Long, whereas addMember passes back the
                    // whole identity object.
                    view.onActionSucceeded(ConfContract.ConfAction.ACTION_KICK_MEM, Long.valueOf(user.uid));
                }
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable exception) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("Kickoff voip conf member fail ", errorCode, ",", reason));

                int errorCodeNum = LongParser.toInt(errorCode);
                if (view != null) {
                    view.onActionFailed(ConfContract.ConfAction.ACTION_KICK_MEM, errorCodeNum, reason);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity));
    }

    @Override
    public void muteAll(final boolean mute) {
        if (conference == null || conference.conferenceId == null) {
            return;
        }

        ConfCallbacks.StateCallback stateCallback = Tracker2.wrap(new ConfCallbacks.StateCallback<ConfOperationModel>() {
            @Override
            public void onSuccess(ConfOperationModel result) {
                ConfContract.ConfAction action = mute ? ConfContract.ConfAction.ACTION_MUTE_ALL : ConfContract.ConfAction.ACTION_UNMUTE_ALL;

                if (result == null || (result.code != null && result.code != 200)) {
                    int errCode = result != null && result.code != null ? result.code : -1;
                    String errMsg = result != null ? StringUtils2.concat("errCode ", String.valueOf(errCode), ", errMsg ", result.cause) : null;
                    Logger3.log("tele_conf", TAG, StringUtils2.concat("Muteall voip conf member ", errMsg));
                    if (view != null) {
                        view.onActionFailed(action, errCode, errMsg);
                    }
                    return;
                }

                if (view != null) {
                    view.onActionSucceeded(action, Boolean.valueOf(mute));
                }
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable exception) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("Unmuteall voip conf member fail ", errorCode, ",", reason));

                int errorCodeNum = LongParser.toInt(errorCode);
                if (view != null) {
                    ConfContract.ConfAction action = mute ? ConfContract.ConfAction.ACTION_MUTE_ALL : ConfContract.ConfAction.ACTION_UNMUTE_ALL;
                    view.onActionFailed(action, errorCodeNum, reason);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity);

        if (mute) {
            confApi.inviteConferenceMember(conference.toIDLModel(), stateCallback);
        } else {
            confApi.removeConferenceMember(conference.toIDLModel(), stateCallback);
        }

        Logger3.log("tele_conf", TAG, StringUtils2.concat("Mute all member ", String.valueOf(mute)));
    }

    @Override
    public void muteMember(final UserIdentityObject user, final boolean mute) {
        if (conference == null || conference.conferenceId == null) {
            return;
        }

        ConfCallbacks.StateCallback stateCallback = Tracker2.wrap(new ConfCallbacks.StateCallback<ConfOperationModel>() {
            @Override
            public void onSuccess(ConfOperationModel result) {
                ConfContract.ConfAction action = mute ? ConfContract.ConfAction.ACTION_MUTE_MEM : ConfContract.ConfAction.ACTION_UNMUTE_MEM;

                if (result == null || (result.code != null && result.code != 200)) {
                    int errCode = result != null && result.code != null ? result.code : -1;
                    String errMsg = result != null ? StringUtils2.concat("errCode ", String.valueOf(errCode), ", errMsg ", result.cause) : null;
                    Logger3.log("tele_conf", TAG, StringUtils2.concat("Muteall voip conf member ", errMsg));
                    if (view != null) {
                        view.onActionFailed(action, errCode, errMsg);
                    }
                    return;
                }

                if (view != null) {
                    view.onActionSucceeded(action, Long.valueOf(user.uid));
                }
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable exception) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("Unmuteall voip conf member fail ", errorCode, ",", reason));

                int errorCodeNum = LongParser.toInt(errorCode);
                if (view != null) {
                    ConfContract.ConfAction action = mute ? ConfContract.ConfAction.ACTION_MUTE_MEM : ConfContract.ConfAction.ACTION_UNMUTE_MEM;
                    view.onActionFailed(action, errorCodeNum, reason);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity);

        conference.calleeId = user.uid;

        if (mute) {
            confApi.endConference(conference.toIDLModel(), stateCallback);
        } else {
            confApi.startConference(conference.toIDLModel(), stateCallback);
        }

        Logger3.log("tele_conf", TAG, StringUtils2.concat("Mute member ", String.valueOf(mute)));
    }

    @Override
    public void playRing(ConfContract.RingType ringType) {
        Logger3.log("tele_conf", TAG, "Playing start ring " + ringType);
        if (VoipCallManager.getInstance().getRinger() != null) {
            VoipCallManager.getInstance().stopRinging();

            if (ringer != null) {
                ringer = null;
            }
        }

        if (ringer == null) {
            ringer = new VoipRinger(context);
        }

        if (ringType == ConfContract.RingType.RING_INCOMING) {
            boolean bluetoothOn = avService != null && avService.isBluetoothOn();
            if (!bluetoothOn && avService != null) {
                avService.restoreAudio();
            }

            int stream = AudioManager.STREAM_VOICE_CALL;
            // In the CALLED state the ring is routed to BLUETOOTH_STREAM instead of the voice-call
            // stream.
            if (session != null && session.j() == IAVSession.AVCallState.CALLED) {
                stream = BLUETOOTH_STREAM;
            }
            // Vibration needs the ring-vibrate feature flag and no Bluetooth device. This local
            // shadows the field read in init.
            boolean shouldVibrate = ConferenceFeatureFlags.isIncomingRingVibrateEnabled() && !bluetoothOn;
            ringer.startRingingSimple(
                    ResourceIds4.RawRes.incoming, stream, true, shouldVibrate, false, null);
        }

        if (ringer != null) {
            VoipCallManager.getInstance().setRinger(ringer);
        }
    }

    @Override
    public void stopRing() {
        Logger3.log("tele_conf", TAG, "Stop ring");
        // Does nothing when no ringer was created. The ringer object is kept for later reuse.
        if (ringer != null) {
            ringer.stopRinging();
        }
    }

    @Override
    public boolean isRinging() {
        // Reports false when no ringer exists.
        return ringer != null ? ringer.isActive() : false;
    }

    @Override
    public IAVSession.AVCallState getCallState() {
        return session != null ? session.j() : null;
    }

    @Override
    public void toggleMic() {
        if (avService != null) {
            boolean micMuted = avService.isMicMuted();
            avService.setMicMuted(!micMuted);

            Logger3.log("tele_conf", TAG, StringUtils2.concat("Mic state ", String.valueOf(micMuted)));
        }
    }

    @Override
    public void setVoiceMode(VoiceModeManager.VoiceMode voiceMode) {
        if (voiceMode == null) {
            return;
        }

        if (avService != null) {
            if (voiceMode == VoiceModeManager.VoiceMode.EarPhone) {
                if (!isBluetoothConnected && proximityStatus == VoipConfContract.SensorStatus.SENSOR_RUNNING) {
                    ProximityScreenHelper.enable(context);
                }
            } else if (voiceMode == VoiceModeManager.VoiceMode.Speaker) {
                if (!isBluetoothConnected) {
                    ProximityScreenHelper.disable(context);
                }
            }

            this.voiceMode = voiceMode;
            avService.setVoiceMode(voiceMode);
            String vm = this.voiceMode != null ? this.voiceMode.toString() : "";
            Logger3.log("tele_conf", TAG, StringUtils2.concat("Speaker state ", vm));
        }
    }

    @Override
    public VoiceModeManager.VoiceMode getVoiceMode() {
        if (avService != null) {
            voiceMode = avService.getVoiceMode();
        }

        return voiceMode;
    }

    @Override
    public boolean isMicMuted() {
        return avService != null ? avService.isMicMuted() : false;
    }

    @Override
    public boolean isBluetoothOn() {
        // Returns the flag cached from the Bluetooth callback, not a fresh query to the service.
        return isBluetoothConnected;
    }

    @Override
    public boolean isEarphoneOn() {
        return isEarphoneConnected;
    }

    @Override
    public String getBluetoothDeviceName() {
        // Null when the service or its Bluetooth device is missing. Otherwise it is the device's
        // name from BluetoothDevice.getName.
        if (avService == null) {
            return null;
        }

        BluetoothDevice device = avService.getBluetoothDevice();
        return device != null ? device.getName() : null;
    }

    @Override
    public boolean isConnected() {
        return avService != null ? avService.isConnected() : false;
    }

    @Override
    public void registerAudioFocus() {
        registerFocusListener();
    }

    @Override
    public void unregisterAudioFocus() {
        unregisterFocusListener();
    }

    @Override
    public void adjustVolume(boolean up) {
        IAVSession.AVCallState callState = getCallState();
        boolean isRinging = IAVSession.AVCallState.CALLED == callState
                || IAVSession.AVCallState.CALLING == callState;
        Logger3.log("tele_conf", TAG, "Adjust volume: " + isRinging);
        if (up) {
            if (isRinging) {
                VoipRinger.raiseVolume(context);
            } else if (avService != null) {
                avService.volumeUp();
            }
        } else {
            if (isRinging) {
                VoipRinger.lowerVolume(context);
            } else if (avService != null) {
                avService.volumeDown();
            }
        }
    }

    @Override
    public void destroy() {
        if (!AppContextHolder.getInstance().getAppStatus().isBackground() || !isCallActive()) {
            // Audio is restored only while the service reports itself not connected.
            if (avService != null && !avService.isConnected()) {
                avService.restoreAudio();
            }

            if (ringer != null) {
                ringer.release();
                ringer = null;
            }
            VoipCallManager.getInstance().stopRinging();
            unregisterFocusListener();
            TeleConfTools.sendConfEndingBroadcast(context, 10001);
            Logger3.log("tele_conf", TAG, "release in onDestroy");
        }

        // These steps run on every destroy. releaseAvService keeps the service itself alive while
        // a call is active.
        ProximityScreenHelper.disable(context);
        releaseAvService();
        unregisterReceivers();
        Logger3.log("tele_conf", TAG, "Presenter destroy");
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (session == null || avService == null || avService.isConnected() == true) {
            return;
        }

        float distance = sensorEvent.values[0];
        Logger3.log("tele_conf", TAG, "onSensorChanged distance: " + distance + "; " + (sensorEvent.sensor != null ? sensorEvent.sensor.toString() : ""));
        //开始监控
        if (VoipConfContract.SensorStatus.SENSOR_PREPARING == proximityStatus) {
            // The first event moves PREPARING to READY. If that first reading is exactly 0,
            // processing stops there, so RUNNING is reached only on the next event. A non-zero
            // first reading falls through and reaches RUNNING at once.
            proximityStatus = VoipConfContract.SensorStatus.SENSOR_READY;
            if (0.0f == distance) {
                Logger3.log("tele_conf", TAG, "onSensorChanged proximity sensor disabled .");
                return;
            }
        }

        // On reaching RUNNING, proximity control is enabled immediately if the call is CALLING or
        // TALKING.
        if (VoipConfContract.SensorStatus.SENSOR_READY == proximityStatus) {
            Logger3.log("tele_conf", TAG, "onSensorChanged proximity sensor startup.");
            proximityStatus = VoipConfContract.SensorStatus.SENSOR_RUNNING;
            IAVSession.AVCallState callState = session.j();
            if (callState == IAVSession.AVCallState.CALLING || callState == IAVSession.AVCallState.TALKING) {
                ProximityScreenHelper.enable(context);
            }
        }

        if (sensorEvent.sensor != null) {
            float maxDistance = sensorEvent.sensor.getMaximumRange();
            // Near means 0 ≤ distance < 5 and below the sensor's maximum range. Examples: 3.0 with
            // range 5.0 is near, 5.0 with range 8.0 is far, and with range 1.0 only readings under
            // 1.0 are near.
            isNear = distance >= 0.0 && distance < 5.0f && distance < maxDistance;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public boolean a(IAVService.b error) {
        if (error == null) {
            return false;
        }

        int code = error.a;
        String msg = error.b;
        Logger3.log("tele_conf", TAG, StringUtils2.concat("Error code ", String.valueOf(code), " cause " + msg));

        // The listed signalling outcomes (reject, timeouts, do-not-disturb and similar) raise no
        // alarm. Any other code is reported as a VoIP exception, and reportAlarm drops it when msg
        // is empty.
        if (code != AVError.ErrorCode.Err_SignalArriveImmediately.Value()
                && code != AVError.ErrorCode.Err_SignalCallbackLater.Value()
                && code != AVError.ErrorCode.Err_SignalInconvenience.Value()
                && code != AVError.ErrorCode.Err_SignalTimeout.Value()
                && code != AVError.ErrorCode.Err_SignalCallingTimeout.Value()
                && code != AVError.ErrorCode.Err_SignalReject.Value()
                && code != AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()) {
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, code, msg);
        }

        boolean doHangUp = false;

        // A device or media init failure sets hasMediaError for good. A network disconnect also
        // raises a connect-timeout alarm, so it is reported under both alarm types.
        if (code == AVError.ErrorCode.Err_DeviceInitFailed.Value() || code == AVError.ErrorCode.Err_MediaInitFailed.Value()) {
            hasMediaError = true;
            if (session != null && session.j() == IAVSession.AVCallState.CALLED) {
                doHangUp = true;
            }
        } else if (code == AVError.ErrorCode.Err_NetDisconnect.Value()) {
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_CONNECT_TIMEOUT, code, msg);
        }

        if (doHangUp) {
            return true;
        }

        if (view != null) {
            view.onError(code, msg);
        }

        return false;
    }

    @Override
    public void a(int uplinkAudioLevel, int downlinkAudioLevel) {
        Logger3.log("tele_conf", TAG, StringUtils2.concat("Local level ", String.valueOf(uplinkAudioLevel), ", remote level " + String.valueOf(downlinkAudioLevel)));

        // every weak level case, and any level without network, shows the same bad-network tip
        String warnText = "";
        // With the network up, the tip shows for uplink under 50, or for uplink over 50 with
        // downlink under 50. For example, levels (30, 80) and (80, 30) warn, while (80, 80) and
        // (50, 10) do not.
        if (isNetworkGood) {
            if (uplinkAudioLevel < LEVEL_THRESHOLD) {
                warnText = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_local_bad_network);
            } else if (uplinkAudioLevel > LEVEL_THRESHOLD && downlinkAudioLevel < LEVEL_THRESHOLD) {
                warnText = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_local_bad_network);
            } else if (uplinkAudioLevel == 0 && downlinkAudioLevel == 0) {
                warnText = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_local_bad_network);
            }
        } else {
            warnText = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_local_bad_network);
        }

        if (view != null && !TextUtils.isEmpty(warnText)) {
            // Tips use the Err_NoErr value as their code string, which separates them from error
            // callbacks.
            view.showToast(String.valueOf(AVError.ErrorCode.Err_NoErr.Value()), warnText);
        }
    }

    @Override
    public void a(String statKey, int duration) {
        if (view != null) {
            String durationStr = DateTextFormatter.getDurationClock(duration / 1000);
            view.onDurationChanged(durationStr);
        }
    }

    @Override
    public void a(String statKey, IAVSession.AVCallState callState, boolean isAudio, boolean shouldUpdateUi) {
        Logger3.log("tele_conf", TAG, StringUtils2.concat("onAnswer ", statKey, ", audio ", String.valueOf(isAudio)));

        if (avService != null) {
            VoiceModeManager.VoiceMode cachedMode = avService.getVoiceMode();
            // Earphone or speaker output disables proximity control. Otherwise it is enabled only
            // once the sensor is RUNNING.
            if (isEarphoneConnected) {
                ProximityScreenHelper.disable(context);
            } else if (cachedMode == VoiceModeManager.VoiceMode.Speaker) {
                ProximityScreenHelper.disable(context);
            } else if (proximityStatus == VoipConfContract.SensorStatus.SENSOR_RUNNING) {
                ProximityScreenHelper.enable(context);
            }

            // With the mode-switch flag, the service's own current mode is applied again. Without
            // it, the service recomputes the route.
            if (ConferenceFeatureFlags.isVoiceModeSwitchEnabled()) {
                avService.setVoiceMode(cachedMode);
            } else {
                avService.updateAudioRoute();
            }

        }

        ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_TALKING);
        if (view != null && conference != null) {
            view.onConfConnected(conference.conferenceId.toString());
        }

        if (isBluetoothConnected) {
            showBluetoothTips();
        }

        checkLowVolume();
    }

    @Override
    public void c(String statKey) {
        if (conference == null || avService == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, StringUtils2.concat("onAcceptComplete ", statKey));
        // The route is recomputed unless the mode-switch flag is on and Bluetooth is connected. In
        // that case the mode set by the Bluetooth callback stands.
        if (!ConferenceFeatureFlags.isVoiceModeSwitchEnabled() || !isBluetoothConnected) {
            avService.updateAudioRoute();
        }

        if (proximityStatus == VoipConfContract.SensorStatus.SENSOR_RUNNING) {
            ProximityScreenHelper.enable(context);
        }

        if (view != null) {
            String confId = conference.conferenceId != null ? conference.conferenceId.toString() : "";
            view.onConfConnected(confId);
        }
    }

    @Override
    public void a(String statKey, int errorCode, String reason, String ip) {
        Logger3.log("tele_conf", TAG, StringUtils2.concat("onHangup ", statKey, ", err ", String.valueOf(errorCode)));

        if (errorCode == AVError.ErrorCode.Err_RecvDataTimeoutWarning.Value()) {
            Logger3.log("tele_conf", TAG, StringUtils2.concat("Callee data-timeout warning ", String.valueOf(errorCode), ": ", reason));
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, errorCode, reason);
        }

        ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
        if (view != null) {
            String confId = conference != null && conference.conferenceId != null ? conference.conferenceId.toString() : "";
            view.onMemberEvent(confId, errorCode, false);
        }
    }

    @Override
    public void b(String statKey) {
        // Forwards the media-start notice with its stat key to the view. There is no state change
        // here.
        Logger3.log("tele_conf", TAG, StringUtils2.concat("onMediaStart ", statKey));
        if (view != null) {
            view.onMediaStarted(statKey);
        }
    }

    @Override
    public void d(String statKey) {
        Logger3.log("tele_conf", TAG, StringUtils2.concat("onStartCallReady ", statKey));
    }

    @Override
    public void a(int errorCode) {
        IAVSession.AVCallState state = session.j();
        if (state != null && IAVSession.AVCallState.TALKING == state) {
            MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger3.log("tele_conf", TAG, "Mic permission denied");
                    if (view != null && view.isActivityAlive()) {
                        view.onMicUnavailable();
                    }
                }
            }, 1000L);
        }
    }

    @Override
    public void b(int errorCode, String s) {
        if (errorCode == AVError.ErrorCode.Err_RecvDataTimeoutWarning.Value()) {
            Logger3.log("tele_conf", TAG, "Caller data-timeout warning " + errorCode + ": " + s);
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, errorCode, s);
        }
    }

    @Override
    public void c(int errorCode, String s) {
        Logger3.log("tele_conf", TAG, "Abnorm warning " + errorCode + ": " + s);
        reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, errorCode, s);
    }

    @Override
    public void d(int errorCode, String s) {
        Logger3.log("tele_conf", TAG, StringUtils2.concat("No notification callback ", String.valueOf(errorCode), ": ", s));
        if (errorCode == AVError.ErrorCode.Err_SignalRemoteCloseNotify.Value()) {
            if (view != null) {
                view.onWarning(errorCode, s);
            }
        }
    }

    /**
     * This override and the empty ones after it satisfy the listener interfaces and perform no
     * work.
     */
    @Override
    public void a() {
    }

    @Override
    public void a(boolean enable) {
    }

    @Override
    public void b() {
    }

    @Override
    public void a(IAVSession.AVChannelEvent event, String endReason) {
    }

    @Override
    public void a(String sessionId, String webUrl, boolean isFromMeeting) {
    }

    @Override
    public void a(String sessionId, IAVService.AVPhoneState state) {
    }

    @Override
    public void b(String sessionId, int ssrc) {
    }

    @Override
    public void c(String sessionId, int ssrc) {
    }

    @Override
    public void d(String sessionId, int ssrc) {
    }

    @Override
    public void a(String sessionId) {
    }

    @Override
    public void a(int state, String phoneNumber) {
        Logger3.log("tele_conf", TAG, "Phone number:" + phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: //電話掛斷狀態

                Logger3.log("tele_conf", TAG, "Phone hang-up");
                if (ringer != null && isPhoneRinging) {
                    isPhoneRinging = false;
                    ringer.stopVibrating();
                }

                if (avService != null && avService.isConnected() == true) {
                    if (context != null) {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // restoreAudio runs on IDLE only while the speakerphone is off. The view
                        // is told the interruption ended either way.
                        if (!audioManager.isSpeakerphoneOn()) {
                            avService.restoreAudio();
                        }

                        if (view != null) {
                            view.onPhoneInterrupt(false);
                        }
                    }
                }

                break;

            case TelephonyManager.CALL_STATE_RINGING: //響鈴中狀態
                Logger3.log("tele_conf", TAG, "Phone incoming");
                if (ringer != null && !isPhoneRinging) {
                    isPhoneRinging = true;
                    ringer.startVibrating(shouldVibrate);
                }

                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:  //電話接聽或拨打
                Logger3.log("tele_conf", TAG, "Phone offhook");
                if (session != null) {
                    session.a(AVError.ErrorCode.Err_PhoneInInterruption.Value());
                }

                if (ringer != null && isPhoneRinging) {
                    isPhoneRinging = false;
                    ringer.stopVibrating();
                }

                if (view != null) {
                    view.onPhoneInterrupt(true);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void a(boolean isAttached, boolean isHeadSet) {
        Logger3.log("tele_conf", TAG, StringUtils2.concat("Earphone: ", String.valueOf(isAttached), ",", String.valueOf(isHeadSet)));

        if (isAttached) {
            isEarphoneConnected = true;

            ProximityScreenHelper.disable(context);

            if (view != null) {
                view.onEarphoneAttached();
            }
        } else {
            if (!isEarphoneConnected) {
                return;
            }

            isEarphoneConnected = false;

            if (isHeadSet) {
                if (proximityStatus == VoipConfContract.SensorStatus.SENSOR_RUNNING) {
                    ProximityScreenHelper.enable(context);
                }
            }

            if (view != null) {
                view.onEarphoneDetached(isHeadSet);
            }
        }
    }

    @Override
    public void b(boolean isAvailable) {
        Logger3.log("tele_conf", TAG, "network change " + isAvailable);
        isNetworkGood = isAvailable;

        if (view != null) {
            view.onNetworkChanged(isAvailable);
        }
    }

    @Override
    public void a(boolean isAvailable, boolean isConnected, boolean isAudioBluetooth) {
        Logger3.log("tele_conf", TAG, StringUtils2.concat(
                "Bluetooth headset: ", String.valueOf(isAvailable), ",", String.valueOf(isConnected), ",", String.valueOf(isAudioBluetooth)));

        if (isBluetoothConnected != isConnected) {
            isBluetoothConnected = isConnected;

            VoiceModeManager.VoiceMode voiceMode = VoiceModeManager.VoiceMode.EarPhone;
            if (!isConnected) {
                voiceMode = VoiceModeManager.VoiceMode.EarPhone;
            } else {
                bluetoothDeviceName = getBluetoothDeviceName();
                voiceMode = VoiceModeManager.VoiceMode.BluetoothHeadset;
            }

            if (avService != null) {
                if (ConferenceFeatureFlags.isVoiceModeSwitchEnabled()) {
                    avService.setVoiceMode(voiceMode);
                } else {
                    avService.updateAudioRoute();
                }
            }

            // Any Bluetooth transition enables proximity control once the sensor is RUNNING,
            // whatever the new route is.
            if (proximityStatus == VoipConfContract.SensorStatus.SENSOR_RUNNING) {
                ProximityScreenHelper.enable(context);
            }

            if (view != null) {
                view.onBluetoothChanged(isConnected);
            }
        }

        isBluetoothScoOn = isAudioBluetooth;
        // The tip still shows at most once, through the isBluetoothTipShown guard in
        // showBluetoothTips.
        if (isConnected && !isAudioBluetooth && ConferenceInfo2.getInstance().isInConference()) {
            // 正在通话中插上了非支持语音通话的蓝牙设备
            showBluetoothTips(); // 弹出提示
        }

    }

    @Override
    public ConfStateHolder.FloatLayoutListener getFocusListener() {
        return audioFocusListener;
    }

    @Override
    public void enableProximity() {
        enableProximityIfTalking();
    }

    @Override
    public void disableProximity() {
        ProximityScreenHelper.disable(context);
    }

    /**
     * Needs all of: sensor RUNNING, session CALLING or TALKING, and the service not connected.
     */
    private void enableProximityIfTalking() {
        if (proximityStatus == VoipConfContract.SensorStatus.SENSOR_RUNNING) {
            if (session != null && (session.j() == IAVSession.AVCallState.CALLING
                    || session.j() == IAVSession.AVCallState.TALKING)) {
                if (avService != null && !avService.isConnected()) {
                    ProximityScreenHelper.enable(context);

                }
            }
        }
    }

    /**
     * TALKING, CALLED and CALLING count as active, and no session counts as inactive. destroy and
     * releaseAvService use this to keep a live call running.
     */
    private boolean isCallActive() {
        boolean active = false;
        if (session != null) {
            IAVSession.AVCallState state = session.j();
            if (IAVSession.AVCallState.TALKING == state
                    || IAVSession.AVCallState.CALLED == state
                    || IAVSession.AVCallState.CALLING == state) {
                active = true;
            }
        }

        return active;
    }

    /**
     * If the engine is not initialized, ACTION_INIT is reported with -1 and avService stays null.
     * Otherwise this presenter is added under all five listener interfaces, relay follows
     * TeleConfManager, video is turned off, and prepare runs last.
     */
    private void initAvService() {
        if (!ConfServiceLocator.isInitialized()) {
            Logger3.log("tele_conf", TAG, "AVEngine not initialized");

            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_REG_FAIL, 0, "AVEngine no init");
            if (view != null) {
                view.onActionFailed(ConfContract.ConfAction.ACTION_INIT, -1, null);
            }
            return;
        }

        avService = ConfServiceLocator.getService(ConfVoipService.class);
        if (avService != null) {
            avService.addListener((IAVService.e) this);
            avService.addListener((IAVService.c) this);
            avService.addListener((IAVService.d) this);
            avService.addListener((IAVService.h) this);
            avService.addListener((IAVService.f) this);

            boolean useRelay = TeleConfManager.getInstance().isVoipRelayAbTest();
            avService.setUseRelay(useRelay);
            avService.setVideoEnabled(false);
            avService.prepare();
        }
    }

    /**
     * Listeners are always removed, but release is skipped while a call is active. The reference
     * is cleared either way, so later presenter calls see a null service.
     */
    private void releaseAvService() {
        if (avService != null) {
            avService.removeListener((IAVService.e) this);
            avService.removeListener((IAVService.c) this);
            avService.removeListener((IAVService.d) this);
            avService.removeListener((IAVService.h) this);
            avService.removeListener((IAVService.f) this);
            if (!isCallActive()) {
                avService.release();
            }

            avService = null;
        }
    }

    /**
     * Prepares the call with the conference id and callId, tags it as a conference, and attaches a
     * JSON extension with the id, host and callee list. It then dials. Only a return of 0 counts
     * as success, and only then is the new session fetched.
     */
    private boolean startConfCall() {
        boolean callSuccess = false;
        if (avService != null && conference != null) {
            avService.prepareCall(conference.conferenceId.toString(), callId);
            avService.setBizType(IAVSession.AVCallBizType.BIZ_CONF);

            ConfVoipInfoModel voipInfoModel = new ConfVoipInfoModel();
            voipInfoModel.conferenceId = conference.conferenceId;
            voipInfoModel.hostUid = conference.callHost;
            if (conference.calleeIds != null && !conference.calleeIds.isEmpty()) {
                // Callee count and uids are sent only when calleeIds is non-empty. Otherwise the
                // model keeps its defaults.
                voipInfoModel.calleeCount = conference.calleeIds.size();
                voipInfoModel.calleeUids = new ArrayList<Long>();
                voipInfoModel.calleeUids.addAll(conference.calleeIds);
            }

            avService.setExtension(voipInfoModel.toJsonStr());

            Logger3.log("tele_conf", TAG, "Make call really");

            IAVService.a_2 params = new IAVService.a_2(callId);
            params.e = true;
            params.f = ConferenceFeatureFlags.isOptCreateConfTitleTextSize();

            int errCode = avService.makeCall(params);
            if (errCode == 0) {
                session = avService.getSession(callId);
                callSuccess = true;

                Logger3.log("tele_conf", TAG, "Make call end");
            }
        }

        return callSuccess;
    }

    /**
     * Picks how to end by state: CALLED rejects, IDLE or CLOSE does nothing, anything else hangs
     * up. For example, leaveConf with Err_NoErr while CALLING passes Err_SignalCancel to session.a
     * and then calls hangUp, while a TALKING session gets the code unchanged.
     */
    private void hangUpCall(int endcode) {
        if (avService == null) {
            return;
        }

        if (session != null) {
            IAVSession.AVCallState currState = session.j();
            Logger3.log("tele_conf", TAG, "Hang up for " + currState);
            // 如果当前状态为Callee链接过程中，则调用reject接口结束
            if (currState == IAVSession.AVCallState.CALLED) {
                if (endcode == AVError.ErrorCode.Err_NoErr.Value()) {
                    session.a(AVError.ErrorCode.Err_SignalReject.Value()); //如果正常关闭，则设定为手动拒绝
                } else {
                    session.a(endcode);
                }

                avService.rejectCall();
            } else if (currState == IAVSession.AVCallState.IDLE
                    || currState == IAVSession.AVCallState.CLOSE) { // AVCall 引擎已经挂断了
                // skip
            } else {
                // 如果当前状态为Caller链接过程中，调用cancel接口结束
                if (currState == IAVSession.AVCallState.CALLING
                        && endcode == AVError.ErrorCode.Err_NoErr.Value()) {
                    session.a(AVError.ErrorCode.Err_SignalCancel.Value()); //如果正常关闭，则设定为手动取消
                } else {
                    session.a(endcode);
                }

                avService.hangUp();
            }
        } else {
            // session为null时，调用close通法挂断
            avService.hangUp();
        }
    }

    /**
     * Linear search by uid that returns the first non-null profile with a matching uid. A null
     * list, a negative uid, an empty list or no match gives null.
     */
    private UserProfileObject findUserProfile(List<UserProfileObject> list, long uid) {
        if (list == null) {
            return null;
        }

        if (uid < 0) {
            return null;
        }

        if (list.isEmpty()) {
            return null;
        }

        int index = -1;
        for (int i = 0; i < list.size(); ++i) {
            UserProfileObject profile = list.get(i);
            if (profile == null) {
                continue;
            }

            if (profile.uid == uid) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return null;
        }

        return list.get(index);
    }

    /**
     * No alarm is sent without a type or a non-empty reason. Only positive codes set actType, so
     * code 0 from the init failures leaves it unset. The session id and callId are attached when
     * present.
     */
    private void reportAlarm(TeleConfAlarmHelper.AlarmType type, final int code, final String reason) {
        if (type == null || TextUtils.isEmpty(reason)) {
            return;
        }

        TeleConfAlarmHelper.AlarmAction action = new TeleConfAlarmHelper.AlarmAction();
        action.alarmType = type;
        if (session != null) {
            String id = session.e();
            if (!TextUtils.isEmpty(id)) {
                action.id = id;
            }
        }

        action.actTime = System.currentTimeMillis();
        if (code > 0) {
            action.actType = String.valueOf(code);
        }

        if (!TextUtils.isEmpty(callId)) {
            action.actUid = callId;
        }

        action.actReason = StringUtils2.concat("VoIP conf: ", reason);
        TeleConfAlarmHelper.getInstance().reportAction(action);

        // The error statistic is sent only when a session exists, keyed by the same session.e()
        // value that was attached as the alarm id.
        IAVSession currentSession = session;
        if (currentSession != null) {
            TeleConfStatistics.reportError(currentSession.e(), reason);
        }
    }

    /**
     * The receiver is built once and reused. Registering receivers also registers this presenter
     * with the proximity sensor.
     */
    private void registerReceivers() {
        if (callReceiver == null) {
            callReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Member-picker results are accepted only when the activity_identify extra
                    // matches this conference screen, at least one user was chosen, and the
                    // network is available. Without a network a toast is shown instead.
                    if ("com.workapp.choose.people.from.group.member".equals(action)
                            || "com.workapp.choose.people.from.contact".equals(action)) {
                        String identify = IntentExtras.getString(intent, "activity_identify");
                        if (!"VOIP_CONF_ACTIVITY_CHOOSE_MEMBERS".equals(identify)) {
                            Logger3.log("tele_conf", TAG, "Invalid identity");
                            return;
                        }

                        ArrayList users = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (users == null || users.isEmpty()) {
                            return;
                        }

                        Logger3.log("tele_conf", TAG, StringUtils2.concat("Choose user from contact: ", String.valueOf(users.size())));
                        if (!ActivityUtils.isNetworkAvailable(context)) {
                            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_connected);
                            return;
                        }

                        if (view != null) {
                            view.onMembersChosen(users);
                        }
                    } else if ("com.workapp.conversation.msg.add".equals(action)) {
                        // new message broadcasts need no handling here
                    } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                        // Screen off during an incoming (CALLED) session stops the ring.
                        Logger3.log("tele_conf", TAG, "Power off");

                        // 如果正在响铃
                        if (session != null) {
                            IAVSession.AVCallState state = getCallState();
                            if (state != null && state == IAVSession.AVCallState.CALLED) {
                                stopRing();
                            }
                        }
                    } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                        Logger3.log("tele_conf", TAG, "Power on");

                        // 如果正在通话
                        if (session != null) {
                            IAVSession.AVCallState state = getCallState();
                            // Screen on during CALLING or TALKING matches proximity control to the
                            // last near reading: enabled and near disables it; disabled, far and
                            // not connected enables it.
                            if (state != null && (state == IAVSession.AVCallState.TALKING || state == IAVSession.AVCallState.CALLING)) {
                                if (ProximityScreenHelper.isEnabled() && isNear) { //亮屏状态，且贴脸状态，则关闭
                                    Logger3.log("tele_conf", TAG, "Disable proximity sensor");
                                    ProximityScreenHelper.disable(ConfVoipPresenter.this.context);
                                } else if (!ProximityScreenHelper.isEnabled() && !isNear && !isConnected()) {  //亮屏，且离脸状态，则开启
                                    Logger3.log("tele_conf", TAG, "Enable proximity sensor");
                                    ProximityScreenHelper.enable(ConfVoipPresenter.this.context);
                                }
                            }
                        }
                    }
                }
            };
        }

        // Member-picker and message actions go through the local broadcast manager. Screen on and
        // off are system broadcasts and need the context registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.conversation.msg.add");
        intentFilter.addAction("com.workapp.choose.people.from.group.member");
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        localBroadcastManager.registerReceiver(callReceiver, intentFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(callReceiver, screenFilter);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Without a proximity sensor only a log is written. proximityStatus then stays PREPARING,
        // so the RUNNING checks elsewhere never enable proximity control.
        if (sensorManager == null || sensor == null) {
            Logger3.log("tele_conf", TAG, "Invalid sensor");
        } else {
            try {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            } catch (Exception e) {
                Logger6.logException(TAG, e);
            }
        }
    }

    /**
     * Undoes both registrations of the shared receiver, then the sensor listener. Exceptions from
     * the sensor manager are logged, not thrown.
     */
    private void unregisterReceivers() {

        if (callReceiver != null) {
            if (localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(callReceiver);
            }

            if (context != null) {
                context.unregisterReceiver(callReceiver);
            }

            callReceiver = null;
        }

        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(this);
            } catch (Exception e) {
                Logger6.logException(TAG, e);
            }
        }
    }

    private void registerFocusListener() {
        ConfUtils4.startFocusWithCallback(audioFocusListener);
    }

    private void unregisterFocusListener() {
        ConfUtils4.stopFocusWithCallback(audioFocusListener);
    }

    /**
     * After 2000 ms, warns with ERR_LOW_VOLUME when the active stream is below half its maximum by
     * integer division. For example, a maximum of 7 gives a threshold of 3, so volume 2 warns and
     * volume 3 does not.
     */
    private void checkLowVolume() {
        MainThreadHandler3.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the view, context or activity is gone by the time the delayed check
                // runs.
                if (view == null || context == null || !ActivityUtils.isActivityAlive(activity)) {
                    Logger3.log("tele_conf", TAG, "No volume warning activity invalid");
                    return;
                }

                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    int stream = AudioManager.STREAM_VOICE_CALL;
                    if (isBluetoothScoOn) {
                        stream = BLUETOOTH_STREAM;
                    }

                    int volume = am.getStreamVolume(stream);
                    int maxVolume = am.getStreamMaxVolume(stream);
                    if (volume < maxVolume / 2) {
                        String warnText = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_low_volume_toast);
                        if (view != null) {
                            view.onWarning(VoipConfContract.VoipConfError.ERR_LOW_VOLUME.value(), warnText);
                        }
                    }
                }
            }
        }, VOLUME_CHECK_DELAY_MS);
    }

    /**
     * The flag is set before the view check, so a tip skipped for lack of a view is never retried.
     * The tip uses the code string 200.
     */
    private void showBluetoothTips() {
        if (isBluetoothTipShown) {
            return;
        }

        isBluetoothTipShown = true;
        if (view != null) {
            String warnText = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_video_bluetooth_output_tips);
            view.showToast(String.valueOf(200), warnText);
        }
    }
}
