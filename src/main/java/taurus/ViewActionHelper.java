/*
 * Turns conference screen gestures into requests on the session's components, such as muting,
 * audio routing, locks, screen sharing, member roles, speak requests, nicknames and video. Most
 * methods first return early on a null session, member or component. They then pass the request to
 * a component from getComponent or to a manager singleton. Results come back in asynchronous
 * callbacks, which show toasts, write logs or forward to the caller's SimpleCallback. The class
 * keeps no state of its own, and toggleForbidUnmuteSelf changes the local flags before the server
 * answers and restores them on failure.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.helper.FloatWindowPermissionHelper;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewActionHelper {

    private static final String TAG = "ViewActionHelper";

    /**
     * Flips the local user's audio. Clicks within 1500 ms of the last marked click are dropped by
     * checkAndMarkClick. A paused session is reported as "mute_self" and calls setMuted(false). An
     * active session is reported as "cancel_mute_self"; moderators then call setMuted(true), and
     * others send a speak request through ApplySpeakManager.
     */
    public static void toggleMute(final IConfSession confSession) {
        if (confSession == null) {
            return;
        }

        if (ViewUtils.checkAndMarkClick(1500)) {
            return;
        }

        if (confSession.isPaused()) {
            ClickReporter.reportClick("mute_self");
            MuteOnJoinUtils.setMuted(confSession, false, MemberStateInfo.createSelf());
        } else {
            ClickReporter.reportClick("cancel_mute_self");
            if (ConfSessionUtil.canModerate(confSession)) {
                MuteOnJoinUtils.setMuted(confSession, true, MemberStateInfo.createSelf());
            } else {
                ApplySpeakManager.get(confSession).applySpeak();
            }
        }
    }

    /**
     * With more than two audio devices, a picker dialog opens and a tip is shown. Otherwise the
     * route toggles between Speaker and Receiver, and a wired headset only produces a tip.
     */
    public static void switchAudioRoute() {
        List<AudioDeviceManager.AudioDevice> devices = AudioDeviceManager.getInstance().getDevices();
        if (devices.size() > 2) {
            AudioDeviceSwitchPanel audioDeviceSetting = new AudioDeviceSwitchPanel();
            audioDeviceSetting.showDialog(devices);
            ToastProvider.getProvider().showToast(R.string.dt_conf_audio_device_choose);
        } else {
            // The headset is checked before the switch, so this path only shows a tip and never
            // changes the route.
            if (AudioDeviceManager.getInstance().getCurrentAudioType() == AudioType.WiredHeadset) {
                ToastProvider.getProvider().show();
            } else {
                // The current type is read again here. Speaker goes to Receiver and reports false,
                // Bluetooth stays as it is, and any other type (for example Receiver) goes to
                // Speaker and reports true.
                switch (AudioDeviceManager.getInstance().getCurrentAudioType()) {
                    // headset and bluetooth routes are left unchanged
                    case WiredHeadset:
                    case Bluetooth:
                        break;
                    case Speaker:
                        AudioDeviceManager.getInstance().setAudioType(AudioType.Receiver);
                        ConfReporter.reportSpeakerState(ConfEngine.getInstance().getCurrentSession(), false);
                        break;
                    default:
                        AudioDeviceManager.getInstance().setAudioType(AudioType.Speaker);
                        ConfReporter.reportSpeakerState(ConfEngine.getInstance().getCurrentSession(), true);
                        break;
                }
            }
        }
    }

    /**
     * Uses type 10, which matches neither 2 nor 3, so the branch is chosen from hasFlagOne on the
     * conference info.
     */
    public static void performAction(final Context context, final IConfSession confSession) {
        performActionWithType(context, confSession, 10);
    }

    /**
     * Only the host may run this. Type 2 always runs the stop branch and type 3 always runs the
     * start branch. Any other type runs start when hasFlagOne is true and stop when it is false.
     */
    public static void performActionWithType(final Context context, final IConfSession confSession, final int type) {

        if (confSession == null || confSession.getConfInfo() == null || confSession.getSelf() == null) {
            return;
        }

        // Non-hosts get a tip whose argument is the inverse of hasFlagOne, and nothing is sent.
        if (!confSession.getSelf().isHost(true)) {
            ToastProvider.getProvider().setVisible(!confSession.getConfInfo().hasFlagOne());
            return;
        }

        final ConfControlService controlService = confSession.getComponent(ConfControlService.class);
        if (controlService == null) {
            return;
        }

        // Calls startConf (unmute all). For type 3 it also shows the unmute-all tip unless mic and
        // camera status toasts are turned off.
        final Runnable conferenceStart = new Runnable() {
            @Override
            public void run() {
                controlService.startConf(null);
                if (type == 3 && !ConfUtils2.isMicCameraToastDisabled(confSession)) {
                    ToastProvider.getProvider().setButtonStates(false, ConfUtils2.isHostOfSession(confSession, true));
                }
            }
        };

        // With the force-mute flag on, a mute-all confirmation opens on the context cast to
        // AppCompatActivity (or null if the cast fails), and it is told whether type was 2. With
        // the flag off, setRecording(false) is called directly.
        final Runnable conferenceStop = new Runnable() {
            @Override
            public void run() {
                if (ConferenceFeatureFlags.isMoziForceMuteEnabled()) {
                    MuteAllDialog.showMuteAllConfirm(
                        CastUtils.castOrNull(context, AppCompatActivity.class),
                        confSession,
                        type == 2);
                } else {
                    controlService.setRecording(false, null);
                }
            }
        };

        if (type == 2) {
            conferenceStop.run();
            return;
        } else if (type == 3) {
            conferenceStart.run();
            return;
        }

        if (confSession.getConfInfo().hasFlagOne()) {
            conferenceStart.run();
        } else {
            conferenceStop.run();
        }
    }

    /**
     * The member sheet's sticky entry: asks the control service to pin the member for everyone
     * (micOn true) or to unpin them (the control service's setUserHandRaised, which sets the
     * member's sticky_time). On success the sticky tip for the requested state is shown, and
     * failures are ignored silently.
     */
    public static void setMemberMic(final IConfSession confSession, final ConfMember confMember, final boolean micOn) {
        if (confSession == null || confMember == null) {
            return;
        }
        final ConfControlService controlService = confSession.getComponent(ConfControlService.class);
        if (controlService == null) {
            return;
        }
        controlService.setUserHandRaised(confMember.getAgent(), micOn, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ToastProvider.getProvider().setSelected(micOn);
            }

            @Override
            public void onFailure(CallResult error) {
            }
        });
    }

    /**
     * Passes the member's current mic state, not its inverse, as the lock flag of setUserLocked: an
     * open mic is muted, a closed one is allowed to unmute. The unmute-authorized toast appears only
     * when the mic was off, for example isMicOpen false gives setUserLocked(agent, false) and then
     * the toast.
     */
    public static void toggleMemberMic(final IConfSession confSession, final ConfMember confMember) {
        if (confSession == null || confMember == null) {
            return;
        }
        final ConfControlService controlService = confSession.getComponent(ConfControlService.class);
        if (controlService == null) {
            return;
        }
        final boolean micOn = confMember.isMicOpen();
        controlService.setUserLocked(confMember.getAgent(), micOn, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!micOn) {
                    ToastProvider.getProvider().showToast(R.string.dt_mozi_unmute_authorize_toast);
                }
            }

            @Override
            public void onFailure(CallResult error) {
            }
        });
    }

    /**
     * Reads the current lock and requests the opposite one. allow only decides whether a success
     * toast appears.
     */
    public static void toggleInviteLock(IConfSession confSession, boolean allow) {
        boolean isLock = ConfUtils2.isConfLocked(confSession);
        setInviteLock(confSession, !isLock, allow);
    }

    /**
     * Maps isLock to a LockStatus and sends it through the stream manager. On success a toast
     * matching the target status appears only if allow is true, and any failure always shows the
     * generic failure toast.
     */
    public static void setInviteLock(IConfSession confSession, final boolean isLock, final boolean allow) {
        if (confSession == null || confSession.getStreamManager() == null) {
            return;
        }
        final ConfInfo.LockStatus targetStatus = isLock ?
                ConfInfo.LockStatus.LOCK : ConfInfo.LockStatus.UNLOCK;
        confSession.getStreamManager().setLockStatusWithCallback(targetStatus, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!allow) {
                    return;
                }
                if (targetStatus == ConfInfo.LockStatus.LOCK) {
                    ToastProvider.getProvider().showToast(R.string.dt_conf_disallow_invite_member_tips);
                } else {
                    ToastProvider.getProvider().showToast(R.string.dt_conf_allow_invite_member_tips);
                }
            }

            @Override
            public void onFailure(CallResult result) {
                ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.conf_txt_video_action_fail_toast));
            }
        });
    }

    /**
     * Sends the current isUnmuteSelfForbidden value unchanged, with no local flag update. On
     * failure it shows the failure toast and then forwards the result to the caller.
     */
    @Deprecated
    public static void toggleSelfUnmute(IConfSession confSession, final SimpleCallback callback) {
        if (confSession == null || confSession.getComponent(ConfControlService.class) == null) {
            return;
        }
        confSession.getComponent(ConfControlService.class).setCameraEnabled(
                ConfSessionUtil.isUnmuteSelfForbidden(confSession), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                CallbackUtils.callOnSuccess(callback, null);
            }

            @Override
            public void onFailure(CallResult result) {
                ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.conf_txt_video_action_fail_toast));
                CallbackUtils.callOnFailure(callback, result);
            }
        });
    }

    /**
     * Updates the local flags before the request and restores them if the request fails. A null
     * session, control service or conference info returns without calling the callback.
     */
    public static void toggleForbidUnmuteSelf(final IConfSession confSession, final SimpleCallback callback){
        if (confSession == null
                || confSession.getComponent(ConfControlService.class) == null
                || confSession.getConfInfo() == null) {
            return;
        }

        final boolean isForbidden = ConfSessionUtil.isUnmuteSelfForbidden(confSession);


        // These values are captured before the local update so the failure path can restore them.
        // The create timestamp serves as a version marker for the conference info.
        final int oldMediaFlag = confSession.getConfInfo().getFlags();
        final long oldLastModifyTime = confSession.getConfInfo().getCreateTimestamp();
        final long expireTime = confSession.getConfInfo().getExpireTime();
        // Sets the value of withBit8 to the opposite of the current forbidden state. The new flags
        // are applied locally at once, so the screen reflects the change before the server
        // replies.
        int currentMediaFlag = BitFlagUtil.withBit8(oldMediaFlag, !isForbidden);
        confSession.updateNetworkStat(currentMediaFlag, expireTime);

        // isForbidden, the state from before the toggle, is what the enable-unmute-self request
        // (setCameraEnabled) receives: a forbidden state is lifted, an allowed one forbidden.
        confSession.getComponent(ConfControlService.class).setCameraEnabled(isForbidden, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                CallbackUtils.callOnSuccess(callback, null);
            }

            @Override
            public void onFailure(CallResult result) {
                long newLastModifyTime = confSession.getConfInfo().getCreateTimestamp();
                ConfLogger.log(TAG, "performToggleForbidUnmuteSelf onFail oldLastModifyTime:"
                        + oldLastModifyTime + " newTime:" + newLastModifyTime + " oldMediaFlag:" + oldMediaFlag);
                // The old flags are restored only if the conference info has not been replaced in
                // the meantime. For example, timestamps of 1000 before and after trigger the
                // restore, but 1000 before and 1200 after keep the newer data.
                if (oldLastModifyTime == newLastModifyTime){
                    confSession.updateNetworkStat(oldMediaFlag, expireTime);
                }
                ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.conf_txt_video_action_fail_toast));
                CallbackUtils.callOnFailure(callback, result);
            }
        });
    }

    /**
     * Reads the current forbidden state and requests the opposite one. showTip only affects the
     * success toast.
     */
    public static void toggleScreenShare(IConfSession confSession, boolean showTip) {
        boolean isForbid = ConfSessionUtil.isScreenShareForbidden(confSession);
        setScreenShare(confSession, !isForbid, showTip);
    }

    public static void setScreenShare(final IConfSession confSession, final boolean isForbid, final boolean showTip) {
        if (confSession == null || confSession.getComponent(ConfControlService.class) == null) {
            return;
        }
        // The service takes the allow value, so isForbid is inverted here. For example, isForbid
        // true sends setScreenShare(false).
        final boolean expectScreenShare = !isForbid;
        confSession.getComponent(ConfControlService.class).setScreenShare(expectScreenShare, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!showTip) {
                    return;
                }
                if (!isForbid) {
                    ToastProvider.getProvider().showToast(R.string.dt_mozi_allow_screen_share);
                } else {
                    ToastProvider.getProvider().showToast(R.string.dt_mozi_forbid_screen_share);
                }
            }

            @Override
            public void onFailure(CallResult result) {
                ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.conf_txt_video_action_fail_toast));
            }
        });
    }

    /**
     * Passes the member's agent to restoreUser with no callback, so the result is not reported.
     */
    public static void resetMemberState(IConfSession confSession, ConfMember confMember) {
        if (confSession == null || confMember == null) {
            return;
        }
        confSession.getComponent(ConfControlService.class).restoreUser(confMember.getAgent(), null);
    }

    /**
     * Shows a confirmation dialog with the member's nickname. The dialog's Boolean result becomes
     * the second argument of kickoutUser, the same argument kickMemberSilently calls forbidden.
     */
    public static void kickMember(final Context context, final IConfSession confSession, final ConfMember confMember) {
        if (context == null || confSession == null || confMember == null) {
            return;
        }
        KickoutDialog.showKickoutDialog(context, confMember.getAgent().userNick, new Function1() {
            @Override
            public Object invoke(Object confirm) {
                return onKickoutConfirmed((Boolean) confirm);
            }

            public Void onKickoutConfirmed(Boolean confirm) {
                // The member may have left or been removed while the dialog was open, so the
                // member is looked up again by uid. If it is gone, only a toast is shown and no
                // request is sent.
                if (confSession.getMemberByUid(confMember.getUid()) == null) {
                    ToastProvider.getProvider().showToast(R.string.dt_conf_mozi_already_kickout_by_host);
                } else {
                    confSession.getComponent(ConfControlService.class).setUserSpeaking(confMember.getAgent(), confirm.booleanValue(), new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {

                            ToastProvider.getProvider().showToast(R.string.dt_conf_video_kickout_success);
                        }

                        @Override
                        public void onFailure(CallResult result) {
                            ToastProvider.getProvider().showToast(R.string.dt_conf_video_kickout_fail);
                        }
                    });
                }
                // The Function1 contract returns an Object, so null is returned to satisfy it.
                return null;
            }
        });
    }

    /**
     * Same kickout request as kickMember, but with no dialog, no presence check and no callback.
     */
    public static void kickMemberSilently(IConfSession confSession, ConfMember confMember, boolean forbidden) {
        if (confSession == null || confMember == null) {
            return;
        }
        confSession.getComponent(ConfControlService.class).setUserSpeaking(confMember.getAgent(), forbidden, null);
    }

    /**
     * Sends the promote request: the SetHost command that hands the host role over (the control
     * service's kickUser). Only failures reach the user, through showError, and success does
     * nothing.
     */
    public static void promoteMember(IConfSession confSession, final ConfMember confMember) {
        if (confSession == null || confMember == null) {
            return;
        }

        confSession.getComponent(ConfControlService.class).kickUser(confMember.getAgent(), new ResultCallback<Void>() {
            @Override
            public void onFailure(CallResult result) {
                ToastProvider.getProvider().bindModel(result);
            }

            @Override
            public void onSuccess(Void unused) {
            }
        });
    }

    /**
     * Sends the AddCoHost command (the control service's restoreUser). A failure opens an error
     * dialog on the top activity with the result's code text and message, while success is only
     * logged.
     */
    public static void setCohost(IConfSession confSession, final ConfMember confMember) {
        if (confSession == null || confMember == null) {
            return;
        }
        confSession.getComponent(ConfControlService.class).restoreUser(confMember.getAgent(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                DDLog.d(TAG, "performSetCohost onSuccess " + confMember.getAgent().userId);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "performSetCohost onFail " + confMember.getAgent().userId + "errorCode=" + result.getCodeText());
                ErrorCodeDialog.showErrorDialog(TeleConfHelper.getTopActivity(), result.getCodeText(), result.getMessage());
            }
        });
    }

    /**
     * Sends the RemoveCoHost command (the control service's promoteUser). Unlike setCohost, a
     * failure here is only logged and the user sees nothing.
     */
    public static void removeCohost(IConfSession confSession, final ConfMember confMember) {
        if (confSession == null || confMember == null) {
            return;
        }
        confSession.getComponent(ConfControlService.class).promoteUser(confMember.getAgent(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                DDLog.d(TAG, "performRemoveCohost onSuccess " + confMember.getAgent().userId);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "performRemoveCohost onFail " + confMember.getAgent().userId);
            }
        });
    }

    /**
     * Requests floating-window permission and may finish the activity. It returns true when the
     * activity is invalid (after a failure toast) or the older permission utility is used. It
     * returns false when FloatWindowPermissionHelper is used.
     */
    public static boolean checkMiniWindowPermission(final Activity activity) {
        if (!ActivityUtils.isActivityValid(activity)) {
            ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.conf_txt_video_action_fail_toast));
            return true;
        }

        DDLog.d(TAG, "performShowMiniWindowWarningDialog");
        if (ConferenceFeatureFlags.useFloatWindowPermissionHelper()) {
            FloatWindowPermissionHelper.requestPermission(activity, new FloatWindowPermissionHelper.PermissionResultCallback() {
                @Override
                public void onResult(boolean hasPermission, boolean showFromManufactureConf) {
                    DDLog.d(TAG, "performShowMiniWindowWarningDialog permission " + hasPermission);
                    // The activity is finished when permission was granted or the result did not
                    // come from the manufacturer settings. A failing finish() is logged, not
                    // thrown.
                    if (hasPermission || !showFromManufactureConf) {
                        try {
                            if (activity != null) {
                                activity.finish();
                            }
                        } catch (Exception e) {
                            DDLog.c(TAG, "performShowMiniWindowWarningDialog failed:" + e.getMessage());
                        }
                    }
                    // The warning toast appears only when permission is missing and the
                    // manufacturer settings were not involved.
                    if (!hasPermission && !showFromManufactureConf) {
                        ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.dt_conference_notification_enter_warn_for_call));
                    }
                }
            });
            return false;
        } else {
            // On this path the activity is always finished once the callback runs, and the warning
            // appears only if permission was denied.
            PermissionUtils.requestOverlayPermissionForActivity(activity, new NetworkMonitor2.PermissionCallback() {
                @Override
                public void onPermissionGranted(boolean hasPermission) {
                    DDLog.d(TAG, "performShowMiniWindowWarningDialog permission " + hasPermission);
                    try {
                        if (activity != null) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        DDLog.c(TAG, "performShowMiniWindowWarningDialog failed:" + e.getMessage());
                    }
                    if (!hasPermission) {
                        ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.dt_conference_notification_enter_warn_for_call));
                    }
                }
            });
        }
        return true;
    }

    /**
     * Turning video on (session not running) first needs camera permission, and a denial reports
     * failure through the callback. Turning video off skips the permission check.
     */
    private static void toggleVideoWithPermission(final IConfSession confSession, final Activity activity, final SimpleCallback callback) {
        if (confSession == null) {
            CallbackUtils.callOnFailure(callback, null);
            return;
        }
        if (!confSession.isRunning()) {
            CameraPermissionChecker.checkPermission(activity, new CameraPermissionChecker.CameraPermissionCallback() {
                @Override
                public void onPermissionResult(boolean hasPermission) {
                    if (!hasPermission) {
                        CallbackUtils.callOnFailure(callback, null);
                        return;
                    }
                    // isRunning is read again inside the callback, so the new state follows the
                    // session as it is when permission returns, not when the request began.
                    confSession.setVideoEnabled(!confSession.isRunning(), ConfMember.StateCause.Self);
                    CallbackUtils.callOnSuccess(callback, null);
                }
            });
        } else {
            confSession.setVideoEnabled(!confSession.isRunning(), ConfMember.StateCause.Self);
            CallbackUtils.callOnSuccess(callback, null);
        }
    }

    /**
     * Adds one member to the conference through MoziConfAppService. The password is stored in the
     * user model's extInfo JSON, and the result is only logged.
     */
    public static void addMember(String pwd, String conferenceId, ConfMember confMember) {
        if (confMember == null) {
            return;
        }
        MoziConfAppService appService = BeanContext.get(MoziConfAppService.class);
        if (appService == null) {
            DDLog.a(TAG, "no app service");
            return;
        }
        MoziAddMembersModel addMembersModel = new MoziAddMembersModel();
        addMembersModel.conferenceId = conferenceId;

        MoziConfUserModel userModel = MemberModelsKt.toUserModel(confMember);
        // If conversion gives null, an empty user model is sent instead. It still carries the
        // password in extInfo.
        if (userModel == null) {
            userModel = new MoziConfUserModel();
        }

        userModel.extInfo = buildPasswordExtInfo(userModel.extInfo, pwd);
        List<MoziConfUserModel> addedCalleeList = new ArrayList<>();
        addedCalleeList.add(userModel);
        addMembersModel.addedCalleeList = addedCalleeList;
        // Neither callback tells the caller or the user about the outcome. Both only log the
        // server code and cause or the error.
        appService.addMembers(addMembersModel, new RpcCallback<MoziAddMembersResultModel>() {
            @Override
            public void onResult(MoziAddMembersResultModel result) {
                if (result == null) {
                    DDLog.c(TAG, "addMembers invalid result");
                    return;
                }
                DDLog.a(TAG, "The result code is " + result.code + " msg is : " + result.cause);
            }

            @Override
            public void onFailure(String code, String msg, Throwable error) {
                CallResult result = CallResult.ofCode(code, msg);
                result.setExtra(msg);
                DDLog.c(TAG, "addMembers errorMsg is " + result.toString());
            }
        });
    }

    /**
     * Puts the "password" key into the ext JSON and keeps its other keys. For example, '{"a":1}'
     * with "x" becomes '{"a":1,"password":"x"}'. Empty or unparsable ext is replaced by
     * JsonUtils6.toJsonPair("password", password), so the original content is dropped.
     */
    private static String buildPasswordExtInfo(String ext, String password) {
        String result = "";
        if (TextUtils.isEmpty(ext)) {
            result = JsonUtils6.toJsonPair("password", password);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                jsonObject.put("password", password);
                result = jsonObject.toString();
            } catch (JSONException e) {
                ConfLogger.log(TAG, e);
                result = JsonUtils6.toJsonPair("password", password);
            }
        }
        return result;
    }

    /**
     * Approves one member's speak request by removing the member's permission entry through
     * UserAgentService. A member without that permission is skipped with no log.
     */
    public static void agreeApplySpeak(IConfSession confSession, ConfMember confMember) {
        if (confSession == null || confMember == null) {
            DDLog.d(TAG, "[agreeApplySpeak] failed: null");
            return;
        }
        PermissionInfo memberPermission = confMember.getPermissionInfo("dingtalk_speaker_permission");
        if (memberPermission != null) {
            confSession.getComponent(UserAgentService.class).removeUserAgents(
                    Collections.singletonList(confMember.getAgent()),
                    Collections.singletonList(memberPermission.permissionKey),
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object unused) {
                            DDLog.d(TAG, "[agreeApplySpeak] success");
                        }

                        @Override
                        public void onFailure(CallResult t) {
                            DDLog.d(TAG, "[agreeApplySpeak] failed:" + t.getMessage());
                        }
                    }
            );
        }
    }

    /**
     * Approves every pending speak request at once. It collects the agents of members that still
     * have "dingtalk_speaker_permission" and removes that key for all of them in one request.
     */
    public static void agreeAllApply(IConfSession confSession) {
        if (confSession == null) {
            DDLog.d(TAG, "[agreeAllApply] failed: null");
            return;
        }
        DDLog.d(TAG, "[agreeAllApply]");
        List<ConfMember> confMembers = ConfMemberUtils2.getMembersWithPermission(confSession, "dingtalk_speaker_permission");
        if (confMembers != null && confMembers.size() > 0) {
            List<UserAgent> userAgents = new ArrayList<>();
            for (int i = 0; i < confMembers.size(); i++) {
                ConfMember confMember = confMembers.get(i);
                PermissionInfo memberPermission = confMember.getPermissionInfo("dingtalk_speaker_permission");
                if (memberPermission != null && confMember != null) {
                    userAgents.add(confMember.getAgent());
                }
            }
            // Unlike agreeApplySpeak, this passes the literal permission name, not the key from
            // each member's PermissionInfo.
            confSession.getComponent(UserAgentService.class).removeUserAgents(
                    userAgents,
                    Collections.singletonList("dingtalk_speaker_permission"),
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object unused) {
                            DDLog.d(TAG, "[agreeAllApply] all success");
                        }

                        @Override
                        public void onFailure(CallResult t) {
                            DDLog.d(TAG, "[agreeAllApply] all failed:" + t.getMessage());
                        }
                    }
            );
        }
    }

    /**
     * Rejects every pending request. It collects the same agents as agreeAllApply but calls
     * sendToUserAgents, not removeUserAgents.
     */
    public static void rejectAllApply(IConfSession confSession) {
        if (confSession == null) {
            DDLog.d(TAG, "[rejectAllApplys] failed: null");
            return;
        }
        DDLog.d(TAG, "[rejectAllApplys]");
        List<ConfMember> confMembers = ConfMemberUtils2.getMembersWithPermission(confSession, "dingtalk_speaker_permission");
        if (confMembers != null && confMembers.size() > 0) {
            List<UserAgent> userAgents = new ArrayList<>();
            for (int i = 0; i < confMembers.size(); i++) {
                ConfMember confMember = confMembers.get(i);
                PermissionInfo memberPermission = confMember.getPermissionInfo("dingtalk_speaker_permission");
                if (memberPermission != null && confMember != null) {
                    userAgents.add(confMember.getAgent());
                }
            }
            confSession.getComponent(UserAgentService.class).sendToUserAgents(
                    userAgents,
                    Collections.singletonList("dingtalk_speaker_permission"),
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object unused) {
                            DDLog.d(TAG, "[rejectAllApplys] all success");
                        }

                        @Override
                        public void onFailure(CallResult t) {
                            DDLog.d(TAG, "[rejectAllApplys] all failed:" + t.getMessage());
                        }
                    }
            );
        }
    }

    /**
     * Rejects one request by calling sendToUserAgents with the member's permission key. Nothing is
     * sent if the member has no such permission.
     */
    public static void rejectApplySpeak(IConfSession confSession, ConfMember confMember) {
        if (confSession == null || confMember == null) {
            DDLog.d(TAG, "[rejectApplySpeak] failed: null");
            return;
        }
        PermissionInfo memberPermission = confMember.getPermissionInfo("dingtalk_speaker_permission");
        if (memberPermission != null) {
            confSession.getComponent(UserAgentService.class).sendToUserAgents(
                    Collections.singletonList(confMember.getAgent()),
                    Collections.singletonList(memberPermission.permissionKey),
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object unused) {
                            DDLog.d(TAG, "[rejectApplySpeak] success");
                        }

                        @Override
                        public void onFailure(CallResult t) {
                            DDLog.d(TAG, "[rejectApplySpeak] failed:" + t.getMessage());
                        }
                    }
            );
        }
    }

    /**
     * Returns true only after starting navigation. A null activity, a null session or an empty
     * "ding_message_id" in the quality stats gives false with a log entry.
     */
    public static boolean navToDingDetail(Activity activity, IConfSession confSession) {
        if (activity == null) {
            ConfLogger.log(TAG, "[navToDingDetail] failed: activity is null.");
            return false;
        }
        String dingId = confSession != null ? confSession.getQualityStats().getString("ding_message_id") : null;
        if (TextUtils.isEmpty(dingId)) {
            ConfLogger.log(TAG, "[navToDingDetail] failed: dingId is null.");
            return false;
        }
        DingUtils.navToDingDetailPage(activity, dingId);
        return true;
    }

    /**
     * Checks run in this order: empty name, blank name after trimming, null session or member,
     * unchanged nickname, nickname lock for non-hosts, then a missing control service. Only the
     * first two and the lock check show a toast, and the others only log.
     */
    public static void changeNickname(final IConfSession confSession, final ConfMember confMember, String name) {
        if (TextUtils.isEmpty(name)) {
            ToastProvider.getProvider().showToast(R.string.dt_project_space_name_empty_warn);
            return;
        }
        final String newNickname = name.trim();
        if (TextUtils.isEmpty(newNickname)) {
            ToastProvider.getProvider().showToast(R.string.dt_project_space_name_empty_warn);
            return;
        }

        if (confSession == null || confMember == null) {
            DDLog.a(TAG, "handleChangeNickname confSession == null or member == null");
            return;
        }

        // The comparison uses the trimmed name, so "Tom " against the current "Tom" counts as
        // unchanged.
        if (newNickname.equals(confMember.getAgent().userNick)) {
            DDLog.a(TAG, "handleChangeNickname new nickname is same with old");
            return;
        }

        // The host always skips the lock check, and a missing NickLockService counts as unlocked.
        if (!ConfUtils2.isHostOfSession(confSession, true)) {
            NickLockService nickLockService = confSession.getComponent(NickLockService.class);
            if (nickLockService != null && nickLockService.getNickLockStatus() == ConfInfo.NickLockStatus.LOCK) {
                DDLog.a(TAG, "handleChangeNickname failed, nickLockStatus is LOCK");
                ToastProvider.getProvider().showToast(R.string.dt_host_disallow_change_nickname);
                return;
            }
        }

        ConfControlService controlService = confSession.getComponent(ConfControlService.class);
        if (controlService == null) {
            DDLog.a(TAG, "handleChangeNickname failed, controlService is null");
            return;
        }

        controlService.sendMemberCommand(confSession, confMember, newNickname, new ResultCallback<MoziConfCommonResult>() {
            @Override
            public void onSuccess(MoziConfCommonResult result) {
                if (result == null) {
                    DDLog.a(TAG, "handleChangeNickname failed, result is null");
                    ToastProvider.getProvider().showToast(R.string.dt_user_setting_switch_modify_fail);
                    return;
                }
                DDLog.a(TAG, "handleChangeNickname code is : " + result.code + " msg is : " + result.cause);
                // Only code 200 counts as success, and only then is the local member's nickname
                // updated. Its cause is Self for the local user and Other for anyone else.
                if (result.code == 200) {
                    ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.dt_change_nickname_success_on_this_conf));
                    ConfMember curConfMember = confMember;
                    boolean isSelf = confMember.isSelf();
                    curConfMember.setNickname(newNickname, isSelf ? ConfMember.StateCause.Self : ConfMember.StateCause.Other);
                } else {
                    // A non-200 result shows the server's cause if it has one, or else the generic
                    // modify-failure text.
                    if (!TextUtils.isEmpty(result.cause)) {
                        ToastProvider.getProvider().showToastText(result.cause);
                    } else {
                        ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.dt_user_setting_switch_modify_fail));
                    }
                }
            }

            @Override
            public void onFailure(CallResult result) {
                // A null result, code 0 or empty message all show the generic text. Otherwise the
                // server message is shown to the user as it is.
                if (result == null || result.getCode() == 0 || TextUtils.isEmpty(result.getMessage())) {
                    ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.dt_user_setting_switch_modify_fail));
                    DDLog.c(TAG, "handleChangeNickname failed");
                } else {
                    ToastProvider.getProvider().showToastText(result.getMessage());
                    DDLog.c(TAG, "handleChangeNickname exception, code is : " + result.getCodeText()
                            + " msg is : " + result.getMessage());
                }
            }
        });
    }

    /**
     * Non-hosts cannot open profiles when the session hides them. An empty conference code or the
     * current user's own uid goes straight to the profile with add-friend allowed.
     */
    public static void navToMemberProfile(final Activity activity, final IConfSession confSession, final long uid) {
        if (!ConfUtils2.isHostOfSession(confSession, true) && !ConfSessionUtil.isProfileShown(confSession)) {
            ToastProvider.getProvider().showToastText(StringResolver.getString(R.string.dt_conf_host_profile_close_tip));
            return;
        }
        String conversationId = ConfUtils2.getConfCode(confSession);
        if (TextUtils.isEmpty(conversationId) || uid == ContactUtils.getCurrentUid2()) {
            ContactUtils.navToUserProfileForbidAddFriend(activity, uid, false);
            return;
        }
        // Otherwise the chat setting for this uid in the conference's conversation decides
        // add-friend. A null answer or an exception counts as not forbidden, so navigation always
        // happens.
        IMUtils.forbiddenPrivateChatInGroup2(conversationId, uid, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean isForbidden) {
                ContactUtils.navToUserProfileForbidAddFriend(activity, uid, isForbidden == null ? false : isForbidden);
            }

            @Override
            public void onProgress(Boolean value, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                ContactUtils.navToUserProfileForbidAddFriend(activity, uid, false);
            }
        });
    }

    /**
     * Flips capturing on the media service, then reads the state back rather than assuming the
     * flip worked. That value is stored as the engine's beautify default and in the FaceBeauty
     * setting, if one exists.
     */
    public static void toggleBeautify(IConfSession confSession, boolean autoToast) {
        if (confSession == null) {
            return;
        }

        CaptureService mediaService = confSession.getMediaService();
        mediaService.setCapturing(!mediaService.isCapturing());
        boolean isEnable = mediaService.isCapturing();
        if (autoToast) {
            ToastProvider.getProvider().setMuted(isEnable);
        }
        ConfEngine.getInstance().getEngineConfig().isBeautifyDefault = isEnable;
        BeautifySetting beautifySetting = (BeautifySetting) TeleSettings.getSetting(confSession, TeleSettingKey.FaceBeauty);
        if (beautifySetting != null) {
            beautifySetting.saveValue(isEnable);
        }
    }

    /**
     * A confirmation dialog appears only when turning video on, the conference needs camera
     * confirmation, and "k_confirm_open_camera" is "1". Every other case toggles at once through
     * toggleVideoWithPermission.
     */
    public static void toggleVideo(final IConfSession confSession, final Activity activity, FragmentManager fragmentManager, final SimpleCallback callback) {
        if (confSession == null) {
            CallbackUtils.callOnFailure(callback, null);
            return;
        }

        if (confSession != null
                && !confSession.isRunning()
                && ConfUtils2.isAudioTalk(confSession)
                && "1".equals(confSession.getStatistics().getString("k_confirm_open_camera"))) {
            ActionSheetHelper2.show(activity, fragmentManager, StringResolver.getString(R.string.dt_conference_txt_video_open_camera), new ActionSheetHelper2.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    toggleVideoWithPermission(confSession, activity, callback);
                    // Set to "0" after confirming, so the dialog does not appear again while that
                    // value stays in the statistics. It is written after the toggle request,
                    // whether or not the camera permission is granted.
                    confSession.getStatistics().put("k_confirm_open_camera", "0");
                }
            });
        } else {
            toggleVideoWithPermission(confSession, activity, callback);
        }
    }
}
