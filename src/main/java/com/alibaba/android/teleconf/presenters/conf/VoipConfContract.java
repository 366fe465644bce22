/*
 * Declares the two-sided contract for a VoIP conference screen: a Presenter that receives
 * conference events (joins, mute, speaker, recording, errors, member status and volume) and a
 * View2 that the presenter drives and queries for UI and call state. Presenter is typed to View2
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
         * Called when confId is changed
         */
        void onConfIdChanged(String newConfId);

        /**
         * Called when user joined talking
         */
        void onCallConnected();

        /**
         * Called when user left talking
         */
        void onCallEnded();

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
         * Called on user joined/left
         *
         * @param isJoin true for join, false for left
         */
        void onMemberEvent(String uid, int status, boolean isJoin);

        /**
         * Called on speaking changed
         */
        void onMuteChanged(boolean isMute);

        /**
         * Called on speaker changed
         */
        void onSpeakerChanged(boolean isSpeakerOn);

        /**
         * called on Record changed
         */
        void onRecordChanged(boolean isStart);

        /**
         * called on member's speaking changed
         */
        void onSpeakingChanged(boolean isMute, long uid);

        /**
         * called on status changed of conf member
         */
        void onMemberStatusChanged(String ext, List<TeleConfMemStatusObject> statusList);

        /**
         * called when users are invited
         */
        void onUsersInvited(List<UserIdentityObject> inviteeList);

        /**
         * called on group join url push
         */
        void onInviteUrl(String inviteUrl);

        /**
         * called on ext chagned
         */
        void onUserNameChanged(String ext);

        /**
         * called on changing title
         */
        void onTitleChanged(String title);

        /**
         * called on video changed
         */
        void onVideoChanged(boolean isVideo);

        /**
         * called on conf error
         */
        void onErrorPush(ConfErrorPushObject push);

        /**
         * called on volume change
         */
        void onVolumeChanged(Map<Long, Integer> volumeMap);

        /**
         * return current hostAty
         */
        Activity getActivity();

    }

    /**
     * Operations the presenter calls on the screen: UI updates (refresh, reset, timer, ring,
     * notices, loading and reconnect states), audio setters, and queries for call state,
     * permissions, host role and conference id. It extends BasePresenter, so whatever that base
     * declares is also required of a view.
     */
    public interface View2 extends BasePresenter {

        /**
         * update ui state
         */
        void refreshView();

        /**
         * setup timer
         */
        void startTimer();

        /**
         * player the incoming audio
         */
        void playRing(RingType ringType);


        /**
         * 无视状态，强制重置UI
         */
        void resetUi();

        /**
         * 展示当前正在通话 非voip的通话
         */
        void showCallingUi();

        /**
         * set voiceMode
         */
        void setVoiceMode(VoiceModeManager.VoiceMode voiceMode);

        /**
         * getVoiceMode
         */
        VoiceModeManager.VoiceMode getVoiceMode();

        /**
         * set speakerOn
         */
        void setSpeakerOn(boolean isOn);

        /**
         * set micOn
         */
        void setMicMuted(boolean isMuted);

        /**
         * get ConfID
         */
        String getConfId();

        /**
         * get mic state
         */
        boolean isMuted();

        /**
         * get video state
         */
        boolean isVideoEnabled();

        /**
         * One of three separate readings of call progress in this interface, next to getCallState
         * and getStateMachine.
         */
        boolean isConnected();

        /**
         * check permission
         */
        boolean hasPermission(int permission);

        /**
         * check callState
         */
        IAVSession.AVCallState getCallState();

        /**
         * check isHost
         */
        boolean isHost();

        /**
         * Returns the ConfStateHolder state, which is a different type from the IAVSession call
         * state returned by getCallState.
         */
        ConfStateHolder.ConfState getStateMachine();

        /**
         * Takes one user per call; updateUserState below carries the same join or leave through a
         * single method with a flag.
         */
        void onUserJoined(UserIdentityObject objectList);

        void onUserLeft(UserIdentityObject object);

        /**
         * isJoin is true for a join and false for a leave, the same convention as the presenter's
         * onMemberEvent.
         */
        void updateUserState(UserIdentityObject objectList, boolean isJoin);

        /**
         * 'log out' the conf
         */
        void finishCall();

        void hideLoading();

        void showReconnecting();

        boolean isRinging();

        /**
         * Check whether current state is screen sharing
         */
        boolean isScreenSharing();

        /**
         * isRinging, isScreenSharing and isOnHold are queries only; this contract has no setters
         * for them, so the view tracks those states itself.
         */
        boolean isOnHold();

        /**
         * dismiss dialog
         */
        void dismissDialog();

        /**
         * showNotice
         */
        void showNotice(String message, boolean byResource);

        /**
         * exit this page
         */
        void exit();

        /**
         * on conf updated
         */
        void onConferenceUpdated(ConferenceObject confObj);
    }

}
