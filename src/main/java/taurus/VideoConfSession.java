/*
 * An incoming video conference invitation, shown through the shared Session base. startIncoming
 * subscribes to conference pushes and schedules an end-of-conference task. Either an ending push
 * or the task firing leads to dismiss(), which unsubscribes and cancels the task. This ensures
 * each path runs its cleanup once, whichever comes first.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.teleconf.activities.TeleVideoControllerConfActivity;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceOperationResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceStatusModel;

import java.util.TimerTask;

public class VideoConfSession extends IncomingConf {

    /**
     * If no ending push arrives within 60 seconds of startIncoming, endConfTask reports a status
     * update for the conference and dismisses the session.
     */
    private static final long END_CONF_DELAY_MS = 60 * 1000;

    private static final String TAG = "VideoConfSession";

    private VideoConfInviteObject inviteObject;
    private Bundle extras;
    private ListenerRegistry.BundleListener pushListener;
    /**
     * The task is tied to the conference ID of this session's invite. The result of the status
     * update is only logged, and dismiss() runs right after the request is issued, without waiting
     * for the callback.
     */
    private TimerTask endConfTask = new TimerTask() {
        @Override
        public void run() {
            VideoConferenceStatusModel model = new VideoConferenceStatusModel();
            model.conferenceId = inviteObject.conferenceId;
            model.uid = ContactUtils.getCurrentUid2();
            model.status = 2;

            VideoConferenceApi.updateConferenceStatus(model, new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {

                @Override
                public void onSuccess(VideoConferenceOperationResultModel videoConferenceOperationResultModel) {
                    AppLogger.d(TAG, "End conf succ");
                }

                @Override
                public void onFailure(String s, String s1, Throwable throwable) {
                    AppLogger.d(TAG, StringUtils2.concat(
                            "End conf fail ", s, (","), (s1)));
                }
            });

            dismiss();
        }
    };

    private VideoConfSession(VideoConfInviteObject inviteObject, Bundle extras) {
        this.inviteObject = inviteObject;
        this.extras = extras;
    }

    /**
     * The listener is created only once and kept in a field, so dismiss() removes the same
     * instance that was added here. The end task is scheduled with END_CONF_DELAY_MS on every
     * call.
     */
    @Override
    public void startIncoming() {
        if (pushListener == null) {
            pushListener = new ListenerRegistry.BundleListener() {
                @Override
                public void onBundleEvent(ListenerRegistry.BundleEvent eventMessage) {
                    if (eventMessage == null) {
                        return;
                    }
                    // Three event types are matched, but only type 2430 carrying a
                    // VideoConferenceInfoModel is handled. The other two fall through without
                    // effect.
                    switch (eventMessage.type) {
                        case 2430:
                        case 2431:
                        case 2433:
                            switch (eventMessage.type) {
                                case 2430:
                                    if (eventMessage.data instanceof VideoConferenceInfoModel) {
                                        handleConfPush((VideoConferenceInfoModel) eventMessage.data);
                                    }
                                    break;
                            }
                            break;
                    }
                }
            };
        }

        ConfSdk.getInstance().addListener(pushListener);

        TaskScheduler2.getInstance().scheduleTask(endConfTask, END_CONF_DELAY_MS);
    }

    /**
     * Ignores pushes with no action, no conference ID, or an ID different from this invite's, and
     * logs them as invalid. A matching push whose action is one of the four listed codes ends the
     * session. Any other action is only logged.
     */
    private void handleConfPush(VideoConferenceInfoModel infoModel) {
        if (infoModel == null
                || infoModel.action == null
                || TextUtils.isEmpty(infoModel.conferenceId)
                || !infoModel.conferenceId.equals(inviteObject.conferenceId)) {
            AppLogger.d(TAG, "Invalid conf " + (infoModel != null ? infoModel.conferenceId : ""));
            return;
        }

        AppLogger.d(TAG, StringUtils2.concat(
                "Conf action push ", String.valueOf(infoModel.action), (","), (infoModel.conferenceId)));
        boolean isEnded = infoModel.action.intValue() == 103
                || infoModel.action.intValue() == 102
                || infoModel.action.intValue() == 104
                || infoModel.action.intValue() == 105;
        if (isEnded) {
            dismiss();
            return;
        }
    }

    /**
     * Runs the base dismissal, then removes the push listener and cancels the pending end task, so
     * neither can act on a closed session.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ConfSdk.getInstance().removeListener(pushListener);
        endConfTask.cancel();
    }

    /**
     * Returns null instead of a session when the invite is null, so callers must check the result.
     */
    public static VideoConfSession create(VideoConfInviteObject object,
                                          Bundle extras) {

        if (object == null) {
            return null;
        }

        return new VideoConfSession(object, extras);
    }

    /**
     * The title is the incoming-call text with the caller's nick, followed by a bracketed call
     * type. A calltype of 1 selects the video-conference label, and any other value selects the
     * plain video label.
     */
    @Override
    public String getTitle(Context context) {
        if (context == null || inviteObject == null) {
            return null;
        }

        int resId = 1 == inviteObject.calltype ? ConfResources.StringIds.dt_conference_start_btntitle_videoconf
                : ConfResources.StringIds.dt_conference_start_btntitle_video;

        return StringUtils2.concat(
                context.getString(ConfResources.StringIds.dt_conf_incoming_notification,inviteObject.callerNick), ("["),(context.getString(resId)), ("]")
        );
    }

    /**
     * Does nothing when already inside TeleVideoControllerConfActivity, so that screen is not
     * launched twice. A null context also does nothing.
     */
    @Override
    public void enterConference(Context context) {
        if (context != null && !(context instanceof TeleVideoControllerConfActivity)) {
            CallLauncher.joinVideoConfLegacy(inviteObject, extras);
        }
    }

    @Override
    public Intent createIntent(Context context) {
        return CallLauncher.createVideoConfIntent(context, inviteObject, extras);
    }
}
