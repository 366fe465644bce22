/*
 * Handles the video conference SDK callbacks for one projection session. It keeps join, leave and
 * publish flags plus the states of the current user and one peer, and forwards some events to an
 * OnVideoProjectionListener. Activity, conference, userInfo, ownUid, peerUid and
 * projectionListener are never assigned here, so they must be set from outside; conference,
 * userInfo and the listener are null-checked before use. Most callbacks only log. A successful
 * join reports status 1 to the server, errors go to TeleConfManager2 alarms or onConfError, and
 * user join or leave events are matched against ownUid and peerUid. Status codes reach the
 * listener directly through notifyStatus or on the main thread through postStatus.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceOperationResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceStatusModel;
import com.alibaba.dingtalk.telebase.listener.OnVideoProjectionListener;
import com.alivc.live.conf.AlivcVideoConf;
import com.alivc.live.conf.AlivcVideoConfCallbackListener;
import com.alivc.live.conf.AlivcVideoConfCollectStatusListener;
import com.alivc.live.conf.AlivcVideoConfConstants;
import com.alivc.live.conf.AlivcVideoConfError;
import com.alivc.live.conf.AlivcVideoConfListener;
import com.alivc.live.conf.AlivcVideoConfNotifyListener;
import com.alivc.live.conf.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.AlivcVideoConfParticipantStatus;
import com.alivc.live.conf.AlivcVideoConfUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the video conference SDK callbacks of a video projection session and
 * forwards the relevant state changes to the projection listener.
 */

public class VideoConferenceEventHandler implements AlivcVideoConfCallbackListener,
        AlivcVideoConfCollectStatusListener, AlivcVideoConfListener, AlivcVideoConfNotifyListener {
    private static final String LOG_TAG = ScreenShareConference.class.getSimpleName();
    public Activity activity;
    public AlivcVideoConf conference;
    public AlivcVideoConfUserInfo userInfo;
    /**
     * Uid of the current user.
     */
    public long ownUid;
    /**
     * Uid of the peer.
     */
    public long peerUid;
    /**
     * isLeaving is read by a(conf) to abort a join that completes during a leave. isJoined and
     * isJoining are cleared on join failure, and isJoined and isLeaving are cleared on both leave
     * outcomes.
     */
    public boolean isLeaving = false;
    public boolean isJoining = false;
    public boolean isJoined = false;
    public boolean isPublishing = false;
    /**
     * Both member states start as USER_STATE_UNKNOWN, and only e(conf, userId) moves them, to
     * USER_STATE_CONNECTED.
     */
    public TeleVideoMemberObject.State ownState = TeleVideoMemberObject.State.USER_STATE_UNKNOWN;
    public TeleVideoMemberObject.State peerState = TeleVideoMemberObject.State.USER_STATE_UNKNOWN;
    /**
     * Every use is null-checked, so a null listener makes the events go nowhere.
     */
    public OnVideoProjectionListener projectionListener;

    /**
     * Joined the conference; leaves again at once if leaving was requested meanwhile,
     * otherwise reports the joined status to the server.
     */
    public void a(final AlivcVideoConf conf) {
        // When isLeaving was set during the join, the session is left at once. Status -1 is
        // reported directly on the calling thread rather than through postStatus, and isJoined
        // stays false.
        if (this.isLeaving) {
            AppLogger.debug(
                    LOG_TAG, StringUtils2.concat("join video conf when leaving "));
            if (null != this.conference) {
                this.conference.leaveChat();
            }

            if (null != this.projectionListener) {
                projectionListener.onStatusChanged(-1);
            }
            return;
        }

        AppLogger.debug(LOG_TAG, StringUtils2.concat("join the video conf success "));
        this.isJoined = true;
        this.isJoining = false;

        // Asks the SDK for the current participants' status as soon as the join is confirmed.
        if (null != this.conference) {
            this.conference.getCurrentParticipantsStatus();
        }

        // Status 1 is sent for the current uid, read fresh from ContactUtils rather than from
        // ownUid. The whole report is skipped when userInfo is null, and its result is only logged
        // and never retried.
        if (null != this.userInfo) {
            VideoConferenceStatusModel videoConferenceStatusModel = new VideoConferenceStatusModel();
            videoConferenceStatusModel.conferenceId = this.userInfo.getConferenceId();
            videoConferenceStatusModel.uid = ContactUtils.getCurrentUid2();
            videoConferenceStatusModel.status = 1;

            VideoConferenceApi.updateConferenceStatus(videoConferenceStatusModel, new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
                @Override public void onSuccess(VideoConferenceOperationResultModel result) {
                    if (result == null) {
                        return;
                    }

                    AppLogger.debug(LOG_TAG, "Join conf succ");
                }

                @Override public void onFailure(String code, String displayMessage, Throwable serverException) {
                    AppLogger.debug(LOG_TAG, StringUtils2.concat("Join conf fail ", code, ",", displayMessage));
                }
            });
        }
    }

    /**
     * On join failure it clears both join flags, records a tracker event, posts ERR_JoinFail on
     * the main thread and raises a TYPE_VIDEO_JOIN_FAIL alarm. err must not be null, because
     * err.toString() runs without a check.
     */
    public void c(final AlivcVideoConf conf, AlivcVideoConfError err) {
        String strErr = StringUtils2
                .concat("join the video conf fail ", err.toString());
        AppLogger.debug(LOG_TAG, strErr);
        Tracker2.getTracker().ctrlClicked(null, "videoconf_conf_join_fail", null);
        this.isJoined = false;
        this.isJoining = false;
        this.postStatus(VideoConfContract.VideoConfError.ERR_JoinFail.value());

        TeleConfManager2
                .reportAlarmWithParam(TeleConfAlarmHelper.AlarmType.TYPE_VIDEO_JOIN_FAIL, err, null);
    }

    /**
     * Clearing isLeaving here keeps a later join from being aborted by the check in a(conf).
     */
    public void d(final AlivcVideoConf conf) {
        AppLogger.debug(LOG_TAG, "Leave chat success");
        this.isJoined = false;
        this.isLeaving = false;
    }

    /**
     * Failure resets the same flags as success, so the session counts as left either way, and
     * additionally posts ERR_LeaveFail.
     */
    public void d(final AlivcVideoConf conf, AlivcVideoConfError err) {
        String strErr = StringUtils2.concat("Leave chat fail ", err.toString());
        AppLogger.debug(LOG_TAG, strErr);
        this.isJoined = false;
        this.isLeaving = false;

        this.postStatus(VideoConfContract.VideoConfError.ERR_LeaveFail.value());
    }

    public void a(final AlivcVideoConf conf, String userId) {
        AppLogger.debug(LOG_TAG, StringUtils2.concat("Publish success ", userId));
    }

    /**
     * Publish failure is logged and raised as a TYPE_VIDEO_PUBLISH_FAIL alarm; nothing is posted
     * to the listener. err must not be null.
     */
    public void a(final AlivcVideoConf conf, AlivcVideoConfError err, String userId) {
        String strErr = StringUtils2
                .concat("Publish audio/video  fail ", err.toString(), ",", userId);
        AppLogger.debug(LOG_TAG, strErr);
        this.resetState();

        TeleConfManager2
                .reportAlarmWithParam(TeleConfAlarmHelper.AlarmType.TYPE_VIDEO_PUBLISH_FAIL, err, null);
    }

    public void b(final AlivcVideoConf conf, String userId) {
        String strErr = StringUtils2.concat("Unpublish audio/video  success ", userId);
        AppLogger.debug(LOG_TAG, strErr);
    }

    public void b(final AlivcVideoConf conf, AlivcVideoConfError err, String userId) {
        String strErr = StringUtils2
                .concat("Unpublish audio/video  fail ", err.toString(), ",", userId);
        AppLogger.debug(LOG_TAG, strErr);
    }

    /**
     * Logs first-frame readiness for a user and stream type. A null stream type prints as empty
     * text, and again is printed as the cost.
     */
    public void a(final AlivcVideoConf conf,
                  String userId,
                  AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType,
                  int again) {
        AppLogger.debug(LOG_TAG, StringUtils2.concat("(", userId, ")",
                "Fir frame ready : ", (streamType != null ? streamType.toString() : ""), ", cost ", String.valueOf(again)));
    }

    public void b(final AlivcVideoConf conf,
                  String userId,
                  AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType,
                  int again) {
        AppLogger.debug(LOG_TAG, "onFirstPacketSent");
    }

    public void c(final AlivcVideoConf conf,
                  String userId,
                  AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType,
                  int again) {
        AppLogger.debug(LOG_TAG, "onFirstPacketReceived");
    }

    public void a(final AlivcVideoConf conf,
                  String userId,
                  AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {

    }

    public void b(final AlivcVideoConf conf,
                  String userId,
                  AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
        AppLogger.debug(LOG_TAG, StringUtils2.concat("(", userId, ")",
                "Subscribe suc : ", (streamType != null ? streamType.toString() : "")));
    }

    public void a(final AlivcVideoConf conf, AlivcVideoConfError err,
                  String userId,
                  AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {

    }

    public void c(final AlivcVideoConf conf,
                  String userId,
                  AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
        String strErr = StringUtils2.concat("Unsubscribe user ", userId, " success");
        AppLogger.debug(LOG_TAG, strErr);
    }

    /**
     * err must not be null here either, because its toString() is logged unchecked.
     */
    public void b(final AlivcVideoConf conf, AlivcVideoConfError err,
                  String userId,
                  AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
        String strErr = StringUtils2.concat("unsubscribe audio/video  fail ", err.toString());
        AppLogger.debug(LOG_TAG, strErr);
    }

    public void c(final AlivcVideoConf alivcVideoConf, String s) {

    }

    /**
     * Screen share publishing failed.
     */
    public void c(final AlivcVideoConf conf, AlivcVideoConfError error, String message) {
        // Unlike the audio/video publish failure, this one also posts 20001 to the listener on the
        // main thread.
        String strErr = StringUtils2
                .concat("onPublishScreenShareFailure  fail ", error.toString(), ",", message);
        AppLogger.debug(LOG_TAG, strErr);
        this.resetState();
        this.postStatus(20001);
    }

    public void d(final AlivcVideoConf alivcVideoConf, AlivcVideoConfError alivcVideoConfError, String s) {

    }

    private void resetState() {
    }

    public void a(final AlivcVideoConf conf,
                  AlivcVideoConfParticipantStatus[] statuses) {
        if (statuses == null || statuses.length == 0) {
            return;
        }
    }

    /**
     * Null errors are ignored; any other participant query error is only logged.
     */
    public void e(final AlivcVideoConf conf,
                  AlivcVideoConfError err) {
        if (err == null) {
            return;
        }

        AppLogger.debug(LOG_TAG, StringUtils2.concat("Get Participants ", err.toString()));
    }

    public void a(String unsub, ArrayList<HashMap<String, String>> sub) {

    }

    public void a(final AlivcVideoConf conf,
                  AlivcVideoConfParticipantInfo[] infos) {
        if (this.conference == null || infos == null || infos.length <= 0) {
            return;
        }
    }

    /**
     * A user joined the conference; updates the own or the peer state.
     **/
    public void e(final AlivcVideoConf conf, String userId) {
        AppLogger.debug(LOG_TAG, StringUtils2.concat("User ", userId, " join the conference"));

        // A parsed value of 0 is ignored. For example, userId "12345" with ownUid 12345 marks
        // ownState CONNECTED and calls onStarted.
        long resp = LongParser.parseLong(userId);
        if (resp == 0L) {
            return;
        }

        // ownUid is checked first, so if it equals peerUid only the own branch runs. The peer
        // branch calls notifyStatus(200) synchronously instead of going through postStatus.
        if (resp == this.ownUid) {
            this.ownState = TeleVideoMemberObject.State.USER_STATE_CONNECTED;
            if (this.projectionListener != null) {
                this.projectionListener.onStarted();
            }
        } else if (resp == this.peerUid) {
            this.peerState = TeleVideoMemberObject.State.USER_STATE_CONNECTED;
            this.notifyStatus(200);
        }
    }

    /**
     * A user left the conference; only the current user's leaving is forwarded.
     */
    public void f(final AlivcVideoConf conf, String userId) {
        AppLogger.debug(LOG_TAG, StringUtils2.concat("User ", userId, " leave the conference"));
        // An empty id is logged and dropped before parsing, and a parsed value of 0 is dropped as
        // well.
        if (TextUtils.isEmpty(userId)) {
            AppLogger.debug(LOG_TAG, "Invalid user when leaved ");
            return;
        }

        long resp = LongParser.parseLong(userId);
        if (resp == 0L) {
            return;
        }

        // Only the current user's own departure reaches the listener, as onStopped; no
        // other id changes any state.
        if (resp == this.ownUid) {
            this.resetState();
            if (this.projectionListener != null) {
                this.projectionListener.onStopped();
            }
        }
    }

    public void g(final AlivcVideoConf conf, String userId) {
        AppLogger.debug(LOG_TAG, "some one unpublish " + userId);
    }

    public void h(final AlivcVideoConf conf, String userId) {
        AppLogger.debug(LOG_TAG, StringUtils2.concat("User ", userId, " subscribe me"));
    }

    public void i(final AlivcVideoConf conf, String userId) {
        AppLogger.debug(LOG_TAG, StringUtils2.concat("User ", userId, " unsubscribe me"));
    }

    public void a(final AlivcVideoConf conf,
                  AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode,
                  String operatorId) {
        String strLog = StringUtils2.concat("User ", operatorId, " muted");
        AppLogger.debug(LOG_TAG, strLog);
    }

    public void b(final AlivcVideoConf conf,
                  AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode,
                  String operatorId) {
        String strLog = StringUtils2.concat("User ", operatorId, " unmuted");
        AppLogger.debug(LOG_TAG, strLog);
    }

    public void a(final AlivcVideoConf conf,
                  AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode,
                  String[] usersList) {
        String strLog = StringUtils2.concat("all muted");
        AppLogger.debug(LOG_TAG, strLog);
    }

    public void b(final AlivcVideoConf conf,
                  AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode,
                  String[] usersList) {
        String strLog = StringUtils2.concat("all unmuted");
        AppLogger.debug(LOG_TAG, strLog);
    }

    /**
     * Reports the projection as stopped only while a conference object is set; the conf argument
     * is not consulted.
     */
    public void h(final AlivcVideoConf conf) {
        if (null == this.conference) {
            return;
        }

        if (this.projectionListener != null) {
            this.projectionListener.onStopped();
        }
    }

    public void b(final AlivcVideoConf conf) {

    }

    public void c(final AlivcVideoConf conf) {

    }

    public void a(final AlivcVideoConf conf, AlivcVideoConfError videosError) {

    }

    /**
     * System errors are logged and passed to TeleConfManager2.onConfError; null errors are
     * ignored.
     */
    public void f(final AlivcVideoConf conf, AlivcVideoConfError err) {
        if (err == null) {
            return;
        }

        AppLogger.debug(LOG_TAG, StringUtils2.concat("onSystemError ", err.toString()));
        TeleConfManager2.onConfError(err, null);
    }

    public void b(final AlivcVideoConf conf, AlivcVideoConfError err) {

    }

    /**
     * Handled the same way as f(conf, err), apart from the log text.
     */
    public void g(final AlivcVideoConf conf, AlivcVideoConfError err) {
        if (err == null) {
            return;
        }

        String strErr = StringUtils2.concat("SDK internal err: ", err.toString());
        AppLogger.debug(LOG_TAG, strErr);

        TeleConfManager2.onConfError(err, null);
    }

    public void a(final AlivcVideoConf conf, SurfaceView view) {
        AppLogger.debug(LOG_TAG, "release view when unpublish");

    }

    public void b(final AlivcVideoConf conf, SurfaceView view) {
        AppLogger.debug(LOG_TAG, "release view when unsubscribe");
    }

    public SurfaceView e(final AlivcVideoConf conf) {
        return null;
    }

    public SurfaceView f(final AlivcVideoConf conf) {
        return null;
    }

    public void j(final AlivcVideoConf conf, String userId) {
    }

    public void d(final AlivcVideoConf conf, String userId) {
    }

    /**
     * Posts 200 to onStatusChanged on the main thread. The same 200 also goes to
     * onRemoteStatus through notifyStatus when the peer joins.
     */
    public void g(final AlivcVideoConf conf) {
        AppLogger.debug(LOG_TAG, StringUtils2.concat("The conference completed"));
        this.postStatus(200);
    }

    /**
     * Calls onRemoteStatus on the caller's thread. Unlike postStatus, it targets the peer
     * callback and does not switch threads.
     */
    public void notifyStatus(final int status) {
        if (this.projectionListener != null) {
            this.projectionListener.onRemoteStatus(status);
        }

    }

    /**
     * Delivers the status to the projection listener on the main thread.
     */
    public void postStatus(final int status) {
        // The listener is read when the Runnable runs, not when it is posted. A listener replaced
        // or cleared in between decides who gets the status, or whether anyone does.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override public void run() {
                if (VideoConferenceEventHandler.this.projectionListener != null) {
                    VideoConferenceEventHandler.this.projectionListener.onStatusChanged(status);
                }

            }
        });
    }
}
