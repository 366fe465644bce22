/*
 * Coordinates video conference actions through one shared instance. It checks the size of an
 * invite list, waits and then fetches a user's running conference and joins it, and leaves the
 * current conference while clearing its floating windows and state. It also builds
 * ConfAlarmAction2 alarm reports for TeleConfAlarmHelper. Reports from reportAlarmWithIds go
 * through sendAlarmIfOnline, which can drop them. Reports from reportAlarm and
 * reportAlarmWithParam are always handed to the helper once their null checks pass.
 */
package taurus;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.VideoConfHoldDataCache;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferencePullListModel;
import com.alivc.live.conf.AlivcVideoConf;
import com.alivc.live.conf.AlivcVideoConfError;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TeleConfManager2 {
    private static final String TAG = TeleConfManager2.class.getSimpleName();

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands another
     * thread a partly built object.
     */
    private static volatile TeleConfManager2 instance = null;

    private TeleConfManager2() {
    }

    public static TeleConfManager2 getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (TeleConfManager2.class) {
                if (instance == null) {
                    instance = new TeleConfManager2();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is only stored and returned here, and nothing in this class reads it to change its
     * own behaviour.
     */
    private boolean enabled = false;

    /**
     * The result is whatever TeleConfManager reports as its maximum video member number, with
     * nothing computed in this class.
     */
    public int getVideoConfStatus() {
        return TeleConfManager.getInstance().getVideoMemberNumberMax();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    // Returns 1 when the list is empty or holds more than one member besides the current user, else 0.
    public int checkInviteLimit(List<UserIdentityObject> memberCheckList) {
        int ret = 0;
        if (memberCheckList == null || memberCheckList.isEmpty()) {
            ret = 1;
            return ret;
        }

        // check self-included
        boolean isWithSelf = false;
        // The loop stops at the first entry whose uid equals the current user's uid. Null entries
        // are skipped but still count toward the list size below.
        for (UserIdentityObject userIdentityObject : memberCheckList) {
            if (userIdentityObject != null && userIdentityObject.uid == ContactUtils.getCurrentUid2()) {
                isWithSelf = true;
                break;
            }
        }

        // With the current user in the list, two entries pass and three return 1. Without the
        // user, one entry passes and two return 1. A list of just the current user returns 0.
        if (isWithSelf) {
            if (memberCheckList.size() > 2) {
                ret = 1;
                return ret;
            }
        } else {
            if (memberCheckList.size() > 1) {
                ret = 1;
                return ret;
            }
        }
        return ret;
    }

    /**
     * pull and trigger open the running video conference.
     * @param toUid the target who is in video conference .
     */
    public void pullRunVideoConf(final long toUid) {
        // Only negative uids return early; zero still schedules a fetch.
        if (toUid < 0) {
            return;
        }

        // The fetch runs once on the Timer's background thread after 3000 ms, so the caller
        // returns at once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling is posted to the main thread, which ends the Timer thread after this
                // single run, so no thread is left behind for each call. The fetch below goes
                // ahead without waiting for the cancel.
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                    }
                });

                VideoConferencePullListModel pullListModel = new VideoConferencePullListModel();
                pullListModel.userId = toUid;
                pullListModel.pulltype = 0;

                VideoConferenceApi.pullVideoConferenceList(pullListModel, new ConfCallbacks.StateCallback<VideoConferenceListResultModel>() {
                    @Override
                    public void onSuccess(VideoConferenceListResultModel resultModel) {
                        // A null code is treated the same as 200, and the list must hold at least
                        // one conference for this to count as success.
                        if (resultModel != null && (resultModel.code == null || resultModel.code == 200) &&
                                (resultModel.videoConfs != null && !resultModel.videoConfs.isEmpty())) {
                            Logger3.log("tele_conf", TAG,"Pull run-video conf.");
                            // Only the first conference in the result is joined; any others are
                            // ignored.
                            VideoConferenceInfoModel videoConferenceInfoModel = resultModel.videoConfs.get(0);
                            if (videoConferenceInfoModel != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("message", "conf_callee");
                                VideoConfInviteObject videoConfInviteObject = VideoConfInviteObject.fromIDL(videoConferenceInfoModel);
                                CallLauncher.joinVideoConfLegacy(videoConfInviteObject, bundle);
                            } else {
                                Logger3.log("tele_conf", TAG, "Invalid info model");
                            }
                        } else {
                            // The logged code stays 0 when there is no result or its code is null.
                            // This keeps the log apart from a real server code such as 500.
                            int code = 0;
                            if (resultModel != null && resultModel.code != null) {
                                code = resultModel.code.intValue();
                            }

                            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Pull run-video conf fail ", String.valueOf(code)}));
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String reason, Throwable exception) {
                        Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Pull run-video conf fail ", errorCode, ",", reason}));
                    }
                });
            }
        }, 3000L);
    }

    public static void onConfError(AlivcVideoConfError alivcVideoConfError, String param) {
    }

    public void leaveVideoConf() {
        // Puts a new, empty VideoConfHoldDataCache under this key in place of the held controller
        // data before any other teardown.
        HoldCacheStore.put("conf_video_controler_info", new VideoConfHoldDataCache());

        VideoFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_HOLDER);
        VideoFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_EXT);

        Application application = AppContextHolder.getInstance().getApplication();
        // The SDK is asked to leave only while the state holder says a conference is running. The
        // state is reset only afterwards, because resetting first would make this check fail and
        // skip leaveChat.
        if (VideoConfStateHolder.getInstance().isInConference()) {
            AlivcVideoConf sdk = VideoConfEngine.getInstance(application);
            if (sdk != null) {
                sdk.leaveChat();
            }
        }

        VideoConfStateHolder.getInstance().reset();
    }

    /**
     * Returns without reporting when either argument is null. The error's toString text is sent as
     * both the error code and the reason.
     */
    public static void reportAlarmWithParam(TeleConfAlarmHelper.AlarmType alarmType, AlivcVideoConfError error, String param) {
        if (alarmType == null || error == null) {
            return;
        }

        String reason = error == null ? "" : error.toString();
        reportAlarm(alarmType, param, reason, reason);
    }

    /**
     * Both ids are turned into decimal strings, and the report is stamped with the current
     * wall-clock time before going through the online check.
     */
    public static void reportAlarmWithIds(TeleConfAlarmHelper.AlarmType alarmType, final long errorId, long errorCode, String errorReason) {
        TeleConfAlarmHelper.ConfAlarmAction2 action = new TeleConfAlarmHelper.ConfAlarmAction2();

        action.alarmType = alarmType;
        action.actTime = System.currentTimeMillis();
        action.errorId = String.valueOf(errorId);
        action.errorCode = String.valueOf(errorCode);
        action.errorReason = errorReason;

        sendAlarmIfOnline(action);
    }

    /**
     * This path does no feature-flag or network check, and param is stored in both the param and
     * extension fields.
     */
    public static void reportAlarm(TeleConfAlarmHelper.AlarmType alarmType, String param, String errorCode, String errorReason) {
        if (alarmType == null) {
            return;
        }

        TeleConfAlarmHelper.ConfAlarmAction2 action = new TeleConfAlarmHelper.ConfAlarmAction2();
        action.alarmType = alarmType;

        action.param = param;
        action.errorCode = errorCode;
        action.errorReason = errorReason;
        action.extension = param;

        TeleConfAlarmHelper.getInstance().reportAction(action);
    }

    /**
     * The action is dropped silently, with no log, unless the video conference VIP flag is on and
     * the connection state read from LWP is exactly 1.
     */
    private static void sendAlarmIfOnline(TeleConfAlarmHelper.ConfAlarmAction2 action) {
        if (action == null) {
            return;
        }

        if (!ConferenceFeatureFlags.isVideoConfVipOpen()) {
            return;
        }

        NetworkListener.NetworkState networkState = LWP.getNetworkState(AppContextHolder.getInstance().getApplication());
        if (networkState == null || networkState.lwpConnectState != 1) {
            return;
        }

        TeleConfAlarmHelper.getInstance().reportAction(action);
    }
}
