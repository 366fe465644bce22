/*
 * Specializes the VoIP floating manager for a video-conference-in-progress state. It uses its own
 * singleton field and its own ConferenceFloatView with fixed tip text in place of caller details.
 * Show and hide start and stop the notification at once, then create or dismiss the view on the
 * main thread. Releasing the call also resets the shared ConferenceInfo2 state to ended with zero
 * id and begin time.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.widget.ConferenceFloatView;

public class VoidConfFloatingManager extends VoipFloatingManager {

    private static final String TAG = VoidConfFloatingManager.class.getSimpleName();
    /**
     * Typed as the parent class so getInstance can hide the parent's static accessor and still
     * hand this subclass to VoipFloatingManager callers.
     */
    private static volatile VoipFloatingManager instance2 = null;

    private ConferenceFloatView floatView2;

    public static VoipFloatingManager getInstance() {
        if (instance2 == null) {
            synchronized (VoipFloatingManager.class) {
                if (instance2 == null) {
                    instance2 = new VoidConfFloatingManager();
                }
            }
        }

        return instance2;
    }

    private VoidConfFloatingManager() {
        super();
    }

    /**
     * Caller details are discarded; the floating view shows the conference tip text instead.
     */
    @Override
    public synchronized void setCallInfo(long callerId, String callerName, String callerPic,
                                         boolean isIncomingCall, boolean isOfficialNumber, String callerNum, VoipCallParams params) {

    }

    @Override
    protected void showFloatView() {

        Logger3.log("tele_conf", TAG, "Show void-conf floating");

        final Context context = AppContextHolder.getInstance().getApplication();

        // 显示通知栏
        ConferenceNotifier.getInstance(context).startNotificationForId(166924);

        MainThreadHandler3.getHandler().post(new Runnable() {

            @Override
            public void run() {

                // The view is built only once per show cycle. A repeated show restarts the
                // notification but leaves the existing view as it is, already muted.
                if(floatView2 == null){

                    String tips = context.getString(ResourceIds4.StringRes.dt_conference_video_running_tip);

                    floatView2 = new ConferenceFloatView(context);
                    floatView2.setConfType(2);
                    floatView2.bindData(context, tips);
                    floatView2.show();
                    floatView2.bindData(context, true);

                }
            }
        });

    }

    @Override
    protected void hideFloatView() {

        Logger3.log("tele_conf", TAG, "Hide void-conf floating");

        final Context context = AppContextHolder.getInstance().getApplication();

        // 移除通知栏
        ConferenceNotifier.getInstance(context).stopNotificationService();

        MainThreadHandler3.getHandler().post(new Runnable() {

            @Override
            public void run() {

                // The view is unmuted before dismissal and the reference is cleared, so the next
                // show builds a new one.
                if(floatView2 != null){

                    floatView2.bindData(context, false);
                    floatView2.dismiss();
                    floatView2 = null;

                }
            }
        });

    }

    @Override
    protected void releaseCall() {
        super.releaseCall();
        // After the parent releases the call, the conference info is marked ended and its id and
        // begin time are zeroed.
        ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
        ConferenceInfo2.getInstance().setConfId(0L);
        ConferenceInfo2.getInstance().setBeginTime(0L);
    }

    @Override
    public boolean shouldTrackLifecycle() {
        return true;
    }
}
