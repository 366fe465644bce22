/*
 * Runs in the app's main process and listens for phone call state through TelephonyManager,
 * sending each ringing, off-hook and idle event into one handler method apiece. On ringing it
 * records the raw caller number in currentNumber, broadcasts locally, and either starts the
 * conference flow (when ConfAutoAnswer knows the number) or shows a caller card. Off-hook and idle
 * reuse that stored number rather than their own argument, which is only logged. Those two
 * handlers update conference flags on a worker thread, clear the pending number and dismiss both
 * float views. Most work goes to background threads, and UI work returns to the main thread
 * through mainHandler.
 */
package com.alibaba.android.teleconf.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.android.teleconf.widget.BaseFloatView;
import com.alibaba.android.teleconf.widget.ConfPhoneCallingFloatView;
import com.alibaba.android.teleconf.widget.ContactFloatView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.PendingIntentUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.CallIntentParser;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.ConferenceManager;
import taurus.ContactUtils;
import taurus.TeleNotificationListenerProxy;
import taurus.TeleMainInterfaceProxy;
import taurus.Logger6;
import taurus.CallRingReporter;
import taurus.ConfAutoAnswer;
import taurus.ConferenceFeatureFlags;
import taurus.CloudContactManager;
import taurus.ConferenceManager3;
import taurus.CallInfo;
import taurus.ConfCallbacks;
import taurus.PhoneNumberFormatter;
import taurus.MainThreadHandler3;

/**
 * 监听手机接打状态
 */
public class ListenPhoneService extends Service {
    private static final String TAG = ListenPhoneService.class.getSimpleName();
    private static final int RETRY_LIMIT = 5;
    /**
     * Upper bound on an incoming number's length in reportRingNumber; for example a 15-character
     * "+12345678901234" is reported as invalid.
     */
    private static final int MAX_NUMBER_LENGTH = 12;
    /**
     * Fallback expression for isMatchingNumber, used when ConfAutoAnswer supplies none. It needs a
     * "+" or "00" prefix, then a digit 1-9, then at least one more digit, all matched against the
     * whole string: "+12" and "0012" match, "123" and "+0123" do not.
     */
    private static final String PHONE_NUMBER_PATTERN = "^((\\+)|(00)){1}[1-9]{1}[0-9]+";
    /**
     * Set true only by onCreate in the main process and cleared in onDestroy; volatile so
     * isRunning reads the latest value from any thread.
     */
    private static volatile boolean sRunning = false;

    /**
     * Raw, unmasked number of the most recent ringing call, written only by onCallRinging and
     * never reset. An off-hook or idle event with no ringing before it, such as an outgoing call,
     * therefore sees the previous incoming number.
     */
    private String currentNumber = "";
    /**
     * Cleared on every ringing call and set by onCallOffhook when the answered number is a
     * ConfAutoAnswer contact number. onCallIdle reads it to decide whether to send the hang-up
     * broadcast.
     */
    private boolean conferenceCall = false;

    /**
     * Broadcast-based alternative to the PhoneStateListener. receiverRegistered tracks whether it
     * is currently registered with the system.
     */
    private BroadcastReceiver phoneReceiver;
    private boolean receiverRegistered = false;
    /**
     * A non-null value means listening was already set up, which makes initPhoneStateListener and
     * startListening idempotent.
     */
    private PhoneStateListener phoneStateListener;
    /**
     * Used by updateConferenceState to move notification and invite work from its worker thread
     * back to the main thread.
     */
    private Handler mainHandler = MainThreadHandler3.getHandler();

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes skip listening entirely, so sRunning stays false there.
        if (!Doraemon.isMainProcess()) {
            return;
        }
        sRunning = true;
        startListening();
    }

    /**
     * Catches Throwable so that a failure while getting telephony or registering the listener
     * never aborts onCreate or onStartCommand.
     */
    private void startListening() {
        try {
            initPhoneStateListener();
        } catch (Throwable e) {
            Logger6.error(TAG, e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start from the PendingIntent built by scheduleAlarm arrives with a non-null intent,
        // and the guard in initPhoneStateListener makes repeat starts harmless. START_NOT_STICKY
        // means the system won't restart the service after a kill; only a new start, such as the
        // alarm, brings it back.
        if (intent != null && Doraemon.isMainProcess()) {
            startListening();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Other processes never registered anything, so they only run the framework teardown.
        if (!Doraemon.isMainProcess()) {
            super.onDestroy();
            return;
        }
        try {
            Logger3.info("tele_conf", TAG, "Destroy ListenPhoneService...");
            // The receiver is released before the listener. sRunning is cleared after the try, so
            // it resets even if a release step throws.
            releasePhoneReceiver();
            releasePhoneStateListener();
            super.onDestroy();
        } catch (Throwable e) {
            Logger3.info("tele_conf", TAG, "CoreService destroy error : " + e.getLocalizedMessage());
        }
        sRunning = false;
    }

    private void initPhoneStateListener() {
        //init event listener to avoid redundancy
        if (phoneStateListener != null) {
            return;
        }
        Logger3.info("tele_conf", TAG, "initPhoneStateListener");
        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // The masked number is built only for logging. The raw phoneNumber goes to onCallRinging,
        // because it becomes currentNumber and is used in lookups. An empty phoneNumber leaves the
        // logged value null.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                String number = null;
                if (!TextUtils.isEmpty(phoneNumber)) {
                    number = PhoneNumberFormatter.maskNumber(phoneNumber);
                }
                if (state == TelephonyManager.CALL_STATE_RINGING) { // 响铃
                    // The listener has no Intent, so showCallerCard cannot parse a number from one
                    // and falls back to ContactUtils.getCurrentMobile2().
                    onCallRinging(null, phoneNumber, number);
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) { //接起
                    onCallOffhook(number);
                } else if (state == TelephonyManager.CALL_STATE_IDLE) { //挂掉
                    onCallIdle(number);
                }
            }
        };
        try {
            // If listen throws, the error is logged and phoneStateListener is cleared, so a later
            // startListening call tries again.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Logger3.info("tele_conf", TAG, e.getMessage());
            phoneStateListener = null;
        }
    }

    private void releasePhoneStateListener() {
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // LISTEN_NONE stops callbacks for this listener. The field is then nulled so a
                // later initPhoneStateListener builds and registers a fresh one.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                Logger3.info("tele_conf", TAG, e.getMessage());
            }
            phoneStateListener = null;
        }
    }

    /**
     * 通话状态改变
     * 挂断电话
     */
    private void onCallIdle(String number) {
        // The number argument appears only in this log line; the state changes below use
        // currentNumber.
        Logger3.info("tele_conf", TAG, "CALL_STATE_IDLE, " + number);
        //挂断电话，关闭电话连接界面
        if (conferenceCall
                && AppContextHolder.getInstance().getSession().isLoggedIn()
                && ConferenceManager.getInstance().isConfOnGoing()) {
            // Sends a hang-up broadcast with calling_operation 0 only if the finished call was
            // marked as a conference call at off-hook, the user is still logged in and a
            // conference is still in progress.
            sendHangupBroadcast(false);
        }
        // offHook is false, so updateConferenceState leaves flag four as it is. It can still hide
        // the notification and invite users if the VoIP check passes.
        updateConferenceState(false, currentNumber);
        // Ends the ringing-phase state that onCallRinging stored in ConfAutoAnswer.
        ConfAutoAnswer.getInstance().setPendingNumber(null);
        dismissFloatViews();
    }

    /**
     * 通话状态改变
     * 接起电话
     */
    private void onCallOffhook(String number) {
        Logger3.info("tele_conf", TAG, "CALL_STATE_OFFHOOK, " + number);
        // Whether the answered call counts as a conference call depends on the number stored at
        // ringing time, not on this event's number.
        if (ConfAutoAnswer.getInstance().isContactNumber(currentNumber)) {
            conferenceCall = true;
        }
        updateConferenceState(true, currentNumber);
        ConfAutoAnswer.getInstance().setPendingNumber(null);
        dismissFloatViews();
    }

    /**
     * 通话状态改变
     * 来电
     */
    private void onCallRinging(final Intent intent, final String originNumber, final String number) {
        Logger3.info("tele_conf", TAG, "CALL_STATE_RINGING, " + number);
        // Must run before the card info is read and cleared further down, because reportRingNumber
        // reports only while ConfAutoAnswer still holds card info.
        reportRingNumber(originNumber);
        conferenceCall = false;
        // Every later off-hook and idle event relies on this stored number.
        currentNumber = originNumber;
        sendRingingBroadcast();
        ConferenceManager conferenceManager = ConferenceManager.getInstance();
        // Set on every ringing call, before and regardless of the login check.
        conferenceManager.setFlagFive(true);
        if (AppContextHolder.getInstance().getSession().isLoggedIn()) {
            boolean shouldShowFuzzyCard = false;
            // For a number ConfAutoAnswer recognises, the code reports success, broadcasts hang-up
            // with calling_operation 1, fetches conference info and suppresses the caller-card
            // lookup.
            if (ConfAutoAnswer.getInstance().isContactNumber(currentNumber)) {
                CallRingReporter.getInstance().reportSuccess();
                sendHangupBroadcast(true);
                pullConferenceInfo();
                shouldShowFuzzyCard = true;
            }
            ConfAutoAnswer.getInstance().setPendingNumber(currentNumber);
            // Card info already stored in ConfAutoAnswer takes precedence. A copy is shown and the
            // stored card is cleared right away, so it serves one call only.
            CallInfo callInfo = ConfAutoAnswer.getInstance().getCardInfo();
            if (callInfo != null) {
                ConfAutoAnswer.getInstance().showContactCard(new CallInfo(callInfo));
                ConfAutoAnswer.getInstance().setCardInfo(null, false);
            } else if (!shouldShowFuzzyCard) {
                // The network lookup runs only when there is no stored card and the number is not
                // a ConfAutoAnswer contact number.
                showCallerCard(intent, currentNumber);
            }
        }
    }

    /**
     * Sends ACTION_PHONE_STATE_CHANGED extras into the same three handlers as the
     * PhoneStateListener. Unlike that path, it passes the Intent along to onCallRinging.
     */
    private void registerPhoneReceiver() {
        try {
            Logger3.info("tele_conf", TAG, "initPhoneListener");
            if (phoneReceiver == null) {
                phoneReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        String action = intent.getAction();
                        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                            String number = null;
                            if (!TextUtils.isEmpty(incomingNumber)) {
                                number = PhoneNumberFormatter.maskNumber(incomingNumber);
                            }
                            Logger3.info("tele_conf", TAG, "onCallStateChanged, number " + number);
                            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                            if (!TextUtils.isEmpty(state)) {
                                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) { //挂断电话
                                    onCallIdle(number);
                                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) { // 接来电
                                    onCallRinging(intent, incomingNumber, number);
                                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) { //接起电话
                                    onCallOffhook(number);
                                }
                            }
                        }
                    }
                };
            }

            // The flag stops a second registerReceiver call for the same receiver.
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                registerReceiver(phoneReceiver, filter);
                receiverRegistered = true;
                Logger3.info("tele_conf", TAG, "register phone listener");
            }
        } catch (Exception e) {
            Logger6.error(TAG, e);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    private void releasePhoneReceiver() {
        Logger3.info("tele_conf", TAG, "releasePhoneListener");
        try {
            // It unregisters only when registered. The flag is cleared either way so a later
            // registerPhoneReceiver can register again.
            if (receiverRegistered && phoneReceiver != null) {
                unregisterReceiver(phoneReceiver);
                phoneReceiver = null;
                Logger3.info("tele_conf", TAG, "unregister phone listener");
            }
            receiverRegistered = false;
        } catch (Exception e) {
            Logger6.error(TAG, e);
        }

    }

    /**
     * Returns quietly when the number is empty, there is no network,
     * ConferenceFeatureFlags.isConfInfoCard() is off, or a ContactFloatView is already showing.
     * Otherwise it looks up the card on a new thread and shows it from the callback.
     */
    private void showCallerCard(final Intent callIntent, final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || !ActivityUtils.isNetworkConnected(null)) {
            Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"Network is not connected : ", phoneNumber}));
            return;
        }
        if (!ConferenceFeatureFlags.isConfInfoCard()) {
            Logger3.info("tele_conf", TAG, "Sys card is not valid");
            return;
        }
        if (BaseFloatView.isShowingByClass(ContactFloatView.class)) {
            Logger3.info("tele_conf", TAG, "User card is showing");
            return;
        }

        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                String callNumber = null;
                if (callIntent != null) {
                    // The second lookup key comes from the call Intent when there is one, and
                    // otherwise from ContactUtils.getCurrentMobile2(). The country code is
                    // stripped before the lookup.
                    callNumber = CallIntentParser.getNumberFromIntent(ListenPhoneService.this, callIntent);
                }
                if (TextUtils.isEmpty(callNumber)) {
                    callNumber = ContactUtils.getCurrentMobile2();
                }
                callNumber = PhoneNumberFormatter.stripCountryCode(callNumber);
                CloudContactManager.getInstance().getUserInfoCardByCode(phoneNumber, callNumber, new ConfCallbacks.StateCallback<UserInfoCard>() {

                    @Override
                    public void onSuccess(UserInfoCard userInfoCard) {
                        // A null card, or a uid of zero or less, counts as no match and shows
                        // nothing.
                        if (userInfoCard == null || userInfoCard.uid <= 0) {
                            Logger3.info("tele_conf", TAG, "Invalid user card");
                            return;
                        }
                        Tracker2.getInstance().ctrlClicked(null, "tele_syscall_namecard_show_click", null);
                        CallInfo callInfo = new CallInfo();
                        ConfAutoAnswer.getInstance().showContactCard(callInfo.fromUserInfoCard(userInfoCard, phoneNumber));
                    }

                    @Override
                    public void onFailure(String errorCode, String message, Throwable ex) {
                        Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"Get caller card error ", errorCode, ",", message}));
                    }
                });
            }
        });
    }

    /**
     * When neither flag three nor an ongoing conference is set, it fetches the conference with the
     * current uid as callee on a new thread and shows the calling card once that succeeds.
     * Otherwise it shows the card at once and clears flag three, so flag three skips exactly one
     * fetch.
     */
    private void pullConferenceInfo() {
        ConferenceManager conf = ConferenceManager.getInstance();
        if (!conf.isFlagThree() && !conf.isConfOnGoing()) {
            ActivityUtils.newThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    ConferenceObject pullConferenceObject = new ConferenceObject();
                    pullConferenceObject.calleeId = ContactUtils.getCurrentUid2();
                    ConferenceManager3.getInstance().pullConference(pullConferenceObject.toIDLModel(), new ConfCallbacks.DataCallback<ConferenceModel>() {
                        @Override
                        public void onSuccess(ConferenceModel conferenceModel) {
                            // Accepts a response whose code is null or 200, and only while an
                            // activity is alive.
                            if (conferenceModel != null && (null == conferenceModel.code || conferenceModel.code == 200)
                                    && ActivityUtils.isActivityAlive(null)) {
                                //只拉去一次，不轮询
                                ConferenceManager conferenceManager = ConferenceManager.getInstance();
                                // Checked again because a conference may have started while the
                                // request was in flight; returning here keeps it from being
                                // overwritten.
                                if (conferenceManager.isConfOnGoing()) {
                                    return;
                                }

                                ConferenceObject conferenceObject = new ConferenceObject();

                                conferenceObject.fromIDLModel(conferenceModel);
                                conferenceManager.setConference(conferenceObject);

                                Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"pullConference info is ",
                                        String.valueOf(conferenceObject.callerId), ", ",
                                        conferenceObject.callerNick, ", ",
                                        String.valueOf(conferenceObject.conferenceId)}));

                                // Reads currentNumber when the callback runs, which may be a later
                                // call's number if another ringing event came in meanwhile.
                                ConfAutoAnswer.getInstance().showPhoneCallingCard(currentNumber);
                            }
                        }

                        @Override
                        public void onFailure(String error, String reason, Throwable e) {
                            Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"pullConference fail  ", error, ", reason ", reason}));
                            // On failure, the calling float view is dismissed.
                            BaseFloatView.dismissByClass(ConfPhoneCallingFloatView.class);
                        }
                    });

                }
            });
        } else {
            ConfAutoAnswer.getInstance().showPhoneCallingCard(currentNumber);
            conf.setFlagThree(false);
        }

    }

    /**
     * Returns false when a valid conference was started by the current user and the number is not
     * a ConfAutoAnswer contact number, and also when there is no network. Otherwise the result is
     * whether the conference is valid. For example, a valid self-started conference, a contact
     * number and a working network give true.
     */
    private boolean isVoIPCall(String incomingNumber) {
        ConferenceManager conf = ConferenceManager.getInstance();

        if (conf.isValid() && conf.getCallerId() == ContactUtils.getCurrentUid2() && !ConfAutoAnswer.getInstance().isContactNumber(incomingNumber)) {
            return false;
        }
        if (!ActivityUtils.isNetworkConnected(null)) {
            return false;
        }
        ConferenceManager conferenceManager2 = ConferenceManager.getInstance();
        return conf.isValid() || conferenceManager2.isValid();
    }

    /**
     * Uses the expression from ConfAutoAnswer when present, else PHONE_NUMBER_PATTERN, and needs
     * the whole number to match. A bad expression throws PatternSyntaxException, an
     * IllegalArgumentException, which is logged and gives false.
     */
    private boolean isMatchingNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String phoneRegex = ConfAutoAnswer.getInstance().getNumExp();
        if (TextUtils.isEmpty(phoneRegex)) {
            phoneRegex = PHONE_NUMBER_PATTERN;
        }
        try {
            Pattern pattern = Pattern.compile(phoneRegex);
            Matcher matcher = pattern.matcher(phoneNumber);
            if (matcher.matches()) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            Logger6.error(TAG, e);
        } catch (RuntimeException e) {
            //抛出各种runtime异常，忽略
        }
        return false;
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm `second` seconds from now that starts this service. A zero
     * or negative value gives a time that is now or past, which AlarmManager delivers straight
     * away.
     */
    public static void scheduleAlarm(Context context, int second) {
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.SECOND, second);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), createServicePendingIntent(context));
    }


    private static PendingIntent createServicePendingIntent(Context context) {
        Intent intent = new Intent(context, ListenPhoneService.class);
        // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier PendingIntent for this
        // service, so an alarm still holding that one no longer starts it.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_CANCEL_CURRENT, false));
        return pendingIntent;
    }

    private void sendRingingBroadcast() {
        Intent ringingIntent = new Intent("com.workapp.teleonf.phonecall.ringing");
        // LocalBroadcastManager delivers only to receivers registered with it inside this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(ringingIntent);
    }

    private void sendHangupBroadcast(boolean isCallingUI) {
        Intent hangupIntent = new Intent("com.workapp.teleonf.hangup");
        // The extra is 1 from the ringing path for known contact numbers and 0 from the idle path.
        hangupIntent.putExtra("calling_operation", isCallingUI ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(hangupIntent);
    }

    /**
     * Reports only when the raw number is non-empty and ConfAutoAnswer holds card info. The number
     * is flagged invalid when PhoneNumberUtils rejects it, when it is longer than 12 characters,
     * or when it differs from a non-empty expected showNumber. For example, with showNumber
     * "+1234" and incoming "+1299", invalid is true.
     */
    private void reportRingNumber(final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        CallInfo callInfo = ConfAutoAnswer.getInstance().getCardInfo();
        if (callInfo == null) {
            return;
        }

        boolean invalidNumber = !PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
        if (!invalidNumber && phoneNumber.length() > MAX_NUMBER_LENGTH) {
            invalidNumber = true;
        }
        if (!invalidNumber && !TextUtils.isEmpty(callInfo.showNumber) && !phoneNumber.equals(callInfo.showNumber)) {
            invalidNumber = true;
        }
        String expectedNum = callInfo.showNumber;
        String uuid = callInfo.extendField;
        long currentTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("invalid", Boolean.toString(invalidNumber));
        params.put("time", Long.toString(currentTime));
        if (!TextUtils.isEmpty(phoneNumber)) {
            params.put("incomingNumber", phoneNumber);
        }
        if (!TextUtils.isEmpty(expectedNum)) {
            params.put("expectedNum", expectedNum);
        }
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
        Tracker2.getInstance().ctrlClicked(null, "meeting_incall_ring_number", params);
    }

    /**
     * Decides on a worker thread whether a conference VoIP call is in progress: logged in,
     * conference ongoing and isVoIPCall true. Only an off-hook event writes that result to flag
     * four. When the result is true, it posts to the main thread to hide the notification and, if
     * flag four is set, invite users. Because idle keeps the flag from off-hook, the invite can
     * run on both events.
     */
    private void updateConferenceState(final boolean offHook, final String number) {
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                boolean isMCVoIPCallNow = false;
                if (AppContextHolder.getInstance().getSession().isLoggedIn() && ConferenceManager.getInstance().isConfOnGoing() && isVoIPCall(number)) {
                    isMCVoIPCallNow = true;
                }

                if (offHook) {
                    if (isMCVoIPCallNow) {
                        ConferenceManager.getInstance().setFlagFour(true);
                    } else {
                        ConferenceManager.getInstance().setFlagFour(false);
                    }
                }

                if (isMCVoIPCallNow && mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TeleNotificationListenerProxy.getInstance().onHide();

                            // Flag four is read on the main thread when the post runs, not when it
                            // was scheduled.
                            if (ConferenceManager.getInstance().isFlagFour()) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isFromService", true);
                                TeleMainInterfaceProxy.getInstance().inviteUsers(ListenPhoneService.this, null, bundle);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called on both off-hook and idle, so no ringing-time card stays on screen once the call is
     * answered or ended.
     */
    private void dismissFloatViews() {
        BaseFloatView.dismissByClass(ConfPhoneCallingFloatView.class);
        BaseFloatView.dismissByClass(ContactFloatView.class);
    }
}
