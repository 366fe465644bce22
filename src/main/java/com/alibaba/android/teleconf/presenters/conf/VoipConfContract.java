/*
 * Declares the two-sided contract for a VoIP conference screen: a Presenter that receives
 * conference events (joins, mute, speaker, recording, errors, member status and volume), which
 * the screen implements, and a View2 (ConfVoipPresenter) that the screen drives and queries for
 * the call. Presenter is typed to View2
 * through BasePresenter2, so an implementation is bound to this view interface. The nested enums
 * supply an error code and a sensor state set, while ConfAction and RingType are used unqualified
 * and without imports, so they resolve from ConfContract or this package.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleConfMemStatusObject;
import com.alibaba.android.teleconf.sdk.objects.ConfErrorPushObject;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;

import java.util.List;
import java.util.Map;

import taurus.BasePresenter;
import taurus.BasePresenter2;
import taurus.ConfStateHolder;

public class VoipConfContract extends ConfContract {

    /**
     * Carries one numeric code per error, read through value(); the field's initial 0 is always
     * overwritten by the constructor.
     */
    public enum VoipConfError {

        /**
         * The only constant; 10000 is what its value() returns.
         */
        ERR_LOW_VOLUME(10000);

        private int value = 0;

        VoipConfError(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Declared in the order PREPARING, READY, RUNNING, so ordinal() and compareTo rank them that
     * way.
     */
    public enum SensorStatus {
        SENSOR_PREPARING, SENSOR_READY, SENSOR_RUNNING
    }

    /**
     * Event sink for the conference: every method except getActivity is a notification the
     * presenter reacts to, and getActivity gives it the hosting screen.
     */
    public interface Presenter extends BasePresenter2<View2> {

        /**
         * Called when confId is obtained
         */
        void onJoinConference(String confId);

        /**
         * Called when the incoming conference call is accepted
         */
        void onAcceptConference(String confId);

        /**
         * Called when the microphone cannot be used (no record permission or a media error)
         */
        void onMicUnavailable();

        /**
         * Called when a wired earphone is plugged in
         */
        void onEarphoneAttached();

        /**
         * Called when some actions execute successfully
         */
        void onActionSucceeded(ConfAction action, Object data);

        /**
         * Called when some actions execute failed
         */
        void onActionFailed(ConfAction action, int errorCode, String data);

        /**
         * Called on error
         */
        void onError(int error, String message);

        /**
         * Called on warning
         */
        void onWarning(int warning, String message);

        /**
         * Called when the conference ended for this user
         *
         * @param kicked true when this user was removed (ends at once), false to end after a delay
         */
        void onMemberEvent(String confId, int status, boolean kicked);

        /**
         * Called when a phone call interrupts the conference (true) or ends (false)
         */
        void onPhoneInterrupt(boolean interrupted);

        /**
         * Called when the network becomes available or unavailable
         */
        void onNetworkChanged(boolean isAvailable);

        /**
         * Called when the wired earphone is pulled out; isHeadSet tells whether it had a microphone
         */
        void onEarphoneDetached(boolean isHeadSet);

        /**
         * called on member's speaking changed
         */
        void onSpeakingChanged(boolean isMute, long uid);

        /**
         * called on status changed of conf member
         */
        void onMemberStatusChanged(String ext, List<TeleConfMemStatusObject> statusList);

        /**
         * called when users are chosen to be invited
         */
        void onMembersChosen(List<UserIdentityObject> inviteeList);

        /**
         * called each second with the talk duration text
         */
        void onDurationChanged(String duration);

        /**
         * called when the call's media started
         */
        void onMediaStarted(String statKey);

        /**
         * called when the conference call is connected
         */
        void onConfConnected(String confId);

        /**
         * called when a bluetooth headset connects or disconnects
         */
        void onBluetoothChanged(boolean isConnected);

        /**
         * called on conf error
         */
        void onErrorPush(ConfErrorPushObject push);

        /**
         * called with the end reason of each member who hung up
         */
        void onHangupStatusChanged(Map<Long, Integer> statusMap);

        /**
         * return current hostAty
         */
        Activity getActivity();

        /**
         * show a tip; toastId is the code (200 for plain tips)
         */
        void showToast(String toastId, String msg);

        /**
         * whether the screen is still alive for delayed work
         */
        boolean isActivityAlive();

        void onPanelRefresh();

        void onConfRefresh();

    }

    /**
     * The presenter of the VoIP conference screen (ConfVoipPresenter), as the screen calls it: the
     * call itself (init, create, join, accept, reject, leave), members (pull, add, kick, mute),
     * ring, microphone, audio route, audio focus and proximity sensor. The screen is its
     * Presenter above (event sink) and receives it through setPresenter.
     */
    public interface View2 extends BasePresenter {

        /**
         * mute or unmute the own microphone
         */
        void toggleMic();

        /**
         * create the conference on the server, then call its members
         */
        void createConf();

        /**
         * player the incoming audio
         */
        void playRing(RingType ringType);


        /**
         * turn the screen off near the ear while calling or talking
         */
        void enableProximity();

        /**
         * stop the ring
         */
        void stopRing();

        /**
         * set voiceMode
         */
        void setVoiceMode(VoiceModeManager.VoiceMode voiceMode);

        /**
         * getVoiceMode
         */
        VoiceModeManager.VoiceMode getVoiceMode();

        /**
         * mute or unmute every member
         */
        void muteAll(boolean mute);

        /**
         * volume key: louder or softer
         */
        void adjustVolume(boolean up);

        /**
         * name of the connected bluetooth device
         */
        String getBluetoothDeviceName();

        /**
         * accept the incoming conference call; false when it cannot be accepted
         */
        boolean acceptConf();

        /**
         * join the running conference; false when it cannot be joined
         */
        boolean joinConf();

        /**
         * One of two readings of call progress in this interface, next to getCallState.
         */
        boolean isConnected();

        /**
         * leave the conference with the given end reason
         */
        boolean leaveConf(int breakReason);

        /**
         * check callState
         */
        IAVSession.AVCallState getCallState();

        /**
         * get mic state
         */
        boolean isMicMuted();

        /**
         * The focus listener of the call, which the floating window releases when the call ends.
         */
        ConfStateHolder.FloatLayoutListener getFocusListener();

        /**
         * Member operations, one user per call.
         */
        void addMember(UserIdentityObject user);

        void kickMember(UserIdentityObject user);

        /**
         * mute is true to mute the user and false to unmute.
         */
        void muteMember(UserIdentityObject user, boolean mute);

        /**
         * take the call's audio focus
         */
        void registerAudioFocus();

        void rejectConf();

        void disableProximity();

        boolean isBluetoothOn();

        /**
         * Whether a wired earphone is attached
         */
        boolean isEarphoneOn();

        /**
         * isBluetoothOn, isEarphoneOn and isRinging are queries only; the presenter tracks those
         * states itself from the engine's device and call events.
         */
        boolean isRinging();

        /**
         * give the call's audio focus back
         */
        void unregisterAudioFocus();

        /**
         * start for the call with this peer (callId) as caller or callee
         */
        void init(String callId, boolean isCaller);

        /**
         * pull the member list of the conference
         */
        void pullMembers();

        /**
         * on conf updated
         */
        void onConferenceUpdated(ConferenceObject confObj);

        /**
         * release the engine listeners, receivers and sensor when the screen goes
         */
        void destroy();
    }

}
