/*
 * Shows the screen that follows a failed voice call: the peer's avatar, name, position and
 * company, the failure reason, and the actions still open to the caller. onCreate must read the
 * intent extras before building the views, because every visibility and text decision reads those
 * fields. Only then may the mobile lookup start, since its callback re-runs updateButtonVisibility
 * on views that must already exist. A delayed task closes the page when no fallback is possible.
 * Two local broadcast receivers, live from onCreate to onDestroy, also close it when an incoming
 * conference call arrives or a system call is being created.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.openav.external.AVError;

import java.util.List;

import taurus.ActivityUtils;
import taurus.ConfAutoAnswer;
import taurus.ConfCallbacks;
import taurus.ConferenceFeatureFlags;
import taurus.ContactUtils;
import taurus.DataCallback;
import taurus.CallLauncher;
import taurus.IMUtils;
import taurus.KeyValuePair;
import taurus.Logger3;
import taurus.MainThreadHandler3;
import taurus.PhoneNumberFormatter;
import taurus.QuickReplyApi;
import taurus.ReplyMenuDialog;
import taurus.ResourceIds4;
import taurus.StringUtils2;
import taurus.SystemCallHelper;
import taurus.TeleConfManager;
import taurus.Tracker2;

/**
 * Page shown when a voip call fails<br>
 */
public class TeleVoipFailActivity extends DingtalkBaseActivity {
    private static final String LOG_TAG = TeleVoipFailActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before autoFinishTask runs; it is posted only from fetchMobileNumber,
     * and only when neither the business-number nor the quick-message path is available.
     */
    private static final long autoFinishDelay = 3000;

    // user info views
    private View statusBackView;
    /**
     * Hidden in favour of netErrorIconView when limitLevel is a local connect or receive-timeout
     * error; visible in every other case.
     */
    private View userInfoView;
    private AvatarImageView avatarView;
    private TextView nickNameView;
    private TextView positionNameView;
    private TextView companyNameView;
    private View netErrorIconView;

    // fail tip views
    private TextView mainStateView;
    private TextView subStateView;

    // buttons
    private View recallView;
    private View bizCallView;
    private View phoneCallView;
    private View quickMessageView;

    // fetched parameters
    private long userId;
    private String userName;
    private String mediaId;
    /**
     * May start null and be filled later by fetchMobileNumber with the state code merged in. Its
     * emptiness decides whether the phone button shows, whether autoFinishTask closes the page,
     * and what startSysCall does.
     */
    private String userMobile;
    private String userPosition;
    private String userCompanyName;
    /**
     * Error code from the intent (0 if absent). It picks the branch in updateViews and decides, in
     * updateButtonVisibility, whether the quick-message button shows.
     */
    private int limitLevel;
    private String limitReason;
    private String rejectMessage;

    /**
     * Created lazily in registerReceivers and set back to null after unregistering, so
     * unregisterReceivers can run more than once.
     */
    private BroadcastReceiver confIncomingReceiver;
    private BroadcastReceiver createSyscallReceiver;

    /**
     * Closes the page only if it is still alive and no mobile number has arrived in the meantime.
     * If the lookup succeeds within the delay, the page stays open so the user can dial the
     * number.
     */
    private Runnable autoFinishTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityUtils.isActivityAlive(TeleVoipFailActivity.this)
                    && TextUtils.isEmpty(userMobile)) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set background
        getWindow().setBackgroundDrawableResource(ResourceIds4.ColorRes.conf_call_and_video_bg_color);
        setContentView(ResourceIds4.LayoutRes.activity_teleconf_voip_retry);
        // Fields must be filled before initViews, which computes visibilities and texts from them.
        readIntentExtras();
        initViews();
        // Runs after initViews because a successful lookup calls updateButtonVisibility on the
        // button views.
        fetchMobileNumber();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are registered with LocalBroadcastManager, so they must be removed here or
        // they keep a reference to the finished activity.
        unregisterReceivers();
        if (autoFinishTask != null) {
            MainThreadHandler3.getInstance().removeCallbacks(autoFinishTask);
            autoFinishTask = null;
        }
    }

    private void initViews() {
        // top layout
        statusBackView = findViewById(ResourceIds4.IdRes.status_back);
        statusBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        userInfoView = findViewById(ResourceIds4.IdRes.user_info_view);
        avatarView = (AvatarImageView) findViewById(ResourceIds4.IdRes.usr_avatar);
        nickNameView = (TextView) findViewById(ResourceIds4.IdRes.user_nick);
        positionNameView = (TextView) findViewById(ResourceIds4.IdRes.user_position_name);
        companyNameView = (TextView) findViewById(ResourceIds4.IdRes.user_company_name);
        netErrorIconView = findViewById(ResourceIds4.IdRes.conf_net_error_icon);

        mainStateView = (TextView) findViewById(ResourceIds4.IdRes.main_state_txt);
        subStateView = (TextView) findViewById(ResourceIds4.IdRes.sub_state_txt);

        // buttons
        recallView = findViewById(ResourceIds4.IdRes.voip_recall);
        // Launches a new voice call and then closes the page. If userId is 0 or below,
        // startVoipCall returns early but the page still closes.
        recallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVoipCall();
                finish();
            }
        });

        bizCallView = findViewById(ResourceIds4.IdRes.dial_biz_call);
        // The page closes right away, while the business call itself is launched later from the
        // biz-number callback inside startBizCall.
        bizCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBizCall();
                finish();
            }
        });

        phoneCallView = findViewById(ResourceIds4.IdRes.dial_phone_call);
        phoneCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page closes only when startSysCall returns true. That includes the case with
                // no number, where nothing is dialled. A false result from the system-call helper
                // leaves the page open.
                if (startSysCall()) {
                    finish();
                }
            }
        });

        quickMessageView = findViewById(ResourceIds4.IdRes.quick_leave_message);
        quickMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the click, then asks for the reply list; the page stays open until a
                // reply or the custom option is chosen.
                Tracker2.getInstance().ctrlClicked("voip_caller_quick_reply_btn_touched");
                showQuickReplyDialog();
            }
        });
        // First pass uses only intent data; fetchMobileNumber calls updateButtonVisibility again
        // once a number is known.
        updateButtonVisibility();
        updateViews();
    }

    /**
     * Each button is shown or hidden through its parent. Example: with limitLevel equal to
     * Err_NetConnectFailed, networkError is true, so quick message is hidden whatever the feature
     * flag or reject message. With a non-empty rejectMessage it is hidden too, because
     * showRejectMessage offers its own reply entry instead.
     */
    private void updateButtonVisibility() {
        // biz number
        boolean needShowBizBtn = TeleConfManager.getInstance().isBizNumValid();
        setParentVisibility(bizCallView, needShowBizBtn);

        // phone number
        boolean needShowPhoneButton = !TextUtils.isEmpty(userMobile);
        setParentVisibility(phoneCallView, needShowPhoneButton);

        // quick message
        boolean networkError = limitLevel == AVError.ErrorCode.Err_NetConnectFailed.Value()
                || limitLevel == AVError.ErrorCode.Err_NetRecvDataTimeout.Value();
        boolean needShowQuickMessage = !networkError && TextUtils.isEmpty(rejectMessage)
                && ConferenceFeatureFlags.isHomeCodeEntryAllowed();
        setParentVisibility(quickMessageView, needShowQuickMessage);
    }

    /**
     * Toggles the parent container rather than the button, so anything grouped with the button
     * appears or disappears with it. It does nothing when the view or its parent is null, and it
     * assumes the parent is a View.
     */
    private void setParentVisibility(View child, boolean visible) {
        if (child == null || child.getParent() == null) {
            return;
        }
        View parentView = (View) child.getParent();
        parentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets every view to its default state, then adjusts by limitLevel. Codes matching none of
     * the branches, including the default 0 unless it equals one of them, keep the defaults:
     * reason text, user info, and the recall button.
     */
    private void updateViews() {
        // user info
        avatarView.showAvatar(userName, mediaId);
        nickNameView.setText(userName);
        if (!TextUtils.isEmpty(userPosition)) {
            positionNameView.setVisibility(View.VISIBLE);
            positionNameView.setText(userPosition);
        } else {
            positionNameView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userCompanyName)) {
            companyNameView.setVisibility(View.VISIBLE);
            companyNameView.setText(userCompanyName);
        } else {
            companyNameView.setVisibility(View.GONE);
        }

        // default
        mainStateView.setText(limitReason);
        subStateView.setVisibility(View.GONE);
        recallView.setVisibility(View.VISIBLE);
        userInfoView.setVisibility(View.VISIBLE);
        netErrorIconView.setVisibility(View.GONE);

        // adjust views by error code
        if (limitLevel == AVError.ErrorCode.Err_NetDisconnect.Value()
                || limitLevel == AVError.ErrorCode.Err_NetRemoteRecvDataTimeout.Value()) {
            // keep the default views
        } else if (limitLevel == AVError.ErrorCode.Err_NetConnectFailed.Value()
                || limitLevel == AVError.ErrorCode.Err_NetRecvDataTimeout.Value()) {
            // you are disconnected from network
            userInfoView.setVisibility(View.GONE);
            netErrorIconView.setVisibility(View.VISIBLE);
        } else if (limitLevel == AVError.ErrorCode.Err_SignalTopManagementModel.Value()
                || limitLevel == AVError.ErrorCode.Err_SignalHidenInAddressList.Value()
                || limitLevel == AVError.ErrorCode.Err_SignalNoAuthorization.Value()
                || limitLevel == AVError.ErrorCode.Err_SignalNonFriend.Value()
                || limitLevel == AVError.ErrorCode.Err_SignalNoMicAuth.Value()
                || limitLevel == AVError.ErrorCode.Err_SignalCallingTimeout.Value()) {
            // voip link can not be built
            subStateView.setVisibility(View.VISIBLE);
            // These signalling errors get a hint about other ways to reach the peer; recall is
            // hidden so only the alternative buttons remain.
            subStateView.setText(ResourceIds4.StringRes.dt_conference_voip_extra_way_tip);
            recallView.setVisibility(View.GONE);
        } else if (limitLevel == AVError.ErrorCode.Err_SignalReject.Value()) {
            // call rejected by peer
            showRejectMessage(rejectMessage);
        }
    }

    /**
     * Acts only when the feature flag allows it and the message is non-empty; otherwise the
     * default recall layout stays. The message is shown wrapped in double quotes: busy becomes
     * "busy". Its reply button opens the chat with the peer and closes the page.
     */
    private void showRejectMessage(String message) {
        if (ConferenceFeatureFlags.isHomeCodeEntryAllowed() && !TextUtils.isEmpty(message)) {
            findViewById(ResourceIds4.IdRes.recall_layout).setVisibility(View.GONE);
            findViewById(ResourceIds4.IdRes.rejected_with_message_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResourceIds4.IdRes.rejected_message_text)).setText("\"" + message + "\"");
            findViewById(ResourceIds4.IdRes.reply_in_chatting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openConversation();
                    finish();
                }
            });
        }
    }

    /**
     * Queries the quick-reply list, passing true as the first argument. On success it builds a
     * ReplyMenuDialog for this activity. Choosing a stored reply sends its value to userId as a
     * custom message and closes the page. The custom option opens the chat and closes the page. On
     * failure it logs the code and reason and shows a network-error toast.
     */
    private void showQuickReplyDialog() {
        QuickReplyApi.queryQuickReplies(true, new ConfCallbacks.StateCallback<List<KeyValuePair>>() {
            @Override
            public void onSuccess(List<KeyValuePair> results) {
                ReplyMenuDialog replyMenuDialog = new ReplyMenuDialog(TeleVoipFailActivity.this, true);
                replyMenuDialog.setReplies(results);
                replyMenuDialog.show(new ReplyMenuDialog.OnMenuActionListener() {
                    @Override
                    public void onReplySelected(KeyValuePair reply) {
                        Tracker2.getInstance().ctrlClicked("voip_caller_quick_reply_exist_message_touched");
                        IMInterface.SendMessageObject sendMessageObject = new IMInterface.SendMessageObject();
                        sendMessageObject.messageType = 1;
                        sendMessageObject.messageData = reply.getValue();
                        IMUtils.sendCustomMessageById(userId, sendMessageObject, null);
                        finish();
                    }

                    @Override
                    public void onCustomMessage() {
                        Tracker2.getInstance().ctrlClicked("voip_caller_quick_reply_custom_message_touched");
                        openConversation();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String code, String message, Throwable e) {
                Logger3.log("tele_conf", LOG_TAG, "request quick messages failed, errCode" + code + ", reason" + message);
                ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            }
        });
    }

    /**
     * Builds the conversation id from the current user's uid and the peer's userId. Before
     * navigating, it adds the boolean extra intent_conversation_jump_input, set to true, to the
     * intent.
     */
    private void openConversation() {
        IMUtils.navToConversationPageWithRewriter(
                this,
                IMUtils.getConversationIdByUids2(ContactUtils.getCurrentUid2(), userId, false),
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("intent_conversation_jump_input", true);
                        return intent;
                    }
                }
        );
    }

    /**
     * read call parameters from extras
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent every field keeps its default: userId 0, limitLevel 0 and all strings
        // null, so the page shows no reason text and most call actions return early.
        if (intent == null) {
            return;
        }

        userId = intent.getLongExtra("user_id", 0);
        userMobile = intent.getStringExtra("user_mobile");
        userName = intent.getStringExtra("user_name");
        mediaId = intent.getStringExtra("media_id");
        userCompanyName = intent.getStringExtra("conf_user_company_name");
        userPosition = intent.getStringExtra("conf_user_company_position");

        limitLevel = intent.getIntExtra("conf_limit_level", 0);
        limitReason = intent.getStringExtra("conf_limit_reason");
        rejectMessage = intent.getStringExtra("conf_limit_reject_message");
    }

    /**
     * fetch mobile info of peer
     */
    private void fetchMobileNumber() {
        // A known number needs no lookup and no auto-finish timer, since the phone button is
        // already usable.
        if (!TextUtils.isEmpty(userMobile)) {
            // mobile number already known
            return;
        }

        // no dial action will finish this page after 3 seconds
        if (!(TeleConfManager.getInstance().isBizNumValid() || ConferenceFeatureFlags.isHomeCodeEntryAllowed())) {
            MainThreadHandler3.getInstance().postDelayed(autoFinishTask, autoFinishDelay);
        }

        UserIdentityObject uidObject = new UserIdentityObject();
        uidObject.uid = userId;
        // userMobile is always empty here because of the early return above; only the uid
        // identifies the peer.
        uidObject.mobile = userMobile;
        // The callback is wrapped by the event butler's newCallback together with the callback
        // interface class and this activity before being handed to getUserMobile.
        ConfAutoAnswer.getInstance().getUserMobile(uidObject, null, null, false,
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                        new ConfAutoAnswer.MobileCallback() {
                            @Override
                            public void onResult(UserMobileObject userMobileObject) {
                                // A failed or empty lookup is only logged; the buttons keep their
                                // current state and any pending auto-finish still runs.
                                if (userMobileObject == null || TextUtils.isEmpty(userMobileObject.mobile)) {
                                    Logger3.log("tele_conf", LOG_TAG, "Get phone number fail in voip-fail-page");
                                    return;
                                }

                                // The state code and number are cached separately, while the page
                                // keeps the merged form used for dialling and visibility checks.
                                ConfAutoAnswer.getInstance().cacheUserMobile(userId, userMobileObject.stateCode, userMobileObject.mobile);
                                userMobile = PhoneNumberFormatter.mergeNumbers(userMobileObject.stateCode, userMobileObject.mobile);
                                if (!TextUtils.isEmpty(userMobile)) {
                                    // The refresh goes through the main-thread handler and checks
                                    // the activity is still alive, because the page may have
                                    // closed before the lookup returned.
                                    MainThreadHandler3.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!ActivityUtils.isActivityAlive(TeleVoipFailActivity.this)) {
                                                return;
                                            }
                                            updateButtonVisibility();
                                        }
                                    });
                                }
                            }
                        },
                        ConfAutoAnswer.MobileCallback.class, this
                ));
    }

    /**
     * start a call through the preferred business number
     */
    private void startBizCall() {
        // With a known mobile it builds a full callee (isActive true, source 1) for
        // CallLauncher.startBizCall; otherwise it launches by uid alone. The preferred business
        // number is refreshed first, with false as the first argument. A null result aborts
        // silently, and errors are only logged.
        if (userId <= 0) {
            return;
        }
        final UserIdentityObject callee;
        if (!TextUtils.isEmpty(userMobile)) {
            callee = new UserIdentityObject();
            callee.uid = userId;
            callee.mobile = userMobile;
            callee.displayName = userName;
            callee.mediaId = mediaId;
            callee.isActive = true;
            callee.source = 1;
        } else {
            callee = null;
        }

        TeleConfManager.getInstance().updatePreferBizNumInfo(false, new DataCallback() {

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String message) {
                Logger3.log("tele_conf", LOG_TAG, StringUtils2.concat(new String[]{code, message}));
            }

            @Override
            public void onDataReceived(Object results) {
                handleBizNumInfo((TelBizNumInfo) results);
            }

            private void handleBizNumInfo(TelBizNumInfo bizNumInfo) {
                if (bizNumInfo == null) {
                    return;
                }

                if (callee != null) {
                    CallLauncher.startBizCall(TeleVoipFailActivity.this, callee, null, bizNumInfo, null);
                } else {
                    CallLauncher.startBizCallByUid(TeleVoipFailActivity.this, userId, bizNumInfo, null);
                }
            }
        });
    }

    private boolean startSysCall() {
        // Returning true with no number lets the click handler close the page without dialling
        // anything.
        if (TextUtils.isEmpty(userMobile)) {
            // no number to dial, just close the page
            return true;
        }

        Logger3.log("tele_conf", LOG_TAG, "Create sys-call from voip-fail page to " + userMobile);
        // Dials the merged number, including the state code when the lookup supplied it, and
        // reports the helper's success or failure to the click handler.
        return SystemCallHelper.createSystemPhoneCall(this, userId, userName, null, userMobile, true);
    }

    /**
     * start a new voip call to the peer
     */
    private void startVoipCall() {
        // No valid peer id means no call; the recall click handler still finishes the page.
        if (userId <= 0) {
            return;
        }

        Logger3.log("tele_conf", LOG_TAG, "Create voip call " + userId + " from voip-fail page");
        UserIdentityObject callee = new UserIdentityObject();
        callee.uid = userId;
        callee.displayName = userName;
        // The mobile may still be null if the lookup has not finished or failed; the callee then
        // carries only uid, name and avatar media id.
        callee.mobile = userMobile;
        callee.mediaId = mediaId;
        CallLauncher.startVoipCallCompat(TeleVoipFailActivity.this, callee, null, true, false, null);
    }

    /**
     * 注册动态广播接收器
     */
    private void registerReceivers() {

        // incoming conf call
        if (confIncomingReceiver == null) {
            // Created only once per instance; registerReceivers is called only from onCreate, so
            // each receiver is registered a single time.
            confIncomingReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Closes the page only when call_type equals 10001 (a missing extra reads as
                    // -1) and the activity is still alive.
                    if (intent != null && intent.getIntExtra("call_type", -1) == 10001
                            && ActivityUtils.isActivityAlive(TeleVoipFailActivity.this)) {

                        // finish this page due to an incoming call
                        finish();
                    }
                }
            };
        }
        IntentFilter confIntentFilter = new IntentFilter("com.alibaba.dingtalk.telebase.action.CONF_INCOMING");
        LocalBroadcastManager.getInstance(this).registerReceiver(confIncomingReceiver, confIntentFilter);

        // action to kill voip-fail-page
        if (createSyscallReceiver == null) {
            createSyscallReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action check repeats the filter's single action, so only CREATE_SYSCALL
                    // broadcasts ever close the page here.
                    if (intent != null && "com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals(intent.getAction())) {

                        // finish this page due to having received creating sys-call action
                        finish();
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(createSyscallReceiver, filter);
    }

    private void unregisterReceivers() {
        // Each receiver is nulled after unregistering, so a second call skips it instead of
        // unregistering twice.
        if (confIncomingReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(confIncomingReceiver);
            confIncomingReceiver = null;
        }

        if (createSyscallReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(createSyscallReceiver);
            createSyscallReceiver = null;
        }
    }
}
