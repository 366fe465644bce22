/*
 * An incoming alert session raised for a push. Its title is the push text. Opening it goes to the
 * home screen through a VIEW intent. startIncoming can start a foreground service and always
 * schedules a dismissal at the push deadline, so the alert never outlives the window
 * TeleXpnService computed.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.service.incoming.TeleXpnIncomingService;

public class XpnIncomingSession extends IncomingConf {

    private String message;
    /**
     * An absolute time in epoch milliseconds, not a duration.
     */
    private long deadlineMs;

    /**
     * Read once at construction. It decides both whether the service is started and what
     * isNotificationShown returns.
     */
    private boolean xpnServiceEnabled;

    public XpnIncomingSession(String msg, long end) {
        message = msg;
        deadlineMs = end;
        xpnServiceEnabled = ConfFeatureSwitch.isXpnServiceEnabled();
    }

    @Override
    public String getTitle(Context context) {
        return message;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The target path is appended to the scheme prefix, and the result is opened as a VIEW
        // intent.
        String url = "appscheme://qr.example" + MainModuleUtils.getHomeActivityPath2();
        intent.setData(Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP then reuses an existing home screen instead of
        // stacking a new one.
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    private static final String TAG = "XpnIncomingSession";

    /**
     * On Android O and later the service must be started with startForegroundService. Any failure
     * to start it is logged and does not stop the dismissal from being scheduled. The delay is the
     * deadline minus now: a deadline of 1,050,000 handled at 1,020,000 dismisses after 30,000 ms.
     * A deadline already past gives a negative delay, which the handler runs right away.
     */
    @Override
    public void startIncoming() {
        if (xpnServiceEnabled) {
            Context context =  AppContextHolder.getInstance().getContext();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, TeleXpnIncomingService.class));
                } else {
                    context.startService(new Intent(context, TeleXpnIncomingService.class));
                }
            } catch (Throwable fe) {
                TeleConfLogger.log("tele_conf", TAG, "start xpn incoming service failed: " + fe.getMessage());
            }
        }

        // finish the session once the push deadline passes
        MainThreadHandler3.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DDLog.d(TAG, "xpn timeout, so finish");
                dismiss();
            }
        }, deadlineMs - System.currentTimeMillis());
    }

    /**
     * Reports a notification as shown only when the push service is disabled.
     */
    @Override
    public boolean isNotificationShown() {
        return !xpnServiceEnabled;
    }

    @Override
    public boolean isMuted() {
        return super.isMuted();
    }

    @Override
    public boolean usesChannelNotify() {
        return TeleIncomingManager.getInstance().isOreoOrLater();
    }

    /**
     * Uses a full-screen notification only while the app is not in the foreground.
     */
    @Override
    public boolean isFullScreenNotify() {
        return TeleConfTools.isInBackground();
    }

    /**
     * The user came to the app while the alert was pending: the alert did its work.
     */
    @Override
    public void enterConference(Context context) {
        notifySuccess();
    }

    @Override
    public boolean isForegroundAllowed() {
        return false;
    }
}
