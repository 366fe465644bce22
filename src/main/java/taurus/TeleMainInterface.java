/*
 * Implements ConfCallActions as a registered plugin by forwarding each action to singletons and
 * factories elsewhere in the package. State queries read VideoConfStateHolder, ConfRoomState and
 * VoipCallManager. Call and join requests return a session from the matching factory, and invites
 * and the action panel start activities. getVoipState is the only method with logic of its own: it
 * maps an AV error code to a coarse call state.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.activities.TeleCallActionListActivity;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.telebase.TeleConfCommonConsts;
import com.alibaba.wukong.openav.external.AVError;

import java.util.List;

@RegisterPlugin(value = "and_tele_main_interface_impl")
public class TeleMainInterface implements ConfCallActions {

    /**
     * The checks run in order and the first match wins, so a code listed in two groups gets the
     * earlier group's state. For example, both signal timeout codes give STATE_CALLING_TIMEOUT
     * even though they also appear in the rejected list. A code in no group yields null, so
     * callers must handle a missing state.
     */
    @Override
    public TeleConfCommonConsts.VoipStateType getVoipState(int error) {
        if (error == AVError.ErrorCode.Err_SignalTimeout.Value()
                || error == AVError.ErrorCode.Err_SignalCallingTimeout.Value()) {
            return TeleConfCommonConsts.VoipStateType.STATE_CALLING_TIMEOUT;
        }
        if (error == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()
                || error == AVError.ErrorCode.Err_SignalLocalInConference.Value()
                || error == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()
                || error == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()
                || error == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()
                || error == AVError.ErrorCode.Err_SignalBusy.Value()) {
            return TeleConfCommonConsts.VoipStateType.STATE_BUSY;
        }
        if (error == AVError.ErrorCode.Err_SignalReject.Value()
                || error == AVError.ErrorCode.Err_SignalLocalInLive.Value()
                || error == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()
                || error == AVError.ErrorCode.Err_SignalTimeout.Value()
                || error == AVError.ErrorCode.Err_SignalCallingTimeout.Value()
                || error == AVError.ErrorCode.Err_SignalInconvenience.Value()
                || error == AVError.ErrorCode.Err_SignalArriveImmediately.Value()
                || error == AVError.ErrorCode.Err_SignalCallbackLater.Value()) {
            return TeleConfCommonConsts.VoipStateType.STATE_REJECTED;
        }
        if (error == AVError.ErrorCode.Err_SignalCancel.Value()) {
            return TeleConfCommonConsts.VoipStateType.STATE_CANCELED;
        }
        return null;
    }

    @Override
    public boolean isInConf() {
        return VideoConfStateHolder.getInstance().isInConference();
    }

    /**
     * Returns ConfRoomState's in-call flag, which changes only through ConfRoomState.setInCall.
     */
    @Override
    public boolean isHost() {
        return ConfRoomState.getInstance().isInCall();
    }

    /**
     * Returns whatever VoipCallManager.isVoipRunning reports; this class keeps no state of its
     * own.
     */
    @Override
    public boolean isRecording() {
        return VoipCallManager.isVoipRunning();
    }

    @Override
    public void inviteUsers(Context context, List<UserIdentityObject> inviteUsers, Bundle args) {
        CallLauncher.goToConference(context, inviteUsers, args);
    }

    /**
     * end and reset act only on focus through ConfUtils4: end starts the focus task and reset
     * releases focus.
     */
    @Override
    public void end() {
        ConfUtils4.startFocusTask();
    }

    @Override
    public void reset() {
        ConfUtils4.releaseFocus();
    }

    /**
     * Only logs; nothing is enabled or disabled here. The log line reports the conference, the
     * negation of enable as the foreground flag, screen-on and keyguard state, whether a recent
     * alert was recorded, and the ringer's ring and vibrate modes.
     */
    @Override
    public void setNotificationEnabled(IncomingConf conf, boolean enable) {
        RingVibrateStatus state = RingVibrateStatus.of(AppContextHolder.getInstance().getContext());
        Logger6.info("TeleIncomingManager", String.format("onConfIncoming: confSession, %sisForeground=%s, isScreenOn=%s," +
                " isScreenLock=%s, isColdStart=%s, isRingMode=%s, isVibrateMode=%s", conf, !enable, TeleConfHelper
                .isScreenOn
                (null), TeleConfHelper.isKeyguardLocked(null), TeleConfStatistics.getInstance().hasRecentAlert(),
                state.isRingMode(), state.isVibrateMode()));
    }

    /**
     * The two callUser overloads differ only by factory: with a session string the result comes
     * from VoidConfSession, and without one from VoipCallSession.
     */
    @Override
    public IncomingConf callUser(UserIdentityObject callee, String session) {
        return VoidConfSession.create(callee, session);
    }

    @Override
    public IncomingConf callUser(UserIdentityObject callee) {
        return VoipCallSession.create(callee);
    }

    @Override
    public IncomingConf createCall(int type, UserIdentityObject newUserUidObj, List<UserIdentityObject> usersExtend) {
        return VoipConfSession.create(type, newUserUidObj, usersExtend);
    }

    @Override
    public IncomingConf joinByInvite(VideoConfInviteObject inviteObject, Bundle args) {
        return VideoConfSession.create(inviteObject, args);
    }

    @Override
    public void showPanel(Context context, TeleConfMenuManager.CallActionParams params) {
        TeleCallActionListActivity.start(context, params);
    }
}
