/*
 * Runs the waiting screen shown while an outgoing call is set up, either a free tele call or a
 * company-number biz call, as chosen by the conf_call_be_biz_call argument. onCreate reads the
 * arguments, consumes the one-shot call request in ConferenceState, and registers a local ringing
 * broadcast and an SDK status listener; onActivityCreated then loads the callee's profile and card
 * and starts the call. Sending a create request arms a 12 s network check and a 30 s line timeout
 * on the shared handler. The server answer, those timers, the listeners or the cancel button end
 * the screen by finishing the host activity, opening a retry or system-call page, or handing a
 * VoIP switch to the host's StateListener, with creatingCall, callerUuid and bizBusinessId as the
 * state these paths share.
 */
package com.alibaba.android.teleconf.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.views.label.ColorLabelTextView;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallCancelModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.IspTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatStatusChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.alibaba.android.teleconf.sdk.objects.TeleChatObject;
import com.alibaba.android.teleconf.widget.ShimmerFrameLayout;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import taurus.AppContextHolder;
import taurus.ListenerRegistry;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.Logger2;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.ConferenceState;
import taurus.StateListener;
import taurus.ContactUtils;
import taurus.CallResultReporter;
import taurus.CallRingReporter;
import taurus.TeleConfManager;
import taurus.ConfAutoAnswer;
import taurus.VoipCallManager;
import taurus.CloudContactManager;
import taurus.ConferenceManager3;
import taurus.ConfSdk;
import taurus.ConfCallbacks;
import taurus.DateTextFormatter;
import taurus.ConferenceDialogs;
import taurus.MainThreadHandler3;

/**
 * The host activity must implement StateListener, because onAttach casts it. Every outcome ends by
 * finishing that activity rather than by removing this fragment.
 */
public class TeleConfWaitingFragment extends DingtalkBaseFragment {
    private static final String TAG = TeleConfWaitingFragment.class.getSimpleName();
    /**
     * Delay before timeoutRunnable judges the line as failed when no call is active. At 30 000 ms
     * it fires 18 s after the network check.
     */
    private static final int CREATE_TIMEOUT_MS = 30 * 1000;
    /**
     * Delay before netTimeoutRunnable checks whether the create request has been answered; it is
     * the first of the two timers to fire.
     */
    private static final int NET_CHECK_DELAY_MS = 12 * 1000; // 12s
    /**
     * Pause before finishing the page after a ringing broadcast, a matching status event or a
     * cancel tap.
     */
    private static final int RETURN_DELAY_MS = 2 * 1000;

    private static final int SHIMMER_DURATION_MS = 4000;    // 4s扫一次

    /**
     * Values of uiState. STATE_PREPARING comes from the conf_preparing message and leads to a
     * create that asks the server to detect VoIP; STATE_CALLING comes from conf_calling and skips
     * that detection; STATE_NET_ERROR is set by the 12 s check.
     */
    private static final int STATE_PREPARING = 0;
    private static final int STATE_CALLING = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_NET_ERROR = 3;

    /**
     * Values of the status field in the meeting_overtime_click statistic, telling whether the
     * create request (net) or the line (line) timed out.
     */
    private static final String STATUS_NET = "net";
    private static final String STATUS_LINE = "line";

    /**
     * actType recorded in the biz call failure alarm.
     */
    private static final String TYPE_PERMISSION = "permission";
    /**
     * Server code for a successful create; a missing code is treated as success as well.
     */
    private static final int SUCCESS_CODE = 200;

    private static final int REQUEST_TIMEOUT_MS = 10 * 1000;
    private long userId;
    private String userMobile;
    private String userName;
    private String mediaId;
    /**
     * True from the moment a create request is sent until its callback runs or the user cancels.
     * It blocks a second create, and it tells the 12 s check whether the server has answered yet.
     */
    private boolean creatingCall = false;
    private int uiState = STATE_PREPARING;

    /**
     * Server's canSystemCall flag from a successful tele create, handed to the retry page as
     * conf_voip_to_pstn. It stays false for biz calls.
     */
    private boolean canSystemCall = false;
    private String conversationId;
    /**
     * Call uuid returned by a tele create; status events are matched against it and cancelTeleCall
     * sends it.
     */
    private String callerUuid;
    private String callerNumber;
    /**
     * Time the latest create request was sent, attached to statistics and alarms as ts.
     */
    private long startTime;

    //以下是biz电联相关字段
    private boolean isBizCall;  // 是公司号专属电话
    private String bizOrgMediaId;
    /**
     * Company number info from the arguments. A biz call needs it both for the cancel tip and to
     * build the create request, and createBizCall returns early without it.
     */
    private TelBizNumInfo bizCallInfo;
    private String bizBusinessId;  //这个是拨号后返回的唯一标识
    private boolean voipCanSupport;
    /**
     * Set when the user profile has userType 10; forwarded to the system-call page for biz calls.
     */
    private boolean isBizVip;
    /**
     * Title and organisation from the user info card, kept so navigateSystemCall and navigateRetry
     * can forward them.
     */
    private String positionTitle;
    private String companyName;
    /**
     * Set when onCreate rejected the call, so that onActivityCreated skips loading and dialing.
     */
    private boolean finishOnCreate = false;

    /**
     * Last numeric code parsed from a failure. A code that is empty or unparseable leaves the
     * previous value in place.
     */
    private int errorCode = SUCCESS_CODE;

    /**
     * Shared handler that carries both timers and every posted or delayed finish. onDestroy
     * removes only the two timers from it.
     */
    private Handler handler = MainThreadHandler3.getHandler();

    /**
     * Host activity cast in onAttach and cleared in onDetach; goToVoip reports through it.
     */
    private StateListener stateListener = null;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Receiver for the in-process ringing broadcast, created in registerCallListeners and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver ringingReceiver;

    /**
     * Wrapped status listener registered with ConfSdk; the same object is unregistered in
     * onDestroy.
     */
    private ListenerRegistry.BundleListener eventListener;
    private ShimmerFrameLayout shimmerView =  null;

    private String agentId;

    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView positionView;

    private TextView companyView;
    private View labelsLayout;
    private ColorLabelTextView labelFirstView;
    private ColorLabelTextView labelSecondView;

    private View controlLayout;
    private View cancelView;
    private ImageView cancelIconView;
    private TextView cancelTipView;
    private TextView privacyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be read first, because both the validity check and the call type depend
        // on them.
        readArguments();

        boolean isInvalidInfo = isInvalidCallState();
        // The call request flag in ConferenceState is one-shot. It is cleared below once consumed,
        // so a fragment created again later finds it false and closes instead of dialing a second
        // time.
        boolean needCall = ConferenceState.getInstance().isActive();
        if (!needCall || isInvalidInfo) {
            final String autoFailed = StringUtils2.concat(new String[]{"The call is from auto/user invalid: ", String.valueOf(needCall), ",", String.valueOf(isInvalidInfo)});
            Logger3.log("tele_conf", TAG, autoFailed);
            // Marks the early exit so that onActivityCreated does not start a call for a page that
            // is already finishing.
            finishOnCreate = true;
            finishPage();
            return;
        }

        finishOnCreate = false;
        ConferenceState.getInstance().setActive(false);

        Logger3.log("tele_conf", TAG, "waiting fragment onCreate");

        // Listeners are registered here, before startCall runs in onActivityCreated, so events for
        // the new call have a receiver from the start.
        registerCallListeners();
    }

    private boolean isInvalidCallState() {
        // A biz call can dial a bare number, so it is invalid only when it has neither a positive
        // userId nor a mobile number; a tele call always needs userId > 0. For example, userId 0
        // with a mobile number passes as a biz call but fails as a tele call.
        return isBizCall ? (userId <= 0 && TextUtils.isEmpty(userMobile)) : (userId <= 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initViews works on mFragmentView as left by super.onCreateView and returns early if it
        // is null.
        initViews(mFragmentView);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dialing waits until this point so that the views bound in onCreateView, including the
        // shimmer, exist when updateUiState runs.
        if (!finishOnCreate) {
            Logger3.log("tele_conf", TAG, "onActivityCreated");
            loadUserInfo();
            startCall();
        }
    }

    private void startShimmer() {
        // Resets the shimmer before applying the 4 000 ms sweep and repeat mode, so every start
        // uses the same settings.
        shimmerView.resetDefaults();
        shimmerView.setDuration(SHIMMER_DURATION_MS);
        shimmerView.setRepeatMode(1);
        shimmerView.startShimmer();
    }

    public void stopShimmer() {
        shimmerView.stopShimmer();
    }

    @Override
    public void onDestroy() {
        // Clears the callee before teardown; after this, isInvalidCallState reports the call as
        // invalid.
        userId = 0;
        userMobile = null;
        // Both fields are null when onCreate returned early, so this check skips the unregister in
        // that case.
        if (localBroadcastManager != null && ringingReceiver != null) {
            localBroadcastManager.unregisterReceiver(ringingReceiver);
            ringingReceiver = null;
            localBroadcastManager = null;
        }

        // Removes the two create timers so neither fires on a destroyed page. The anonymous
        // delayed finishes posted elsewhere stay queued, but finishPage ignores them once
        // isDestroyed is true.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacks(netTimeoutRunnable);
        }

        if (eventListener != null) {
            ConfSdk.getInstance().removeListener(eventListener);
            eventListener = null;
        }

        // Resets the auto-answer settings that a successful create stored.
        ConfAutoAnswer.getInstance().reset();
        Logger3.log("tele_conf", TAG, "waiting fragment onDestroy");
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If a listener is still set, a second attach closes the page instead of replacing the
        // listener.
        if (stateListener != null) {
            Logger3.log("tele_conf", TAG, "return when onAttach");
            finishPage();
            return;
        }
        // A host activity that does not implement StateListener makes this cast throw
        // ClassCastException.
        stateListener = (StateListener) activity;
        Logger3.log("tele_conf", TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger3.log("tele_conf", TAG, "onDetach");
        // With the listener cleared, goToVoip does nothing after detach.
        stateListener = null;
    }

    @Override
    public int getLayoutId() {
        return ResourceIds4.LayoutRes.activity_teleconf_waiting_for_call_v4;
    }

    @Override
    public String getPageName() {
        return "a21hs.b61743576";
    }

    @Override
    public String getPageSpmCnt() {
        return "TeleCall_Conf";
    }

    private void readArguments() {
        // Without arguments every field keeps its default. That makes isInvalidCallState report an
        // invalid call, and onCreate then finishes the page.
        if (mFragmentArgs == null) {
            return;
        }

        userId = mFragmentArgs.getLong("user_id", 0);
        userMobile = mFragmentArgs.getString("user_mobile");
        userName = mFragmentArgs.getString("user_name");
        mediaId = mFragmentArgs.getString("media_id");
        voipCanSupport = mFragmentArgs.getBoolean("conf_voip_can_support");
        isBizCall = mFragmentArgs.getBoolean("conf_call_be_biz_call");
        bizOrgMediaId = mFragmentArgs.getString("conf_biz_call_org_media_id");
        bizCallInfo = (TelBizNumInfo)(mFragmentArgs.getParcelable("conf_call_biz_call_info"));

        // message selects the starting state; any other value leaves uiState at STATE_PREPARING.
        // The local uiState shadows the field, hence this.uiState below.
        String uiState = mFragmentArgs.getString("message");
        agentId = mFragmentArgs.getString("conf_agentId");
        if ("conf_preparing".equals(uiState)) {
            this.uiState = STATE_PREPARING;
            // conversation_id is read only in the preparing case and becomes the cid of the tele
            // chat request.
            conversationId = mFragmentArgs.getString("conversation_id", null);
        } else if ("conf_calling".equals(uiState)) {
            this.uiState = STATE_CALLING;
        }
    }

    private void initViews(View fragmentView) {
        if (fragmentView == null) {
            return;
        }

        avatarView = fragmentView.findViewById(ResourceIds4.IdRes.user_avatar);
        // Requests the avatar image at twice the default size.
        avatarView.setTFSImageSize(AvatarImageView.DEFAULT_IMAGE_SIZE * 2);
        nickView = fragmentView.findViewById(ResourceIds4.IdRes.user_nick);
        positionView = fragmentView.findViewById(ResourceIds4.IdRes.user_position);
        companyView = (TextView) fragmentView.findViewById(ResourceIds4.IdRes.user_company);
        labelsLayout = fragmentView.findViewById(ResourceIds4.IdRes.users_labels);
        labelFirstView = (ColorLabelTextView) fragmentView.findViewById(ResourceIds4.IdRes.users_label_first);
        labelSecondView = (ColorLabelTextView) fragmentView.findViewById(ResourceIds4.IdRes.users_label_second);
        shimmerView = fragmentView.findViewById(ResourceIds4.IdRes.shimmer_view_container);
        controlLayout = fragmentView.findViewById(ResourceIds4.IdRes.user_control_layout);
        cancelTipView = fragmentView.findViewById(ResourceIds4.IdRes.user_cancel_tip);
        cancelIconView = fragmentView.findViewById(ResourceIds4.IdRes.user_cancel_calling_icon);
        privacyView = (TextView)fragmentView.findViewById(ResourceIds4.IdRes.privacy_msg);

        cancelView = fragmentView.findViewById(ResourceIds4.IdRes.user_cancel_calling);
        // One cancel button serves both call types and dispatches on isBizCall.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBizCall) {
                    cancelBizCall();
                } else {
                    cancelTeleCall();
                }
            }
        });
        // Dims the cancel icon while it is pressed and restores it on release. Returning false
        // lets the click listener still receive the tap.
        cancelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == motionEvent.ACTION_DOWN){
                    cancelIconView.setAlpha(0.4f);
                } else if (motionEvent.getAction() == motionEvent.ACTION_UP){
                    cancelIconView.setAlpha(1f);
                }
                return false;
            }
        });

        // With no name, the mobile number is both shown and stored as userName, so the avatar and
        // the later pages receive it too.
        if (!TextUtils.isEmpty(userName)) {
            nickView.setText(userName);
        } else {
            userName = userMobile;
            nickView.setText(userName);
        }
        avatarView.showAvatar(userName, mediaId);

        // Biz calls show the carrier tip; tele calls show the international call tip and hide the
        // privacy line.
        if (isBizCall) {
            showBizCallTip();
        } else {
            showPstnTip();
        }

        // Hides the host toolbar when the base class has an action bar and the host is a
        // BaseUIActivity.
        if (mActionBar != null && getActivity() != null) {
            if (getActivity() instanceof BaseUIActivity) {
                ((BaseUIActivity) getActivity()).hideToolbar();
            }
        }
    }

    private void registerCallListeners() {
        // Closes the page when the system phone call comes back.
        ringingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any ringing broadcast finishes the page 2 s later; the broadcast is not checked
                // against the current call.
                if ("com.workapp.teleonf.phonecall.ringing".equals(intent.getAction())) {
                    Logger3.log("tele_conf", "free_call", "receive a call back at " +
                            DateTextFormatter.formatTime(System.currentTimeMillis()));
                    // 系统电话回来了，电联fragment退出
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishPage();
                        }
                    }, RETURN_DELAY_MS);
                }
            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent inside the app process
        // reach the receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext());
        IntentFilter intentFilter = new IntentFilter("com.workapp.teleonf.phonecall.ringing");
        localBroadcastManager.registerReceiver(ringingReceiver, intentFilter);

        // The listener is wrapped by EventButler.newCallback together with the activity, then
        // registered with ConfSdk; onDestroy unregisters this same wrapped object.
        eventListener = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).
                newCallback(new ListenerRegistry.BundleListener() {
                    @Override
                    public void onBundleEvent(ListenerRegistry.BundleEvent event) {
                        // 2004: tele chat status changed
                        if (event == null || event.type != 2004) {
                            return;
                        }

                        if (!(event.data instanceof TeleChatStatusChangedModel)) {
                            return;
                        }

                        // Events can still arrive after teardown; a destroyed page ignores them.
                        if (isDestroyed()) {
                            return;
                        }

                        TeleChatStatusChangedModel statusChangedModel = (TeleChatStatusChangedModel) event.data;
                        String action = statusChangedModel.action;
                        String uuid = statusChangedModel.uuid;

                        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(uuid)) {
                            return;
                        }

                        Logger3.log("tele_conf", "free_call", "receive a status notification: action "
                                + action + ", uuid " + uuid + " at "
                                + DateTextFormatter.formatTime(System.currentTimeMillis()));

                        // One listener serves both call types, so the uuid may match either the
                        // tele callerUuid or the biz bizBusinessId. Answer, hangup and bye all
                        // close the page after 2 s, and other actions are ignored. Before a create
                        // succeeds both ids are null, so no event matches.
                        if ((TextUtils.equals(uuid, callerUuid) || TextUtils.equals(uuid, bizBusinessId))
                                && (action.equals("caller-answer")
                                || action.equals("caller-hangup")
                                || action.equals("caller-bye"))) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishPage();
                                }
                            }, RETURN_DELAY_MS);
                        }
                    }
                }, ListenerRegistry.BundleListener.class, getActivity());
        ConfSdk.getInstance().addListener(eventListener);
    }

    /**
     * Runs 30 s after a create request unless a failure or a VoIP switch removed it. On a normal
     * success it stays armed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed()) {
                return;
            }

            // Line exception, create call time out
            if (!ActivityUtils.isCallActive(null)) {
                // When no system call is active after 30 s, this branch records the overtime
                // statistic with status line, raises a timeout alarm typed by call kind, and opens
                // the retry page with retry type 1.
                Logger3.log("tele_conf", TAG, "Line exception");

                HashMap<String, String> args = new HashMap<String, String>();
                args.put("status", STATUS_LINE);
                args.put("uuid", callerUuid);
                args.put("ts", Long.toString(startTime));
                Tracker2.getStatistics().ctrlClicked("meeting_overtime_click", args);

                //电联拨号超时告警
                TeleConfAlarmHelper.AlarmAction alarmAction = new TeleConfAlarmHelper.AlarmAction();
                alarmAction.alarmType = isBizCall ? TeleConfAlarmHelper.AlarmType.TYPE_BIZ_CALL_TIMEOUT : TeleConfAlarmHelper.AlarmType.TYPE_FREE_CALL_TIMEOUT;
                // callerUuid is set only by tele creates, so a biz call's alarm falls back to an
                // empty id.
                alarmAction.id = TextUtils.isEmpty(callerUuid) ? "" : callerUuid;
                alarmAction.actTime = startTime;
                alarmAction.actType = STATUS_LINE;
                TeleConfAlarmHelper.getInstance().reportAction(alarmAction);

                // canSystemCall becomes the retry page's conf_voip_to_pstn flag.
                navigateRetry(canSystemCall, 1);
            }

            // The page finishes in both cases, so an active call also ends the waiting screen at
            // 30 s.
            finishPage();
        }
    };

    /**
     * Runs 12 s after a create request, before timeoutRunnable, unless a failure or a VoIP switch
     * removed it.
     */
    private Runnable netTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed()) {
                return;
            }

            // creatingCall is false once the server has answered. In that case an active call just
            // closes the page, and no active call switches to STATE_NET_ERROR, for which
            // updateUiState starts no shimmer.
            if (!creatingCall) {
                if (ActivityUtils.isCallActive(null)) {
                    finishPage();
                } else {
                    uiState = STATE_NET_ERROR;
                    updateUiState();
                }
                return;
            }

            // Net exception, create call time out
            Logger3.log("tele_conf", TAG, "Net exception");

            // Still creating after 12 s means the request is treated as lost: the overtime
            // statistic is recorded with status net, and the retry page opens with retry type 0.
            // timeoutRunnable stays queued until onDestroy removes it.
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("status", STATUS_NET);
            args.put("ts", Long.toString(startTime));
            Tracker2.getStatistics().ctrlClicked("meeting_overtime_click", args);

            navigateRetry(canSystemCall, 0);
            finishPage();
        }
    };

    /**
     * Starts two independent requests. Neither blocks dialing, and each one only updates fields or
     * views whenever it arrives.
     */
    private void loadUserInfo() {
        if (userId <= 0) {
            return;
        }

        // The profile only feeds isBizVip, which navigateSystemCall passes on for biz calls.
        ContactUtils.fetchUserProfile(userId, Tracker2.wrapCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object profile) {
                handleUserProfile((UserProfileObject)profile);
            }

            private void handleUserProfile(UserProfileObject userProfileObject) {
                if (userProfileObject == null) {
                    return;
                }

                // 判断用户是否为vip用户
                if (userProfileObject.userType == 10) {
                    isBizVip = true;
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String errorCode, String reason) {
                // A failed profile load clears the VIP flag.
                isBizVip = false;
            }
        },DataCallback.class,getActivity()));

        // The card supplies the title and organisation shown under the name.
        CloudContactManager.getInstance().getUserInfoCard(userId, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<UserInfoCard>() {
            @Override
            public void onSuccess(UserInfoCard result) {
                // Views are touched only while the activity is alive; a null card changes nothing.
                if (result == null || !ActivityUtils.isActivityAlive(getActivity())) {
                    Logger3.log("tele_conf", TAG, "Get user card info no show");
                    return;
                }

                String userPostion = result.title;
                String company = result.orgName;

                // An empty title or organisation hides its row. A non-empty one is shown and kept
                // for the navigation extras.
                if (TextUtils.isEmpty(userPostion)) {
                    positionView.setVisibility(View.GONE);
                } else {
                    positionView.setVisibility(View.VISIBLE);
                    positionView.setText(userPostion);
                    positionTitle = userPostion;
                }

                if (TextUtils.isEmpty(company)) {
                    companyView.setVisibility(View.GONE);
                } else {
                    companyView.setVisibility(View.VISIBLE);
                    companyView.setText(company);
                    companyName = company;
                }

                Logger3.log("tele_conf", TAG, "User position " + userPostion + " company " + company);
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable throwable) {
                Logger3.log("tele_conf", TAG, "Get user card info " + errorCode + " " + reason);
            }
        }, ConfCallbacks.StateCallback.class, getActivity()));
    }

    /**
     * Called for external contacts after a successful biz create, and labels replace the position
     * row. With two or more labels the first two fill the two views and the rest are ignored; with
     * one label the second view is hidden. A label whose color is null keeps the view's current
     * text color.
     */
    private void showLabels(List<LabelModel> resultList){
        // Skips an empty list, and skips the update once the page is destroyed, detached or
        // without an activity.
        if (resultList != null && !resultList.isEmpty() && !isDestroyed() && !isDetached() && getActivity() != null) {
            labelsLayout.setVisibility(View.VISIBLE);
            positionView.setVisibility(View.GONE);

            if (resultList.size() >= 2) {
                labelFirstView.setVisibility(View.VISIBLE);
                labelSecondView.setVisibility(View.VISIBLE);

                LabelModel model = resultList.get(0);
                if (model != null) {
                    labelFirstView.setText(model.name);
                    if (model.color != null) {
                        labelFirstView.setTextColor(model.color);
                    }
                }

                model = resultList.get(1);
                if (model != null) {
                    labelSecondView.setText(model.name);
                    if (model.color != null) {
                        labelSecondView.setTextColor(model.color);

                    }
                }
            } else {
                labelFirstView.setVisibility(View.VISIBLE);
                labelSecondView.setVisibility(View.GONE);

                LabelModel model = resultList.get(0);
                if (model != null) {
                    labelFirstView.setText(model.name);
                    if (model.color != null) {
                        labelFirstView.setTextColor(model.color);
                    }
                }
            }
        }
    }

    /**
     * Starts the shimmer in STATE_PREPARING, and in STATE_CALLING while a create is in flight. No
     * state stops it, so a shimmer started when the create was sent keeps running after the
     * success path sets STATE_CALLING.
     */
    private void updateUiState() {
        Logger3.log("tele_conf", TAG, "Conf ui state " + uiState);

        // 打开闪烁动画的条件:
        if (uiState == STATE_PREPARING) {
            startShimmer();
        } else if (uiState == STATE_CALLING) {
            if (creatingCall) {
                startShimmer();
            }
        }
    }

    /**
     * Without bizCallInfo, the tip keeps its layout default.
     */
    private void showBizCallTip() {
        if (bizCallInfo == null) {
            return;
        }

        if (isBizCall) {
            Drawable drawable = null;
            String tip=null;
            String ispName = "";
            // A positive mNumType is compared with the three IspTypeEnum values to pick the
            // carrier name for the formatted tip, and only the CHINA_UNICOM match also sets a
            // logo. A type of zero or below shows the plain cancel tip.
            if (bizCallInfo.mNumType > 0){
                if (bizCallInfo.mNumType == IspTypeEnum.CHINA_MOBILE.valueOf()){
                    ispName = getString(ResourceIds4.StringRes.dt_conference_isp_china_mobile);
                }else if (bizCallInfo.mNumType == IspTypeEnum.CHINA_TELECOM.valueOf()){
                    ispName = getString(ResourceIds4.StringRes.dt_conference_isp_china_telecom);
                }else if (bizCallInfo.mNumType == IspTypeEnum.CHINA_UNICOM.valueOf()){
                    ispName = getString(ResourceIds4.StringRes.dt_conference_isp_china_unicom);
                    drawable = getResources().getDrawable(ResourceIds4.DrawableRes.conf_biz_call_unicom_loge_icon);
                }
                tip = getString(ResourceIds4.StringRes.and_conf_biz_call_isp_tip, ispName);
                cancelTipView.setText(tip);
            } else {
                cancelTipView.setText(ResourceIds4.StringRes.conf_txt_calling_cancel_tip);
            }

            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. The padding of 8 is in pixels.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                cancelTipView.setCompoundDrawables(drawable, null, null, null);
                cancelTipView.setCompoundDrawablePadding(8);
            }
        }
    }

    //Pstn提供 国际号码拨打提示
    private void showPstnTip() {
        // For tele calls the privacy line stays hidden; the biz create success path is the only
        // place that shows it.
        if (!isBizCall) {
            cancelTipView.setText(ResourceIds4.StringRes.dt_conf_calling_international_call_txt);
            privacyView.setVisibility(View.GONE);
        }
    }

    private int randomRetryCount() {
        return (new Random().nextInt(6) % 4) + 3;
    }

    private void startCall() {

        if (ActivityUtils.isCallActive(null)) {
            finishPage();
            return;
        }

        // Biz calls ignore uiState. Tele calls starting from STATE_PREPARING ask the server to
        // detect VoIP, and those starting from STATE_CALLING do not.
        if (isBizCall) {
            createBizCall();
        } else {
            if (uiState == STATE_PREPARING) {
                createTeleCall(false);
            } else {
                createTeleCall(true);
            }
        }
    }

    /**
     * Sends the biz create request, arms both timers, and routes the answer to the calling state,
     * the system-call page, a reason dialog or the retry page.
     */
    private void createBizCall() {
        if (getActivity() == null || bizCallInfo == null) {
            return;
        }

        if (isInvalidCallState()) {
            return;
        }

        // Guards against a second create while one is in flight, for example if startCall runs
        // twice.
        if (creatingCall) {
            Logger3.log("tele_conf", TAG, "Creating call is running.");
            return;
        }

        // Set before updateUiState so that the shimmer starts whether uiState is preparing or
        // calling.
        creatingCall = true;
        updateUiState();

        // Both timers are armed before the request is sent. netTimeoutRunnable checks for an
        // answer 12 s later, and timeoutRunnable checks for an active call 30 s later.
        handler.postDelayed(timeoutRunnable, CREATE_TIMEOUT_MS);
        handler.postDelayed(netTimeoutRunnable, NET_CHECK_DELAY_MS);

        final BizCallCreateModel bizCallCreateModel = new BizCallCreateModel();
        bizCallCreateModel.calleeUid = userId;
        bizCallCreateModel.bizCallNum = bizCallInfo.mNumber;
        bizCallCreateModel.orgId = bizCallInfo.mOrgId;
        // 提供的电话号码
        if (!TextUtils.isEmpty(userMobile)) {
            // A supplied mobile number is sent together with source 1.
            bizCallCreateModel.calleeMobile = userMobile;
            bizCallCreateModel.source = 1;
        }
        if (!TextUtils.isEmpty(agentId)) {
            bizCallCreateModel.agentId = agentId;
        }

        Logger3.log("tele_conf", "free_call", "create biz call to " +
                bizCallCreateModel.calleeUid );
        // Recorded just before sending, so ts in later statistics and alarms marks the request
        // time.
        startTime = System.currentTimeMillis();
        ConferenceManager3.getInstance().createBizCall(bizCallCreateModel,
                ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<BizCallResultModel>() {

                    @Override
                    public void onSuccess(BizCallResultModel result) {
                        creatingCall = false;

                        // Success means a non-null result whose nested result or code is missing
                        // or equals 200. For example, code 400066 falls through to onFailure with
                        // "400066" as the code text.
                        if (result != null && (result.result == null || result.result.code == null || result.result.code.intValue() == SUCCESS_CODE)) {
                            errorCode = SUCCESS_CODE;
                            // View changes are posted to the handler: the state becomes
                            // STATE_CALLING, external-contact labels are shown, and the server's
                            // tip message appears in the privacy line.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    uiState = STATE_CALLING;
                                    updateUiState();

                                    if (result.isExtContact != null && result.isExtContact) {
                                        showLabels(result.labelList);
                                    }

                                    if (!TextUtils.isEmpty(result.tipMsg)) {
                                        privacyView.setVisibility(View.VISIBLE);
                                        privacyView.setText(result.tipMsg);
                                    }
                                }
                            });

                            // bizBusinessId is the id that status events and cancelBizCall rely
                            // on. Both timers stay armed on this path.
                            bizBusinessId = result.businessId;
                            CallResultReporter.reportBizCallCreated(bizBusinessId);
                            // Prepares auto answer for the server's callback number.
                            ConfAutoAnswer.getInstance().setBizCallback(true, result.callbackNum);
                            Logger3.log("tele_conf", "free_call", "Create biz call success " + bizBusinessId );
                            return;
                        }
                        // A null result is reported as code 408 with a fixed reason, which later
                        // takes the retry branch. Otherwise the server code and cause are passed
                        // on.
                        onFailure(result != null && result.result != null ? String.valueOf(result.result.code) : "408",
                                result != null && result.result != null ? result.result.cause : "create failed, result is null",
                                null);
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable throwable) {
                        // Every failure clears creatingCall and reports failure 9 with the reason
                        // before it is classified.
                        creatingCall = false;

                        CallResultReporter.reportFailure(9, reason);

                        // An empty or non-numeric code leaves errorCode unchanged, so it may still
                        // hold SUCCESS_CODE or an earlier code.
                        try {
                            if (!TextUtils.isEmpty(code)) {
                                errorCode = Integer.parseInt(code);
                            }
                        } catch (NumberFormatException e) {
                        }
                        // 取消两个超时处理
                        handler.removeCallbacks(timeoutRunnable);
                        handler.removeCallbacks(netTimeoutRunnable);

                        Logger3.log("tele_conf", TAG, "Fail code " + code);
                        // Codes 400033–400040, 400045, 400066, 400065, 400052 and 400071–400073
                        // open the system-call page with the code and reason. Each checker records
                        // its own statistic when it matches, and the || chain stops at the first
                        // match, so at most one statistic is sent.
                        if (isRetryableError(errorCode) || isMinuteOutError(errorCode) || isMinuteInsideError(errorCode)
                                || isOutsideLimitError(errorCode) || handleBizError(errorCode)) {
                            navigateSystemCall(errorCode, reason);
                            finishPage();
                            return;
                        }

                        // Any other failure with a reason and a code other than 408 refreshes the
                        // preferred biz number info, shows the reason in a dialog whose button or
                        // cancel finishes the page, and raises a biz call failure alarm. When the
                        // activity is gone, a toast shows the reason instead.
                        if (!TextUtils.isEmpty(reason) && errorCode != 408) {
                            Logger3.log("tele_conf", TAG, "Update biz info : " + reason);
                            TeleConfManager.getInstance().updatePreferBizNumInfo(true, null);

                            if (ActivityUtils.isActivityAlive(getActivity())) {
                                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
                                View contentView = LayoutInflater.from(getActivity()).inflate(ResourceIds4.LayoutRes.layout_conf_dialog_view, null, false);
                                final TextView contentTV = (TextView) contentView.findViewById(ResourceIds4.IdRes.content_txt);
                                contentTV.setText(reason);
                                builder.setView(contentView);
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishPage();
                                            }
                                        });
                                    }
                                });
                                builder.setPositiveButton(ResourceIds4.StringRes.sure,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        finishPage();
                                                    }
                                                });
                                            }
                                        });
                                // Outside taps cannot dismiss the dialog; back still cancels it,
                                // which also finishes the page.
                                builder.show().setCanceledOnTouchOutside(false);

                            } else {
                                ActivityUtils.showToast(reason);
                            }

                            // 电联拨号回拨失败告警
                            TeleConfAlarmHelper.AlarmAction alarmAction = new TeleConfAlarmHelper.AlarmAction();
                            alarmAction.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_BIZ_CALL_FAIL;
                            // The alarm id falls back to empty when no businessId was received.
                            alarmAction.id = TextUtils.isEmpty(bizBusinessId) ? "" : bizBusinessId;
                            alarmAction.actTime = startTime;
                            alarmAction.actType = TYPE_PERMISSION;
                            alarmAction.actReason = reason;
                            TeleConfAlarmHelper.getInstance().reportAction(alarmAction);
                        } else {
                            // A failure with no reason, or with code 408, goes to the retry page
                            // with type 0.
                            navigateRetry(canSystemCall, 0);
                            finishPage();
                        }
                    }
                }, ConfCallbacks.StateCallback.class, getActivity()));
    }

    /**
     * Returns true for 400071, 400072 and 400073, recording a different statistic for each. Any
     * other code returns false and sends no event.
     */
    private boolean handleBizError(int code) {
        if (code != 400072 && code != 400071 && code != 400073) {
            return false;
        } else {
            if (code == 400073) {
                Tracker2.getStatistics().ctrlClicked("phone_launch_servicephone_minuteout_click");
            } else if (code == 400071) {
                Tracker2.getStatistics().ctrlClicked("bizcall_fixed_line_block_page_no_recharge_show");
            } else if (code == 400072) {
                Tracker2.getStatistics().ctrlClicked("bizcall_block_page_no_balance_show");
            }
            return true;
        }
    }

    /**
     * Cancels a biz call, and the page closes on every path.
     */
    private void cancelBizCall() {
        if (getActivity() == null) {
            return;
        }

        // Stops the ring reporting before cancelling.
        CallRingReporter.getInstance().cancelReport();

        // Disables the button so that repeated taps send no second cancel.
        cancelView.setClickable(false);

        // Fallback finish after 2 s, so the page closes even if the cancel request never answers
        // or no businessId exists yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishPage();
            }
        }, RETURN_DELAY_MS);

        // Clearing creatingCall makes a pending 12 s check take the not-creating branch.
        creatingCall = false;
        // Before the create has returned there is no businessId, so only the fallback finish runs.
        if (!TextUtils.isEmpty(bizBusinessId)) {
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("ts", Long.toString(startTime));
            args.put("uuid", bizBusinessId);
            ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("phone_launch_dialing_cancel_click", args);

            Logger3.log("tele_conf", "free_call", "cancel biz call " + bizBusinessId);

            BizCallCancelModel cancelModel = new BizCallCancelModel();
            cancelModel.businessId = bizBusinessId;

            ConferenceManager3.getInstance().cancelBizCall(cancelModel,
                    ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<BizCallResultModel>() {
                        @Override
                        public void onSuccess(BizCallResultModel result) {
                            // A successful cancel finishes the page at once instead of waiting for
                            // the fallback.
                            if (!isDestroyed()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishPage();
                                    }
                                });
                            }
                            Logger3.log("tele_conf", "free_call", "cancel success");
                        }

                        @Override
                        public void onFailure(String errorCode, String reason, Throwable throwable) {
                            // A failed cancel still shows the error and finishes the page.
                            Logger3.log("tele_conf", "free_call", "cancel failed, code" + errorCode + ", reason " + throwable);

                            // Show message
                            ActivityUtils.showError(errorCode, reason);

                            // finish page
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishPage();
                                }
                            });
                        }
                    }, ConfCallbacks.StateCallback.class, getActivity()));
        }
    }

    /**
     * Sends the tele chat request, and either hands off to VoIP, enters the calling state or
     * routes the failure; inCalling turns off VoIP detection.
     */
    private void createTeleCall(final boolean inCalling) {
        if (getActivity() == null) {
            return;
        }

        if (creatingCall) {
            Logger3.log("tele_conf", TAG, "Creating call is running.");
            return;
        }

        // Tele calls need a positive callee id; unlike biz calls, they have no mobile number
        // fallback.
        if(userId <= 0) {
            return;
        }

        creatingCall = true;
        updateUiState();

        handler.postDelayed(timeoutRunnable, CREATE_TIMEOUT_MS);
        handler.postDelayed(netTimeoutRunnable, NET_CHECK_DELAY_MS);

        final TeleChatObject teleChatObject = new TeleChatObject();
        // The caller is the current user from AppContextHolder.
        teleChatObject.callerUid = AppContextHolder.getInstance().getCurrentUser().getUid();
        teleChatObject.calleeUid = userId;
        // An empty conversation id is sent as null.
        if (!TextUtils.isEmpty(conversationId)) {
            teleChatObject.cid = conversationId;
        } else {
            teleChatObject.cid = null;
        }

        if (inCalling) {
            teleChatObject.isDetectVoip = false;
        } else {
            teleChatObject.isDetectVoip = true;
        }

        Logger3.log("tele_conf", "free_call", "create a call to " + teleChatObject.calleeUid +
                " with detect VoIP (" + teleChatObject.isDetectVoip + ")");

        startTime = System.currentTimeMillis();
        ConferenceManager3.getInstance().sendTeleChat(teleChatObject.toIDLModel(),
                ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.ItemCallback<TeleChatResultModel>() {
                    @Override
                    public void onSuccess(TeleChatResultModel result) {
                        creatingCall = false;

                        // Same success rule as for biz calls: a non-null result whose code is
                        // missing or equals 200.
                        if (result != null && (result.code == null || result.code.intValue() == SUCCESS_CODE)) {
                            errorCode = SUCCESS_CODE;

                            // VoIP wins when the server reports support and VoipCallManager reports the
                            // engine ready (initialized, user registered). The host is told to switch, with canPstnCall
                            // becoming voipToPstn, and both timers are cancelled because this page
                            // no longer waits for a system call. The page is not finished here,
                            // and goToVoip does nothing without a stateListener.
                            if (result.isSupportVoIP != null && result.isSupportVoIP && VoipCallManager.isVoipReady()) {
                                String backCallerUUid = result.voipUUid;
                                Logger3.log("tele_conf", "free_call", "VoIP is support, switch to VoIP call with uuid: " + backCallerUUid);
                                if (result.canPstnCall != null && result.canPstnCall) {
                                    goToVoip(true, backCallerUUid);
                                } else {
                                    goToVoip(false, backCallerUUid);
                                }

                                handler.removeCallbacks(timeoutRunnable);
                                handler.removeCallbacks(netTimeoutRunnable);
                                return;
                            }

                            // The state change is posted to the handler; creatingCall is already
                            // false, so updateUiState does not restart the shimmer but leaves the
                            // running one on.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    uiState = STATE_CALLING;
                                    updateUiState();
                                }
                            });

                            // A missing canSystemCall keeps the previous value, which is false by
                            // default.
                            if (result.canSystemCall != null) {
                                canSystemCall = result.canSystemCall;
                            }

                            // callerUuid and callerNumber are kept for status-event matching and
                            // for cancelTeleCall. The uuid is also published to ConferenceState
                            // and starts ring reporting.
                            callerUuid = result.callerUUid;
                            callerNumber = result.callerNumber;
                            ConferenceState.getInstance().setConfToken(callerUuid);
                            CallRingReporter.getInstance().start(System.currentTimeMillis(), callerUuid, "tele");
                            // Auto answer receives the callee mobile and the server's callback
                            // numbers.
                            ConfAutoAnswer.getInstance().setCalleeMobile(userMobile);
                            ConfAutoAnswer.getInstance().setCallbackNumbers(result.callbackNumbers);
                            Logger3.log("tele_conf", "free_call", "onCreateSuccess, backCallerUUid " + callerUuid + ", backCallerNumber " + callerNumber);

                            return;
                        }
                        // A null result becomes code 408, which takes the retry branch below.
                        onFailure(result != null ? String.valueOf(result.code) : "408",
                                result != null ? result.cause : "create failed, result is null",
                                null);
                    }

                    @Override
                    public void onFailure(final String code, final String reason, Throwable throwable) {
                        Logger2.debug(TAG, "onCreateFailed, code " + code + ", reason " + reason);
                        creatingCall = false;
                        CallResultReporter.reportFailure(9, reason);
                        try {
                            if (!TextUtils.isEmpty(code)) {
                                errorCode = Integer.parseInt(code);
                            }
                        } catch (NumberFormatException e) {
                        }

                        // 取消两个超时处理
                        handler.removeCallbacks(timeoutRunnable);
                        handler.removeCallbacks(netTimeoutRunnable);

                        Logger3.log("tele_conf", "free_call", "create a call failed with code:" + code
                                + " reason:" + reason);
                        // Every tele failure records meeting_fail_click with type 1.
                        Map<String, String> failureMap = new HashMap<String, String>();
                        failureMap.put("type", "1");
                        Tracker2.getStatistics().ctrlClicked("meeting_fail_click", failureMap);

                        // Here only the 400033–400040 and 400045 range goes to the system-call
                        // page; the minute and limit checks belong to the biz path.
                        if (isRetryableError(errorCode)) {
                            navigateSystemCall(errorCode, reason);
                            finishPage();
                        } else if (errorCode == 400053) {
                            ConferenceDialogs.showCreateTeamDialog((DingtalkBaseActivity) getActivity(), true, reason);
                        } else if (TextUtils.isEmpty(reason) || errorCode == 408) {
                            Logger3.log("tele_conf", TAG, "Fail code " + code + ", reason is null");
                            HashMap<String, String> args = new HashMap<String, String>();
                            args.put("status", STATUS_NET);
                            args.put("ts", Long.toString(startTime));
                            Tracker2.getStatistics().ctrlClicked("meeting_overtime_click", args);

                            navigateRetry(canSystemCall, 0);
                            finishPage();
                        } else {
                            // Other failures show the reason in a dialog whose button or cancel
                            // finishes the page, or in a toast when the activity is gone.
                            if (ActivityUtils.isActivityAlive(getActivity())) {
                                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
                                View contentView = LayoutInflater.from(getActivity()).inflate(ResourceIds4.LayoutRes.layout_conf_dialog_view, null, false);
                                final TextView contentTV = (TextView) contentView.findViewById(ResourceIds4.IdRes.content_txt);
                                contentTV.setText(reason);
                                builder.setView(contentView);
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishPage();
                                            }
                                        });
                                    }
                                });
                                builder.setPositiveButton(ResourceIds4.StringRes.sure,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        finishPage();
                                                    }
                                                });
                                            }
                                        });
                                builder.show().setCanceledOnTouchOutside(false);

                            } else {
                                ActivityUtils.showToast(reason);
                            }

                            // Unlike the biz path, no alarm is raised here; the failure is only
                            // logged.
                            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"vip alarm TYPE_FREE_CALL_FAIL, type: " + TYPE_PERMISSION + ":, ", reason}));
                        }
                    }
                }, ConfCallbacks.ItemCallback.class, getActivity()));
    }

    /**
     * Cancels a tele call and closes the page, mirroring cancelBizCall.
     */
    private void cancelTeleCall() {
        if (getActivity() == null) {
            return;
        }

        CallRingReporter.getInstance().cancelReport();

        cancelView.setClickable(false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishPage();
            }
        }, RETURN_DELAY_MS);

        creatingCall = false;
        // Without callerUuid the server has not answered yet, so only the fallback finish runs.
        if (!TextUtils.isEmpty(callerUuid)) {
            Logger3.log("tele_conf", "free_call", "cancel a call at " + DateTextFormatter.formatTime(System.currentTimeMillis())
                        + "uuid " + callerUuid + ", number " + callerNumber);

            HashMap<String, String> args = new HashMap<String, String>();
            args.put("ts", Long.toString(startTime));
            args.put("uuid", callerUuid);
            Tracker2.getStatistics().ctrlClicked("meeting_cancel_click", args);

            // Cancelling goes through fetchTeleChatResult with the stored uuid and number, and
            // both success and failure end in finishPage.
            ConferenceManager3.getInstance().fetchTeleChatResult(callerUuid, callerNumber,
                    ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.ValueCallback2<TeleChatResultModel>() {

                        @Override
                        public void onSuccess(TeleChatResultModel value) {
                            if (!isDestroyed()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishPage();
                                    }
                                });
                            }
                            Logger2.debug(TAG, "onCancelSuccess");
                            Logger3.log("tele_conf", "free_call", "cancel success");
                        }

                        @Override
                        public void onFailure(String errorCode, String reason, Throwable throwable) {
                            Logger2.debug(TAG, "onCancelFailed, code " + errorCode + ", reason " + throwable);
                            Logger3.log("tele_conf", "free_call", "cancel failed, code" + errorCode + ", reason " + throwable);

                            // Show message
                            ActivityUtils.showError(errorCode, reason);

                            // finish page
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishPage();
                                }
                            });
                        }
                    }, ConfCallbacks.ValueCallback2.class, getActivity()));
        }
    }

    /**
     * Returns true for 400066 and records its statistic; only the biz failure path calls it.
     */
    private boolean isMinuteOutError(int conError){
        if (conError==400066){
            Tracker2.getStatistics().ctrlClicked("phone_launch_servicephone_minuteout_click");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for 400065 and records its statistic; only the biz failure path calls it.
     */
    private boolean isMinuteInsideError(int conError){
        if (conError==400065){
            Tracker2.getStatistics().ctrlClicked("phone_launch_servicephone_minuteonlyinside_click");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for 400052 and records its statistic; only the biz failure path calls it.
     */
    private boolean isOutsideLimitError(int conError){
        if (conError==400052){
            Tracker2.getStatistics().ctrlClicked("phone_launch_servicephone_outsidelimit_click");
            return true;
        }else{
            return false;
        }
    }

    /**
     * Opens the system-call page through the Navigator. It passes the callee, the card title and
     * organisation, the failing code as conf_limit_level and the reason; biz calls also carry the
     * number info and the VIP flag.
     */
    private void navigateSystemCall(final int limitLevel, final String limitReason) {
        if (getActivity() == null) {
            return;
        }

        Logger3.log("tele_conf", "free_call", "Pstn call go to system call activity");

        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).
            from(getActivity()).
            to("https://qr.app.example/calling_system_call.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("user_id", userId);
                    intent.putExtra("user_mobile", userMobile);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("media_id", mediaId);

                    intent.putExtra("conf_user_company_position",positionTitle);
                    intent.putExtra("conf_user_company_name",companyName);

                    intent.putExtra("conf_limit_level", limitLevel);
                    intent.putExtra("conf_limit_reason", limitReason);
                    intent.putExtra("conf_voip_can_support", voipCanSupport);

                    // 公司专属电话
                    intent.putExtra("conf_call_be_biz_call", isBizCall);

                    if (isBizCall) {
                        intent.putExtra("conf_call_biz_call_info", (Parcelable) bizCallInfo);
                        intent.putExtra("conf_call_biz_be_vip_user", isBizVip);
                    }

                    return intent;
                }
            });
    }

    /**
     * retryType is 0 for network or unexplained failures and 1 for the 30 s line timeout, and
     * voipToPstn carries the server's canSystemCall.
     */
    private void navigateRetry(final boolean voipToPstn, final int retryType) {
        if (getActivity() == null) {
            return;
        }

        Logger3.log("tele_conf", "free_call", "Pstn call go to timeout activity");
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).
                from(getActivity()).to("https://qr.app.example/calling_retry.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // FLAG_ACTIVITY_SINGLE_TOP reuses the retry page when it is already on top instead
                // of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("user_id", userId);
                intent.putExtra("user_mobile", userMobile);
                intent.putExtra("user_name", userName);
                intent.putExtra("media_id", mediaId);

                intent.putExtra("conf_user_company_position",positionTitle);
                intent.putExtra("conf_user_company_name",companyName);

                intent.putExtra("from", "conf_pstn");
                intent.putExtra("conf_voip_to_pstn", voipToPstn);
                intent.putExtra("conf_voip_can_support", voipCanSupport);
                intent.putExtra("conf_remind_catgory", retryType);

                // 公司专属电话
                intent.putExtra("conf_call_be_biz_call", isBizCall);

                if (isBizCall) {
                    intent.putExtra("conf_call_biz_call_info", (Parcelable) bizCallInfo);
                }
                return intent;
            }
        });
    }

    /**
     * Hands over through stateListener.onResult with message conf_caller, the PSTN fallback flag
     * and the VoIP uuid; what follows is up to the host's onResult.
     */
    private void goToVoip(final boolean voipToPstn, final String voipUuid) {
        if (stateListener != null) {
            Logger3.log("tele_conf", "free_call", "CreateFreeCall go to VoIP call");
            Bundle bundle = new Bundle();
            bundle.putString("message", "conf_caller");
            bundle.putBoolean("conf_voip_to_pstn", voipToPstn);
            bundle.putString("conf_voip_extra", voipUuid);
            stateListener.onResult(bundle);
        }
    }

    /**
     * Finishes the host activity unless it is gone or this fragment is destroyed. That turns
     * repeated or late calls from timers, dialogs and callbacks into no-ops.
     */
    private void finishPage() {
        Activity activity = getActivity();
        if (activity != null && !isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * True for 400033 through 400040 inclusive and for 400045. Both call types send these codes to
     * the system-call page.
     */
    private boolean isRetryableError(int code) {
        if ((code >= 400033 && code <= 400040) || (code == 400045)) {
            return true;
        } else {
            return false;
        }
    }
}
