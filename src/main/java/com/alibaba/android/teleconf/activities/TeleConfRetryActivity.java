/*
 * Shows a retry screen after a call attempt failed, either for a line problem (remindCategory 1)
 * or a network problem (0), with the callee's avatar, name, company and position taken from the
 * launching Intent. onCreate reads the Intent extras first, then builds the views, because
 * initViews uses those fields to choose texts, click handlers and whether the system call button
 * appears. The system call button is shown only when voipToPstn is set and a mobile number is
 * known. If the Intent carried no number, it is fetched asynchronously and the buttons are redrawn
 * on the main thread. A local broadcast receiver closes the page on a ringing or system-call
 * action and is unregistered in onDestroy.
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
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.dingtalk.dingtalkframework.api.activity.RegisterActivityPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

import taurus.CallLauncher;
import taurus.ConfAutoAnswer;
import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.MainThreadHandler3;
import taurus.PhoneNumberFormatter;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ResourceIds4;
import taurus.Tracker2;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.SystemCallHelper;
import taurus.TeleConfHelper;
import taurus.TeleConfManager;
import taurus.ViewPlugin;
import taurus.WebViewNavigator;

/**
 * 呼叫超时、网络异常后的重试页，提供重新发起呼叫和系统呼叫入口，
 * 支持 tele_conf_retry_page slot 配置
 */
@RegisterActivityPlugin("tele_conf_retry_page")
public class TeleConfRetryActivity extends DingtalkBaseActivity implements RawConfigAware {

    /**
     * Keys and values of the parameter map sent with the redial click event.
     */
    private static final String TYPE_KEY = "type";
    private static final String STATUS_KEY = "status";
    private static final String PSTN_VALUE = "pstn";
    private static final String VOIP_VALUE = "voip";
    private static final String LINE_VALUE = "line";
    private static final String NET_VALUE = "net";

    /**
     * Values of fromType; a "from" extra other than conf_pstn or conf_voip leaves the default
     * FROM_PSTN.
     */
    private static final int FROM_PSTN = 0;
    private static final int FROM_VOIP = 1;
    private static final String TAG = TeleConfRetryActivity.class.getSimpleName();
    /**
     * 返回按钮
     */
    private View cancelView;

    /**
     * 用户信息面板
     */
    private View userInfoView;

    /**
     * 用户头像
     */
    private AvatarImageView avatarView;

    /**
     * 用户昵称
     */
    private TextView nickView;

    /**
     * 用户公司名
     */
    private TextView companyView;

    /**
     * 用户职位
     */
    private TextView positionView;

    /**
     * 网络断开图标
     */
    private View netErrorIcon;

    /**
     * 提示的大标题
     */
    private TextView tipTitleView;

    /**
     * 提示的文字描述
     */
    private TextView tipTextView;

    /**
     * 发起系统呼叫的 Icon
     */
    private IconFontTextView systemCallIcon;

    /**
     * 发起系统呼叫的文字
     */
    private TextView systemCallText;

    /**
     * 发起系统呼叫的按钮
     */
    private View systemCallDial;

    /**
     * 发起网络呼叫的 Icon
     */
    private IconFontTextView netCallIcon;

    /**
     * 发起网络呼叫的文字
     */
    private TextView netCallText;

    /**
     * 发起网络呼叫的按钮
     */
    private View netCallDial;


    /**
     * Spacer shown together with dialChockRight when the system call button is hidden, and hidden
     * when that button is shown; see updateDialButtons.
     */
    private View dialChockLeft;

    private View dialChockRight;

    /**
     * VoIP 转 PSTN 标志位，与对方号码一同控制系统呼叫按钮的展示
     */
    private boolean voipToPstn;
    /**
     * May arrive empty and be filled later by the asynchronous lookup with the state code merged
     * into the number; createSysCall and the call launchers read it at click time.
     */
    private String userMobile;
    /**
     * Zero when the extra is missing; every call-starting method returns early for values of zero
     * or below.
     */
    private long userId;
    private String userName;
    private String mediaId;
    private String companyName;
    private String companyPosition;

    /**
     * When true, outgoing call identities are marked isActive.
     */
    private boolean voipCanSupport;

    // 从VoIP重试页 还是PSTN重试页 跳转过来的
    private int fromType = FROM_PSTN;

    // 重试页分 网络原因重试 还是 线路原因重试，默认为线路原因重试
    private int remindCategory;

    // 重拨时是否以商务电话呼叫
    private boolean callBeBizCall;
    // 可选，商务电话号码信息
    private TelBizNumInfo bizCallInfo;

    /**
     * Kept as fields so onDestroy can unregister the same receiver instance.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver;

    /**
     * rawconfig 配置
     */
    private RawConfig rawConfig = ConfigManager3.getInstance() == null? null : ConfigManager3.getInstance().getRawConfig("tele_conf_retry_page");

    /**
     * 干预的 View
     */
    @Slot(value = "retryTips",
            defaultValue = SlotDefaultValue.EMPTY,
            description = "")
    public ViewPlugin getRetryTipsView() {
        // Reads the retryTips entry from whatever rawConfig is current, which is null if
        // ConfigManager3 had no instance at construction and no config was set since.
        return ConfigReader.read(rawConfig, "retryTips", this, "view", ViewPlugin.class, false);
    }

    /**
     * 设置 rawconfig 配置
     */
    @Override
    public void setRawConfig(RawConfig config) {
        // Replaces the config that later getRetryTipsView calls read from.
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置 window 的背景色
        getWindow().setBackgroundDrawableResource(ResourceIds4.ColorRes.conf_call_and_video_bg_color);
        // The layout must be set before initViews looks up its views.
        setContentView(ResourceIds4.LayoutIds.activity_teleconf_retry_for_call_v2);

        // Must run before initViews, which reads every field filled here.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        // Both stay null if the activity is destroyed before initViews registered the receiver, so
        // unregistering is skipped then.
        if (null != localBroadcastManager && null != receiver) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        userId = intent.getLongExtra("user_id", 0);
        userMobile = intent.getStringExtra("user_mobile");
        userName = intent.getStringExtra("user_name");
        mediaId = intent.getStringExtra("media_id");
        companyName = intent.getStringExtra("conf_user_company_name");
        companyPosition = intent.getStringExtra("conf_user_company_position");
        String from = intent.getStringExtra("from");
        // Any other or missing value keeps the field's initial FROM_PSTN.
        if ("conf_pstn".equals(from)) {
            fromType = FROM_PSTN;
        } else if ("conf_voip".equals(from)) {
            fromType = FROM_VOIP;
        }
        voipToPstn = intent.getBooleanExtra("conf_voip_to_pstn", false);
        voipCanSupport = intent.getBooleanExtra("conf_voip_can_support", false);
        // Defaults to 1, the line-problem layout; a value other than 0 or 1 leaves the tip texts
        // and the net call button as the layout defines them, with no click handler.
        remindCategory = intent.getIntExtra("conf_remind_catgory", 1);
        callBeBizCall = intent.getBooleanExtra("conf_call_be_biz_call", false);
        // May be null; it is passed through unchanged to the call launchers.
        bizCallInfo = intent.getParcelableExtra("conf_call_biz_call_info");
    }

    private void initViews() {
        cancelView = findViewById(ResourceIds4.ViewIds.call_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this page; no call is started.
                finish();
            }
        });

        userInfoView = findViewById(ResourceIds4.ViewIds.call_user_info);
        avatarView = (AvatarImageView) findViewById(ResourceIds4.ViewIds.call_usr_avatar);
        nickView = (TextView) findViewById(ResourceIds4.ViewIds.call_usr_nick);
        companyView = (TextView) findViewById(ResourceIds4.ViewIds.call_usr_company);
        positionView = (TextView) findViewById(ResourceIds4.ViewIds.call_usr_position);
        netErrorIcon = findViewById(ResourceIds4.ViewIds.conf_net_error_icon);

        tipTitleView = (TextView) findViewById(ResourceIds4.ViewIds.call_tip_title);
        tipTextView = (TextView) findViewById(ResourceIds4.ViewIds.call_tip_txt);


        systemCallIcon = (IconFontTextView) findViewById(ResourceIds4.ViewIds.system_call_icon);
        systemCallText = (TextView) findViewById(ResourceIds4.ViewIds.system_call_txt);
        systemCallDial = findViewById(ResourceIds4.ViewIds.system_call_dial);
        systemCallDial.setOnClickListener(systemCallListener);

        netCallIcon = (IconFontTextView) findViewById(ResourceIds4.ViewIds.net_call_icon);
        netCallText = (TextView) findViewById(ResourceIds4.ViewIds.net_call_txt);
        netCallDial = findViewById(ResourceIds4.ViewIds.net_call_dial);

        dialChockLeft = findViewById(ResourceIds4.ViewIds.dial_chock_left);
        dialChockRight = findViewById(ResourceIds4.ViewIds.dial_chock_right);

        avatarView.setAvatar(userName, mediaId);
        nickView.setText(userName);
        // Company and position are shown only when non-empty; otherwise their visibility stays as
        // the layout sets it.
        if (!TextUtils.isEmpty(companyName)) {
            companyView.setVisibility(View.VISIBLE);
            companyView.setText(companyName);
        }

        if (!TextUtils.isEmpty(companyPosition)) {
            positionView.setVisibility(View.VISIBLE);
            positionView.setText(companyPosition);
        }

        if (1 == remindCategory) {
            // 命中线路问题，引导查看解决方案或改用网络电话
            userInfoView.setVisibility(View.VISIBLE);
            netErrorIcon.setVisibility(View.GONE);
            tipTitleView.setText(ResourceIds4.StringRes.conf_txt_timeout_warn);
            tipTextView.setText(ResourceIds4.StringRes.and_conf_txt_timeout_warn_fixlink);
            tipTextView.setTextColor(getResources().getColorStateList(ResourceIds4.ColorRes.txt_color_blue_bg_selector));
            tipTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker2.getTracker().ctrlClicked("call_timeout_solution_page_bizcall_click");
                    // Opens the timeout solution page in a web view; the retry page stays open.
                    WebViewNavigator.navigate(TeleConfRetryActivity.this, "https://tms.vendor.example/markets/app/bizcall_timeout_3?wh_ttid=phone", null);
                }
            });

            netCallIcon.setVisibility(View.VISIBLE);
            netCallText.setText(TeleConfHelper.getVoipStartTitleRes());
            netCallDial.setBackgroundResource(ResourceIds4.DrawableRes.conf_call_dial_btn_bg);
            netCallDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker2.getTracker().ctrlClicked("bizcall_fixed_line_block_page_switch_voip_call_click");
                    // The page finishes right after, even when startVoipCallToUser returned early
                    // because userId was not positive.
                    startVoipCallToUser();
                    finish();
                }
            });

        } else if (remindCategory == 0) {
            // 命中网络问题，引导重新发起呼叫
            userInfoView.setVisibility(View.GONE);
            netErrorIcon.setVisibility(View.VISIBLE);
            tipTitleView.setText(ResourceIds4.StringRes.conf_txt_timeout_warn_network_error);
            tipTextView.setText(ResourceIds4.StringRes.and_conf_txt_timeout_warn_network_error_tip);
            tipTextView.setTextColor(getResources().getColor(ResourceIds4.ColorRes.ui_common_content_bg_color));

            netCallIcon.setVisibility(View.GONE);
            netCallText.setText(ResourceIds4.StringRes.conf_txt_redail);
            netCallDial.setBackgroundResource(ResourceIds4.DrawableRes.conf_timeout_ok_btn_bg);
            netCallDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String type = FROM_PSTN == fromType? PSTN_VALUE : VOIP_VALUE;
                    String status = remindCategory == 1? LINE_VALUE : NET_VALUE;

                    Map<String, String> params = new HashMap<>();
                    params.put(TYPE_KEY, type);
                    params.put(STATUS_KEY, status);

                    // Example: coming from a VoIP page with a network problem sends type "voip"
                    // and status "net".
                    Tracker2.getTracker().ctrlClicked("tele_redial_button_click", params);

                    // The new call is launched before finish so this activity is still the context
                    // passed to CallLauncher.
                    createCall();
                    finish();
                }
            });

        }


        // Only when the caller did not already request VoIP-to-PSTN is the flag derived here from
        // whether a mobile number can be found.
        if (!voipToPstn) {
            if (TextUtils.isEmpty(userMobile)) {
                UserIdentityObject userIdentityObject = new UserIdentityObject();
                userIdentityObject.uid = userId;
                userIdentityObject.mobile = userMobile;
                // The callback is wrapped by the EVENTBUTLER artifact; since the result may arrive
                // after the page has closed, the UI update below is posted to the main thread and
                // checked with ActivityUtils.isAlive.
                ConfAutoAnswer.getInstance().getUserMobile(userIdentityObject, null, null, false,
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfAutoAnswer.MobileCallback() {
                            @Override
                            public void onResult(UserMobileObject userMobileVo) {
                                // On failure the buttons stay as first drawn, without the system
                                // call button.
                                if (null == userMobileVo || TextUtils.isEmpty(userMobileVo.mobile)) {
                                    Logger3.log("tele_conf", TAG, "Get phone number fail in conf-retry-page");
                                    return;
                                }

                                // The fetched number is stored for userId, then kept here merged
                                // with its state code for later dialling.
                                ConfAutoAnswer.getInstance().saveUserMobileAsync(userId, userMobileVo.stateCode, userMobileVo.mobile);
                                userMobile = PhoneNumberFormatter.mergeNumbers(userMobileVo.stateCode, userMobileVo.mobile);

                                if (!TextUtils.isEmpty(userMobile)) {
                                    // The flag is set only once a non-empty merged number exists,
                                    // which is what updateDialButtons requires to show the system
                                    // call button.
                                    voipToPstn = true;
                                    MainThreadHandler3.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ActivityUtils.isAlive(TeleConfRetryActivity.this)) {
                                                // 显示系统呼叫按钮
                                                updateDialButtons();
                                            }
                                        }
                                    });
                                }

                            }
                        }, ConfAutoAnswer.MobileCallback.class, this));
            } else {
                // A number from the Intent is enough to offer a system call immediately.
                voipToPstn = true;
            }
        }

        // First draw of the buttons; the asynchronous lookup above may redraw them later.
        updateDialButtons();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                String action = intent.getAction();
                // Either action means a call is now under way elsewhere, so the retry page closes
                // if still alive.
                if ("com.workapp.teleonf.phonecall.ringing".equals(action) || "com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals(action)) {
                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"receive a call back with action ", action}));
                    if (ActivityUtils.isAlive(TeleConfRetryActivity.this)) {
                        finish();
                    }
                }
            }
        };

        // Local broadcasts only reach receivers in this app process.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.teleonf.phonecall.ringing");
        intentFilter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        localBroadcastManager.registerReceiver(receiver, intentFilter);


        hideToolbar();
    }

    /**
     * The net call button is always shown. Example: voipToPstn true and userMobile "138..." hide
     * both spacers and show the system call button; an empty userMobile shows the spacers and
     * hides it, whatever the flag.
     */
    private void updateDialButtons() {
        netCallDial.setVisibility(View.VISIBLE);
        if (voipToPstn && !TextUtils.isEmpty(userMobile)) {
            dialChockRight.setVisibility(View.GONE);
            dialChockLeft.setVisibility(View.GONE);
            systemCallDial.setVisibility(View.VISIBLE);
        } else {
            dialChockRight.setVisibility(View.VISIBLE);
            dialChockLeft.setVisibility(View.VISIBLE);
            systemCallDial.setVisibility(View.GONE);
        }
    }

    /**
     * The page closes only when createSysCall reports success; otherwise it stays open so another
     * option can be tried.
     */
    private View.OnClickListener systemCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("tele_createcall_systemcall_click");
            boolean success = createSysCall();
            if (success) {
                finish();
            }
        }
    };

    /**
     * Builds a full identity only when a mobile number is known; otherwise the business call is
     * started by user id alone. When bizCallInfo is null, the preferred number info is refreshed
     * first and the call is launched from the callback.
     */
    private void startCall() {
        if (userId <= 0) {
            return;
        }

        UserIdentityObject identity = null;
        if (!TextUtils.isEmpty(userMobile)) {
            identity = new UserIdentityObject();
            identity.uid = userId;
            identity.mobile = userMobile;
            identity.displayName = userName;
            identity.mediaId = mediaId;
            identity.isActive = voipCanSupport;
            identity.source = 1;
        }
        if (bizCallInfo == null) {
            // 更新偏好的固话号码
            final UserIdentityObject finalIdentity = identity;
            TeleConfManager.getInstance().updatePreferBizNumInfo(false, new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    handleBizInfo(((TelBizNumInfo) data));
                }

                public void handleBizInfo(TelBizNumInfo info) {
                    // A null result from the refresh launches nothing.
                    if (info == null) {
                        return;
                    }
                    if (finalIdentity == null){
                        CallLauncher.startBizCallByUid(TeleConfRetryActivity.this, userId, bizCallInfo, null);
                    }else {
                        CallLauncher.startBizCall(TeleConfRetryActivity.this, finalIdentity, null,bizCallInfo,null);
                    }
                }

                @Override
                public void onException(String errorCode, String message) {
                    // Errors from the refresh are only logged; no call is launched and nothing is
                    // shown to the user.
                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{errorCode, message}));
                }

                @Override
                public void onProgress(Object page, int progress) {

                }
            });
        }else{
            if (identity == null){
                CallLauncher.startBizCallByUid(this, userId, bizCallInfo, null);
            }else {
                CallLauncher.startBizCall(this, identity, null, bizCallInfo, null);
            }
        }
    }

    /**
     * Starts a new call to userId with whatever number, name and avatar are known; callBeBizCall
     * and bizCallInfo from the Intent decide whether it goes out as a business call.
     */
    private void createCall() {
        if (userId <= 0) {
            return;
        }
        UserIdentityObject identity = new UserIdentityObject();
        identity.uid = userId;
        identity.mobile = userMobile;
        identity.displayName = userName;
        identity.mediaId = mediaId;
        // isActive is only ever set to true here, never explicitly to false.
        if (voipCanSupport) {
            identity.isActive = true;
        }
        Logger3.log("tele_conf", TAG, "Create call " + userId);
        CallLauncher.startFreeCall(TeleConfRetryActivity.this, identity, null, callBeBizCall, bizCallInfo);
    }

    private boolean createSysCall() {
        // With no number, true is returned, so the click listener still closes the page although
        // no call was placed.
        if (TextUtils.isEmpty(userMobile)) {
            return true;
        }

        Logger3.log("tele_conf", TAG, "Create syscall " + userMobile);
        // The helper's result decides whether systemCallListener finishes the page.
        return SystemCallHelper.createSystemPhoneCall(TeleConfRetryActivity.this, userId, userName, null, userMobile, true);
    }

    /**
     * Starts a VoIP call to userId; the number, if known, is included in the identity.
     */
    private void startVoipCallToUser() {
        if (userId <= 0) {
            return;
        }
        Logger3.log("tele_conf", TAG, "Create voip call to " + userId);
        UserIdentityObject identity = new UserIdentityObject();
        identity.uid = userId;
        identity.displayName = userName;
        identity.mobile = userMobile;
        identity.mediaId = mediaId;
        CallLauncher.startVoipCallCompat(TeleConfRetryActivity.this,
                identity, null, true, false, null);
    }
}
