/*
 * Foreground service that alerts the user to an incoming conference call while the app is in the
 * background. onStartCommand stores the caller from the intent, registers for activity lifecycle
 * events and schedules timeoutRunnable three seconds later. If the call is still in the CALLED
 * state and the app is still backgrounded at that point, the service shows a high-priority
 * notification in the foreground, starts ringing and listens to the call service. An activity
 * resume, a new call request, or a closed or ended call dismisses the alert through
 * stopConfIncoming. That method cancels the timer, removes the notification and the ringer,
 * unregisters all callbacks, clears callerHolder and stops the service.
 */
package com.alibaba.android.teleconf.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.teleconf.activities.TeleConfWaitingActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.PendingIntentUtils;
import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.external.utils.VoipRinger;

import taurus.AppContextHolder;
import taurus.CallLauncher;
import taurus.ChannelRegistry;
import taurus.ConfServiceLocator;
import taurus.ConfVoipService;
import taurus.ActivityUtils;
import taurus.ConferenceState;
import taurus.Logger3;
import taurus.MainHandler;
import taurus.ResourceIds4;

public class ConfIncomingNotificationService extends Service implements Application.ActivityLifecycleCallbacks, IAVService.CallListener, IAVService.SessionListener {
    private static final String TAG = ConfNotificationService.class.getSimpleName();

    /**
     * Grace period before the background check. If any activity resumes within it,
     * handleActivityResume dismisses everything before the notification appears.
     */
    private static final long incomingTimeoutMs = 3000L;

    /**
     * Used both as the foreground notification id and as the PendingIntent request code, so a
     * later alert updates the same notification and content intent.
     */
    private int pendingRequestCode = 166923;

    /**
     * Non-null only while ringing. stopIncomingRing nulls it, so a second stop does nothing.
     */
    private VoipRinger ringer;
    /**
     * Looked up once in onCreate and null-checked at every use. When it is null, the timer never
     * alerts and no call listeners are registered.
     */
    private IAVService avService;

    /**
     * Set on each valid start and cleared on every stop. The timer and navToReceiveCall read it,
     * so once a stop has happened neither of them acts.
     */
    private CallerHolder callerHolder;

    // 通知灯颜色
    private static final int notificationLedColor = 0xff0000ff;

    // 通知灯亮的时长
    private static final int notificationLedOnMs = 1000;

    // 通知灯灭的时长
    private static final int notificationLedOffMs = 1000;

    // 来电一段时间后应用仍在后台时, 弹出来电通知并响铃
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (avService == null) {
                return ;
            }

            // The call may have been answered, rejected or ended during the delay. Only a call
            // still in the CALLED state gets an alert.
            if (avService.getCallState() != IAVSession.AVCallState.CALLED) {
                return ;
            }

            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            // With the app in the foreground, the activity-resume path handles the call instead of
            // a notification.
            if (!lifecycleMonitor.isBackground()) {
                return ;
            }

            startConfIncoming(callerHolder);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Logger3.log("tele_conf", TAG, "onCreate");
        avService = ConfServiceLocator.getService(ConfVoipService.class);
    }

    @Override
    public void onDestroy() {
        Logger3.log("tele_conf", TAG, "onDestroy");
        // Passes false so callbacks are unregistered at once and stopSelf is not called again on a
        // service that is already being destroyed.
        stopConfIncoming(false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger3.log("tele_conf", TAG, "onStartCommand");

        // Clears any alert from an earlier start, so a second incoming call replaces the first
        // timer, ringer and notification. Passing false keeps the service running.
        stopConfIncoming(false);

        UserIdentityObject caller = intent.getParcelableExtra("conf_caller_obj");
        // Without a caller, nothing is scheduled and the service stays started with no alert.
        if (caller == null) return START_NOT_STICKY;

        callerHolder = new CallerHolder();
        callerHolder.caller = caller;

        MainHandler.getInstance().postDelayed(timeoutRunnable, incomingTimeoutMs);
        // Registered before any alert so that resuming an activity during the delay can cancel the
        // pending alert.
        AppContextHolder.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startConfIncoming(CallerHolder caller){
        Logger3.log("tele_conf", TAG, "startConfIncoming");
        if (caller == null) return;

        ConferenceState.getInstance().setActive(true);

        startIncomingNotification(caller);
        startIncomingRing();

        // Call and session listeners are added only once the alert is shown, so onCallRequest,
        // onCallClosed and onCallEnded can take it down.
        if (avService != null) {
            avService.registerListener((IAVService.CallListener) this);
            avService.registerListener((IAVService.SessionListener) this);
        }
    }

    private void handleActivityResume(Activity activity){
        Logger3.log("tele_conf", TAG, "handleActivityResume");
        if (activity == null) return;
        if (avService == null) return;

        // If the call is still ringing and the resumed screen is not the waiting screen, the
        // receive-call flow opens. In every case the alert is then dismissed and the service
        // stops.
        if(avService.getCallState() == IAVSession.AVCallState.CALLED&&!isWaitingActivity(activity)){
            navToReceiveCall();
        }
        dismissIncoming();
    }

    private boolean isWaitingActivity(Activity activity){
        return activity!= null && activity instanceof TeleConfWaitingActivity;
    }

    private void navToReceiveCall(){
        Logger3.log("tele_conf", TAG, "navToReceiveCall");
        if (callerHolder != null) {
            CallLauncher.receiveCallNoExtra(AppContextHolder.getInstance().getApplication(), callerHolder.caller);
        }
    }


    @Override
    public boolean onCallRequest(IAVService.CallRequest callRequest) {
        // Any new call request ends this alert.
        dismissIncoming();
        return true;
    }

    @Override
    public void onChannelEvent(IAVSession.AVChannelEvent eventCode, String message) {
    }

    @Override
    public void onCallClosed(String taskId) {
        dismissIncoming();
    }

    @Override
    public void onCallUpdated(String taskId) {
    }

    @Override
    public void onCallEnded(String taskId, int callerId, String reason, String channelInfo) {
        dismissIncoming();
    }

    @Override
    public void onCallStarted(String taskId) {
    }

    @Override
    public void onCallStateChanged(String taskId, IAVSession.AVCallState callState, boolean audioOnly, boolean isCaller) {
    }

    @Override
    public void onCallInfoChanged(String taskId, String info, boolean flag) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.handleActivityResume(activity);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void startIncomingNotification(CallerHolder caller){
        if (caller == null) return;
        Logger3.log("tele_conf", TAG, "startIncomingNotification");
        Notification notification = buildIncomingNotification(caller);
        if (notification != null) {
            // startForeground both posts the notification and puts the service in the foreground.
            // If building fails, nothing is shown but the ringer still starts.
            startForeground(pendingRequestCode, notification);
        }
    }

    private void startIncomingRing(){
        Logger3.log("tele_conf", TAG, "startIncomingRing");
        // Stops a previous ringer first so a repeated start does not leave the earlier one
        // playing.
        if (ringer != null) {
            ringer.stopRinging();
        }
        ringer = new VoipRinger(this);
        ringer.startRingingSimple(ResourceIds4.RawRes.incoming, 6, true, true, false, null);
    }

    private void dismissIncoming(){
        stopConfIncoming(true);
    }

    /**
     * close is true when dismissIncoming calls in, and that path also stops the service. It is
     * false on destroy and on restart, where the service must keep or end its own lifecycle.
     */
    private void stopConfIncoming(boolean close){
        Logger3.log("tele_conf", TAG, "stopConfIncoming");
        MainHandler.getInstance().removeCallbacks(timeoutRunnable);
        stopIncomingNotification();
        stopIncomingRing();

        if (close) {
            // Dismissal on this path is triggered from inside listener and lifecycle callbacks.
            // Posting delays removing those callbacks until the current one has returned.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    unregisterCallbacks();
                }
            });
        } else {
            unregisterCallbacks();
        }
        callerHolder = null;

        if (close) stopSelf();
    }

    private void unregisterCallbacks() {
        if (avService != null) {
            avService.unregisterListener((IAVService.CallListener) this);
            avService.unregisterListener((IAVService.SessionListener) this);
        }
        AppContextHolder.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    private void stopIncomingNotification(){
        Logger3.log("tele_conf", TAG, "stopIncomingNotification");
        // true also removes the notification, not only the foreground status.
        stopForeground(true);
    }

    private void stopIncomingRing(){
        Logger3.log("tele_conf", TAG, "stopIncomingRing");
        if (ringer != null) {
            ringer.stopRinging();
            ringer = null;
        }
    }


    private Notification buildIncomingNotification(CallerHolder caller) {
        if (caller == null || caller.caller == null) return null;

        PendingIntent intent = createContentIntent(ConfIncomingNotificationService.this.getApplicationContext(), caller);
        if (intent == null) return null;

        String title = getString(ResourceIds4.StringRes.dt_conf_being_called, caller.caller.displayName);
        int icon = ResourceIds4.DrawableRes.notification_icon_small;

        Context applicationContext = AppContextHolder.getInstance().getApplication();
        String tickText = applicationContext.getString(ResourceIds4.StringRes.dt_conf_click_to_going);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContentText(tickText).setTicker(tickText).setContentTitle(title)
                .setLargeIcon(ActivityUtils.decodeBitmap(getResources(), ResourceIds4.DrawableRes.notification_icon_big))
                .setSmallIcon(icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLights(notificationLedColor, notificationLedOnMs, notificationLedOffMs);
        builder.setContentIntent(intent);
        builder.setAutoCancel(true);

        // A channel is set only when one is registered; with an empty id the builder is left
        // without a channel.
        String channelId =  ChannelRegistry.getInstance().getChannelId(DtChannel.Message);
        if (!TextUtils.isEmpty(channelId)) {
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        // FLAG_NO_CLEAR stops the alert from being swiped away, while auto-cancel still removes it
        // when tapped.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        return notification;
    }

    public  PendingIntent createContentIntent(Context context,CallerHolder caller){
        if(caller==null){
            return null;
        }
        Intent intent = createActivityIntent(context,caller);
        if (intent == null) {
            return null;
        }
        // FLAG_UPDATE_CURRENT with the fixed request code replaces the extras of any earlier
        // pending intent, so a tap carries the latest caller's details.
        return PendingIntent.getActivity(context, pendingRequestCode, intent, PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
    }

    private Intent createActivityIntent(Context context,CallerHolder caller) {
        if(context==null||caller==null){
            return null;
        }
        Intent i = new Intent();
        i.setComponent(new ComponentName(context, TeleConfWaitingActivity.class));
        // NEW_TASK is needed because the activity is started from a non-activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("user_id", caller.caller.uid);
        i.putExtra("user_mobile", caller.caller.mobile);
        i.putExtra("user_name", caller.caller.displayName);
        i.putExtra("media_id", caller.caller.mediaId);
        i.putExtra("message", "conf_callee");
        return i;
    }

    /**
     * Wrapper around the current caller that is shared by the timer, the notification builder and
     * navToReceiveCall.
     */
    class CallerHolder{
        UserIdentityObject caller;
    }
}
