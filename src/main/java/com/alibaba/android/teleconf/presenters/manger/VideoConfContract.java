/*
 * Declares the contract for a multi-party video conference screen: a Presenter that receives
 * action results, user and window events, network and error notices, and a View2 that keeps an
 * ordered list of member windows plus local audio, video, screen-sharing and recording controls.
 * Windows are addressed both by index and by object, so the presenter moves, replaces or removes
 * them through positions the view reports. FocusListener is a separate one-method hook for focus
 * pushes. Like the VoIP contract it extends ConfContract, from which the unqualified ConfAction
 * and RingType come unless they live in this package.
 */
package com.alibaba.android.teleconf.presenters.manger;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConfFocusPushModel;

import java.util.List;

import taurus.BasePresenter;
import taurus.BasePresenter2;

public class VideoConfContract extends ConfContract {

    public static final int LAYOUT_SPEAKER = 10;

    public static final int LAYOUT_GRID = 9;

    /**
     * Maps each outcome to a numeric code read via value(): ERR_NoErr carries 200 and the failure
     * codes run consecutively from 10000 to 10006.
     */
    public enum VideoConfError {

        /**
         * NoError
         */
        ERR_NoErr(200),

        /**
         * Join channel failed.
         */
        ERR_JoinFail(10000),

        /**
         * Publish stream failed.
         */
        ERR_PublishFail(10001),

        /**
         * Unpublish stream failed.
         */
        ERR_UnpublishFail(10002),

        /**
         * Subscribe stream failed.
         */
        ERR_SubscribeFail(10003),

        /**
         * Unsubscribe stream failed.
         */
        ERR_UnsubscribeFail(10004),

        /**
         * Leave channel failed.
         */
        ERR_LeaveFail(10005),

        /**
         * Unknow  server error
         */
        ERR_ServerError(10006);

        /**
         * The initial 0 is never observed, since every constant passes its own value to the
         * constructor.
         */
        private int value = 0;

        VideoConfError(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * The declared order MEDIA_ALL, MEDIA_AUDIO, MEDIA_VIDEO, MEDIA_DESKTOP fixes their ordinals
     * at 0 to 3.
     */
    public enum MediaType {
        MEDIA_ALL,

        MEDIA_AUDIO,

        MEDIA_VIDEO,

        MEDIA_DESKTOP
    }

    /**
     * Results of a ConfAction arrive in three shapes: onActionDone with an arbitrary result
     * object, onActionError with an int code and message, and onActionResult with an int status
     * and a long extra. getActivity returns the View2 the presenter drives, and isConfActive lets
     * callers check the conference before acting on it.
     */
    public interface Presenter extends BasePresenter2<BasePresenter> {

        /**
         * callback when action result received
         */
        void onActionDone(ConfAction action, Object result);

        /**
         * callback when action encounters error
         *
         * @param code   error code
         * @param msg    error message
         */
        void onActionError(ConfAction action, int code, String msg);

        /**
         * callback when action on target server done
         *
         * @param result denotes status
         * @param extra  extra data
         */
        void onActionResult(ConfAction action, int result, long extra);

        /**
         * callback when user joined/left
         *
         * @param isJoin   true when user joined, else user left
         */
        void onUserEvent(String uid, String userInfo, boolean isJoin);

        /**
         * callback to notify locate video state is changed
         *
         * @param isVideoActive tell whether localVideo opened or closed
         */
        void onVideoChanged(boolean isVideoActive);

        /**
         * callback when scheduled check is finished
         *
         * @param newUidList all uids in conf
         */
        void onUidsChanged(List<Integer> newUidList);

        /**
         * Connection notifications: joined, left, recovering and reconnected.
         */
        void onJoined();

        void onLeft();

        void onRecovering();

        void onReconnected();

        /**
         * Both this and onWindowChanged name the window object together with an int index into the
         * view's window list.
         */
        void onWindowMoved(TeleVideoUserWindowObject user, int targetIndex);

        void onWindowChanged(TeleVideoUserWindowObject user, int index);

        /**
         * total is passed separately from memberList, so nothing here requires it to equal the
         * list size.
         */
        void onMembersUpdated(int total, List<TeleVideoMemberObject> memberList);

        void onNotice(String notice);

        void onWarning(String message);

        void onAudioChanged(boolean mute);

        void onMessage(String message);

        void onNetworkChanged(boolean isNetworkOK);

        void onError(int error, String noticeMsg);

        /**
         * show a tip for a failed request: its code and message
         */
        void showMessage(String code, String message);

        void onCallEnded();

        void onHold();

        boolean isActive();

        View2 getActivity();

        Activity getView();

        boolean isConfActive();

    }

    /**
     * The view owns the ordered window list and the local media controls; the presenter reads it
     * through getWindowAt, getWindowIndex, findWindow, getWindows and getWindowCount and changes
     * it through addMember, updateMember, removeWindow, clearWindows and refreshMembers.
     */
    public interface View2 extends BasePresenter {

        void showInvite(int toId, int memberCount, int hostId, VideoConfInviteObject obj,
            String filed);

        TeleVideoUserWindowObject getWindowAt(int position);

        /**
         * kick a member out of the conference
         *
         * @param item the member
         */
        void kickoffMember(TeleVideoMemberObject item);

        /**
         * refresh member list
         *
         * @param memberList most fresh member/screen list
         * @param doClear    whether current member list should be cleared first
         */
        void refreshMembers(List<TeleVideoMemberObject> memberList, boolean doClear);

        /**
         * mute or unmute a member
         *
         * @param item     the member
         * @param doScroll true to mute, false to unmute
         */
        void muteMember(TeleVideoMemberObject item, boolean doScroll);

        /**
         * remove member out of view list
         */
        void removeWindow(int item);

        /**
         * remove all member from list
         */
        void clearWindows();

        /**
         * Looks a window up by object, while getWindowAt looks up by position and findWindow by an
         * int user.
         */
        int getWindowIndex(TeleVideoUserWindowObject item);

        /**
         * specify audio enable/disable
         */
        void setAudioMuted(boolean isEnabled);

        /**
         * mute or unmute every member
         */
        void muteAll(boolean isOpen);

        /**
         * set video state
         */
        void setVideoState(boolean isEnabled, boolean isLocalActive);

        /**
         * set local video enabled
         */
        void setLocalVideo(boolean isEnabled);

        /**
         * start receiving a member's video (or audio only)
         */
        void startWatch(TeleVideoUserWindowObject item, boolean isEnabled);

        /**
         * set screen sharing state
         */
        void setScreenShare(boolean isSharing);

        /**
         * set recording
         */
        void setRecording(boolean isRecord);

        /**
         * returns currently focused video user window
         */
        TeleVideoUserWindowObject getFocusWindow();

        void toggleFullscreen();

        boolean isLocalVideoOn();

        boolean isSpeaking();

        void setMicOn(boolean isEnable);

        void setCameraOn(boolean isEnable);

        void resetLayout();

        void refreshUi();

        boolean isFullscreen();

        /**
         * Paired with isPublishing below, which reads the same flag back.
         */
        void setPublishing(boolean isPublish);

        void hideControls();

        boolean isPublishing();

        boolean isSharing();

        void stopWatch(TeleVideoUserWindowObject window, boolean isPinned);

        List<TeleVideoUserWindowObject> getWindows();

        TeleVideoUserWindowObject findWindow(int user);

        /**
         * playRing the incoming audio
         */
        void playRing(RingType ringType);

        /**
         * exit this page
         */
        void exitConf();

        /**
         * show the loading view
         */
        void showLoading();

        void chooseMembers();

        void onPause();

        void onResume();

        /**
         * Returns an int mode; LAYOUT_SPEAKER and LAYOUT_GRID are the int layout constants this
         * contract declares.
         */
        int getLayoutMode();

        int getWindowCount();

        void updateUserList(List<UserIdentityObject> userlist);
    }

    /**
     * Kept apart from Presenter, so a class can take focus pushes without implementing the whole
     * presenter.
     */
    public interface FocusListener {

        void onFocusPushed(VideoConfFocusPushModel item);

    }

}
