/*
 * Manages the floating window and ongoing notification for an audio conference: refresh() compares
 * ConferenceManager's state and calls showFloating or hideFloating. These two reach showFloatView
 * and hideFloatView, which share the floating flag as a guard so each transition runs once.
 * Showing registers the SDK push listeners and the local hangup/ringing receiver. Hiding
 * unregisters them and nulls the fields, so the next show rebuilds them through initListeners.
 * View work always runs on the main-thread handler, while flags and listener state change under
 * the instance lock. The push listeners and the broadcast receiver drive mute state, error toasts
 * and conference end.
 */
package taurus;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.sdk.idl.model.ConfChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfErrorPushModle;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.android.teleconf.widget.ConferenceFloatView;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Timer;
import java.util.TimerTask;

public class ConfFloatingManager extends BaseFloatingManager {
    private static final String TAG = ConfFloatingManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile ConfFloatingManager instance = null;

    /**
     * Created lazily on the main thread and set back to null when hidden; every posted runnable
     * checks or replaces it there.
     */
    private ConferenceFloatView floatView = null;
    private Handler handler = null;

    private ListenerRegistry.BundleListener confChangedListener = null;
    private ListenerRegistry.BundleListener confErrorListener = null;

    /**
     * Holds the per-second duration ticker; stopTimer cancels it and sets it back to null.
     */
    private Timer timer = null;
    /**
     * Conference begin time in milliseconds used as the base for the elapsed-time text; reset to
     * now if it lies in the future.
     */
    private long startTime = 0;
    private BroadcastReceiver hangupReceiver = null;

    /**
     * True between a successful showFloatView and the next hideFloatView; both methods check it
     * first, so a repeated show or hide is a no-op.
     */
    private boolean floating = false;

    /**
     * Listeners are built here once, but unregisterListeners discards them, so registerListeners
     * checks for null and builds them again.
     */
    private ConfFloatingManager() {
        handler = MainThreadHandler3.getHandler();
        initListeners();
    }

    public static ConfFloatingManager getInstance() {
        if (instance == null) {
            synchronized (ConfFloatingManager.class) {
                if (instance == null) {
                    instance = new ConfFloatingManager();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean shouldTrackLifecycle() {
        return true;
    }

    /**
     * Only an ongoing conference with a positive begin time shows the view. An ongoing one with
     * begin time 0 leaves both the view and the notification untouched. Any non-ongoing state
     * dismisses the notification and hides the view.
     */
    public synchronized void refresh() {

        if(ConferenceManager.getInstance().isConfOnGoing()){

            if(ConferenceManager.getInstance().getBeginTime() > 0){
                ConferenceNotifier.getInstance(AppContextHolder.getInstance().getApplication()).showOngoingNotification(true);
                showFloating(FloatingType.FLOATING_CONF);
            }
        }else{
            ConferenceNotifier.getInstance(AppContextHolder.getInstance().getApplication()).dismissNotification();
            hideFloating(FloatingType.FLOATING_CONF);
        }
    }

    private void initListeners() {

        confChangedListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent event) {

                // Pushes that arrive once the local conference is no longer ongoing are dropped
                // before their type is checked.
                if(!ConferenceManager.getInstance().isConfOnGoing())
                    return;

                if(event == null)
                    return;

                switch (event.type){

                    case 2000:
                    case 2005:{

                        if(!(event.data instanceof ConfChangedModel))
                            return;

                        ConfChangedModel changedModel = (ConfChangedModel)event.data;
                        ConfChanged confChanged = new ConfChanged();
                        confChanged.fromModel(changedModel);

                        // Change pushes for any other conference id are logged and ignored.
                        if(!confChanged.conferenceId.equals(ConferenceManager.getInstance().getConfId())) {

                            Logger3.log("tele_conf", TAG, "Receive CONF_PUSH_CONF_CHANGED Push, it is not my conf " + confChanged.conferenceId);
                            return;

                        }

                        String action = confChanged.action;

                        if(TextUtils.isEmpty(action))
                            return;

                        DDStringBuilder logInfo= DDStringBuilderProxy.getDDStringBuilder();
                        logInfo.append("CONF_CHANGED Push,");
                        logInfo.append("confId " + confChanged.conferenceId + ",");
                        logInfo.append("callHost " + confChanged.hostess + ",");
                        logInfo.append("action " + action + ",");
                        logInfo.append("cause " + confChanged.cause);

                        Logger3.log("tele_conf", TAG, logInfo.toString());


                        // For an end-conference action, ongoing state is checked again before
                        // anything runs. The toast is posted to the main thread. The status is
                        // then marked ended, the view is hidden (which also unregisters this
                        // listener), and the end handler runs.
                        if(action.equals("end-conference")){
                            if(!ConferenceManager.getInstance().isConfOnGoing())
                                return;

                            MainThreadHandler3.getHandler().post(new Runnable() {
                                @Override
                                public void run() {

                                    ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_already_terminated);

                                }
                            });
                            ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                            hideFloating(FloatingType.FLOATING_CONF);

                            TeleConfTools.sendConfEndingBroadcast(null, 10000);

                        }

                        break;
                    }

                }

            }
        };


        confErrorListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent event) {

                if(!ConferenceManager.getInstance().isConfOnGoing())
                    return;

                // Error pushes are forwarded to handleConfError after their fields are logged;
                // payloads of another class are ignored.
                if(event == null)
                    return;

                switch (event.type){

                    case 2003:
                    case 2009:{

                        if(!(event.data instanceof ConfErrorPushModle))
                            return;

                        ConfErrorPushModle confErrorPushModle = (ConfErrorPushModle)event.data;

                        DDStringBuilder logInfo = DDStringBuilderProxy.getDDStringBuilder();
                        logInfo.append("CONF_ERROR push ,");
                        logInfo.append("confId " + confErrorPushModle.conferenceId + ",");
                        logInfo.append("action " + confErrorPushModle.action + ",");
                        logInfo.append("cause " + confErrorPushModle.cause + ",");
                        logInfo.append("level " + confErrorPushModle.level + ",");
                        logInfo.append("callId " + confErrorPushModle.callerId);

                        Logger3.log("tele_conf", TAG, logInfo.toString());

                        handleConfError(confErrorPushModle);

                        break;

                    }

                }

            }
        };

        // Local broadcasts sync the float view's mute look with phone activity. A hangup broadcast
        // with calling_operation 0 unmutes, 1 mutes, and any other value, including the default
        // -1, does nothing. A ringing broadcast always mutes.
        hangupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if(intent == null)
                    return;

                String action = intent.getAction();
                if ("com.workapp.teleonf.hangup".equals(action)) {
                    int operation = intent.getIntExtra("calling_operation", -1);
                    if(operation == 0) {
                        updateFloatViewState(false);
                    } else if(operation == 1) {
                        updateFloatViewState(true);
                    }

                } else if ("com.workapp.teleonf.phonecall.ringing".equals(action)) {
                    updateFloatViewState(true);
                }
            }
        };
    }

    /**
     * floatView.isClick() is read as the current mute state, so setMuted runs only when the
     * requested state differs. Repeated broadcasts therefore do not toggle the view back and
     * forth. It returns quietly when no view exists yet.
     */
    private void updateFloatViewState(boolean isMute) {

        if(floatView == null)
            return;

        boolean currMute = floatView.isClick();

        if(isMute){

            if(!currMute)
                floatView.bindData(AppContextHolder.getInstance().getApplication(), true);
        }else{

            if(currMute)
                floatView.bindData(AppContextHolder.getInstance().getApplication(), false);
        }
    }



    /**
     * Called from showFloatView once the floating flag has been set, so each show registers the
     * listeners exactly once. If a previous hide had nulled them, they are rebuilt here first.
     */
    private void registerListeners() {

        if(confChangedListener == null || confErrorListener == null || hangupReceiver == null)
            initListeners();

        ConfSdk.getInstance().addListener(confChangedListener);
        ConfSdk.getInstance().addListener(confErrorListener);


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.teleonf.phonecall.ringing");
        filter.addAction("com.workapp.teleonf.hangup");
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplication()).registerReceiver(hangupReceiver, filter);

    }

    /**
     * Each listener is removed and then nulled. This keeps a second call harmless and forces
     * registerListeners to create fresh instances next time.
     */
    private void unregisterListeners() {

        if(confChangedListener != null) {
            ConfSdk.getInstance().removeListener(confChangedListener);
            confChangedListener = null;
        }

        if(confErrorListener != null) {
            ConfSdk.getInstance().removeListener(confErrorListener);
            confErrorListener = null;
        }

        if(hangupReceiver != null){
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplication()).unregisterReceiver(hangupReceiver);
            hangupReceiver = null;
        }
    }

    /**
     * The level field is parsed to an int. Level 1 only shows the cause as a toast. Level 2 marks
     * the conference ended and snapshots it as a ConferenceObject before hiding the view. It then
     * sends a mute or unmute request depending on whether this user owns the conference, shows the
     * cause, and runs the end handler. Other levels do nothing.
     */
    private void handleConfError(ConfErrorPushModle confErrorPushModle){

        if(confErrorPushModle == null)
            return;

        if(confErrorPushModle.conferenceId != ConferenceManager.getInstance().getConfId())
            return;

        int level = (int)LongParser.parse(confErrorPushModle.level);


        switch (level){
            case 1: {

                ActivityUtils.showToast(confErrorPushModle.cause);
                break;
            }

            case 2: {

                ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                ConferenceObject conferenceObject = ConferenceManager.getInstance().toConferenceObject();
                hideFloating(FloatingType.FLOATING_CONF);
                if(ConferenceManager2.isConferenceOwner()){
                    ConferenceManager3.getInstance().unmuteConference(conferenceObject.toIDLModel(), null);
                }else{
                    ConferenceManager3.getInstance().muteConference(conferenceObject.toIDLModel(), null);
                }
                ActivityUtils.showToast(confErrorPushModle.cause);
                TeleConfTools.sendConfEndingBroadcast(null, 10000);

                break;
            }

        }

    }



    @Override
    public synchronized void showFloating(FloatingType floatingType) {
        // The base class records the floating type first; the view itself is shown only through
        // the guarded showFloatView.
        super.showFloating(floatingType);

        showFloatView();

    }

    @Override
    public synchronized void hideFloating(FloatingType floatingType) {
        super.hideFloating(floatingType);

        hideFloatView();

    }


    /**
     * Returns false when already floating, so callers such as startTimer can tell whether this
     * call did the work. The flag and listener registration happen at once under the lock. The
     * view is built, shown and, during a phone call, muted later on the main thread.
     */
    private synchronized boolean showFloatView() {

        if(floating)
            return false;

        floating = true;

        registerListeners();

        handler.post(new Runnable() {

            @Override
            public void run() {

                Application application = AppContextHolder.getInstance().getApplication();

                if(floatView == null){
                    floatView = new ConferenceFloatView(application);
                }

                floatView.show();

                // 如果在通话中，更新悬浮窗的状态
                boolean isMute = ActivityUtils.isInCall(null);
                if(isMute){
                    updateFloatViewState(isMute);
                }

            }
        });

        Logger3.log("tele_conf", TAG, "Show conf floating view");

        return true;
    }

    private synchronized void startTimer() {

        if(!showFloatView())
            return;

        // The ticker runs every 1000 ms starting at once. Each tick stops the timer and dismisses
        // the notification when the conference has ended or the app is not active.
        startTime = ConferenceManager.getInstance().getBeginTime();

        timer = new Timer();

        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                if(!ConferenceManager.getInstance().isConfOnGoing() || !AppContextHolder.getInstance().getAppState().isActive() ){

                    stopTimer();

                    ConferenceNotifier.getInstance(AppContextHolder.getInstance().getApplication()).dismissNotification();

                    return;
                }

                if(floating) {

                    long currentTime = System.currentTimeMillis();
                    // The elapsed seconds are split into h/m/s. For example, 3725 s gives hour 1,
                    // remainder 125, then minute 2 and second 5, so the text is "01:02:05". For
                    // 125 s the hour is 0 and is left out, giving "02:05". A negative value means
                    // the begin time is in the future, so it is reset to now and shown as "00:00".
                    long duration = (currentTime - startTime)/1000;//秒

                    if(duration < 0){
                        startTime = System.currentTimeMillis();
                        ConferenceManager.getInstance().setBeginTime(startTime);
                        duration = 0;
                    }

                    long hour = duration / 3600;
                    duration %= 3600;

                    long minute = duration / 60;
                    duration %= 60;

                    long second = duration;
                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                    if (hour > 0)
                        builder.append(String.format("%02d:", hour));

                    builder.append(String.format("%02d:", minute));

                    builder.append(String.format("%02d", second));

                    final String time = builder.toString();

                    // The text is formatted on the timer thread, but only the main thread touches
                    // floatView.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(floatView != null) {
                                Application application = AppContextHolder.getInstance().getApplication();
                                floatView.bindData(application, time);
                            }

                        }
                    });
                }
            }
        }, 0, 1000);

    }


    /**
     * It mirrors showFloatView: it returns false when not floating, and otherwise clears the flag
     * and unregisters listeners at once. On the main thread it unmutes the view before dismissing
     * it and dropping the reference.
     */
    private synchronized boolean hideFloatView() {

        if(!floating)
            return false;

        floating = false;

        unregisterListeners();

        handler.post(new Runnable() {
            @Override
            public void run() {

                if(floatView != null) {
                    updateFloatViewState(false);
                    floatView.dismiss();
                    floatView = null;
                }
            }
        });

        return true;
    }

    /**
     * The timer is cancelled only when this call actually hid the view; if the view was already
     * hidden, the timer field is left as is.
     */
    private synchronized void stopTimer(){

        if(!hideFloatView())
            return;

        if(timer != null) {
            timer.cancel();
            timer = null;
        }

    }


}
