/*
 * Lets the user gather call participants and then pick how to reach them: one-to-one voice, video,
 * system phone call, business-number call, phone conference or multi-person voice. onCreate reads
 * the intent, loads member limits, registers a local receiver for contact-picker results, builds
 * the views and seeds the member list. Every change to the list runs updateMemberGrid,
 * updateMemberState and requestCallTypes. The server reply then enables or greys out each button
 * through enableCallType and disableCallType, which record an action code per button in
 * buttonStates. The shared click listener reads that map to decide what a tap does, and most paths
 * end the activity with finish().
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject.ShowType;
import com.alibaba.android.teleconf.sdk.idl.model.BtnActModel;
import com.alibaba.android.teleconf.sdk.idl.model.BtnActType;
import com.alibaba.android.teleconf.sdk.idl.model.CallNumInfo;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.SmsModel;
import com.alibaba.android.teleconf.sdk.idl.model.SmsTypeEnum;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.android.teleconf.widget.UnFoldGridView;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.CollectionUtils2;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.R;
import taurus.ContactListAdapter;
import taurus.FirstUseFlags;
import taurus.ContactUtils;
import taurus.WebViewNavigator;
import taurus.Logger6;
import taurus.CallLauncher;
import taurus.SystemCallHelper;
import taurus.TeleConfManager;
import taurus.ConfAutoAnswer;
import taurus.TeleConfHelper;
import taurus.TeleConfManager2;
import taurus.ConfSettings2;
import taurus.ConferenceFeatureFlags;
import taurus.ConferenceManager3;
import taurus.ConfCallbacks;
import taurus.MainThreadHandler3;

public class TeleCallSelectMemberActivity extends DingtalkBaseActivity {
    private static final String PERMISSION_KEY = "permission";
    private static final int DEFAULT_LIMIT_UNUSED = 3000;

    /**
     * Private action codes kept in CallButtonState.actionCode; they are separate from the
     * CallTypeEnum values the server sends. Each physical button holds exactly one code at a time.
     * Disabled codes carry a message that is shown as a tip when the greyed button is tapped.
     * Video conference and one-to-one video share CALL_TYPE_VIDEO_P2P_DISABLED, and VoIP and VoIP
     * conference share CALL_TYPE_VOIP_DISABLED, because each pair lives on one button.
     */
    private static final int CALL_TYPE_VIDEO_P2P = 200;
    private static final int CALL_TYPE_VIDEO_CONF = 201;
    private static final int CALL_TYPE_VIDEO_P2P_DISABLED = 202;
    private static final int CALL_TYPE_VOIP = 203;
    private static final int CALL_TYPE_VOIP_DISABLED = 204;
    private static final int CALL_TYPE_CONF_CALL = 205;
    private static final int CALL_TYPE_CONF_CALL_DISABLED = 206;
    private static final int CALL_TYPE_PHONE = 207;
    private static final int CALL_TYPE_SYS_DISABLED = 208;
    private static final int CALL_TYPE_BIZ = 209;
    private static final int CALL_TYPE_BIZ_DISABLED = 210;
    private static final int CALL_TYPE_VOIP_CONF_ENABLED = 211;

    private static final String LOG_TAG = TeleCallSelectMemberActivity.class.getSimpleName();

    /**
     * These three values are compared with maxMembers only to pick the unit label in the
     * conference-size tip. If maxMembers equals none of them, the label stays empty.
     */
    private static final int MAX_MEMBER_NUM_UNIT_TEAM = 9;
    private static final int MAX_MEMBER_NUM_UNIT_PERSON = 5;
    private static final int MAX_MEMBER_NUM_UNIT_COMPANY = 16;
    /**
     * Starts at 5, but initCallConfig overwrites it with the larger of the server conference limit
     * and the video limit before any view uses it. It is the picker's count limit and sets the
     * remaining count shown on the add-member tail item.
     */
    private int maxMembers = MAX_MEMBER_NUM_UNIT_PERSON;
    /**
     * Replaced in initCallConfig by the manager's minimum. applyCallTypeResult uses it to tell how
     * many more people a conference needs.
     */
    private int minMembers = 2;
    /**
     * Head count allowed in a conference. refreshCallButtons greys out the conference buttons once
     * the list grows past it.
     */
    private int serverMemberLimit;

    /**
     * Ordered list behind the grid. addSelfMember always runs before anyone else is added, and the
     * current user cannot be deleted. So index 0 is the current user, and two-person flows treat
     * index 1 as the callee.
     */
    private List<TeleBusinessConfUserObject> members;
    private List<UserIdentityObject> preselectedIdentities;
    private ContactListAdapter memberAdapter;
    private String conversationId;
    /**
     * May be null when the intent carries no type. requestCallTypes then sends a null preferType.
     */
    private CallTypeEnum preferredCallType;
    /**
     * Parallel to bizNumInfos: entry i of the text list labels entry i of the info list. The
     * chooser dialog's index is used directly on bizNumInfos, so both lists must be filled
     * together. Both are set to null when the reply has no business numbers.
     */
    private List<String> bizNumberTexts = new ArrayList<String>();
    private List<TelBizNumInfo> bizNumInfos = new ArrayList<TelBizNumInfo>();
    /**
     * Holds the last non-empty network status text seen for a two-person list. It is handed to the
     * VoIP launcher with the callee.
     */
    private String lowVersionHint;

    /**
     * Both callee fields are reset to null at the start of every requestCallTypes and filled again
     * by resolveCalleeThenRun. An empty calleeMobile keeps the system-call button disabled.
     */
    private String calleeStateCode;
    private String calleeMobile;
    private TextView notifyText;
    private ImageView notifyIcon;
    /**
     * Recomputed from each server reply in applyCallTypes. For lists of two or fewer it is also
     * refreshed from the manager's cached number check, and an ACT_JUMP action forces it true.
     */
    private boolean hasBizCall;
    private boolean hasVideoConf;
    /**
     * Reset only in initCallConfig, so at most one retry after a 408 failure happens over the
     * activity's life.
     */
    private int retryCount;
    private long requestStartTime;
    /**
     * The persistent tip. A temporary tip put up by showTip restores this text after three
     * seconds.
     */
    private String lastTipText;
    /**
     * Stays -1 until a reply lists a business or VoIP-to-PSTN type. It is copied into each
     * TelBizNumInfo and used by callBizNumber when an info arrives with mCallType <= 0.
     */
    private int bizCallType = -1;
    /**
     * Keyed by the button View itself. Cleared at every request and refilled by bindCallButton.
     * getCallButtonCode reports -1 for a button without an entry.
     */
    private Map<View, CallButtonState> buttonStates;
    /**
     * Set on a video tap, before the call starts. applyCallTypes(List) combines it with
     * hasVideoConf to choose the video mode sent to the launcher.
     */
    private boolean isVideoConf;
    /**
     * The four show flags feed only buildShownMenus for tracking. They follow the last enable or
     * disable of each button.
     */
    private boolean showVoipButton;
    private boolean showPhoneButton;
    private boolean showBizButton;
    private boolean showVideoButton;
    /**
     * The server's netStatusMap printed with its outer braces removed; for example a map holding
     * 12 to "wifi" prints "{12=wifi}" and becomes "12=wifi". It is attached to the VoIP tracking
     * events.
     */
    private String netStatusText;

    private UnFoldGridView memberGrid;
    private View addMemberTip;
    private View statusLayout;
    private View backButton;
    private View startView;

    private View confCallLayout;
    private View startConfCallButton;
    private View confCallIconBg;
    private IconFontTextView confCallIcon;
    private TextView confCallText;
    private TextView confCallRemindText;

    private View startVideoCallButton;
    private View videoCallIconBg;
    private IconFontTextView videoCallIcon;
    private TextView videoCallText;
    private TextView videoCallRemindText;

    private View netCallLayout;
    private View startNetCallButton;
    private View netCallIconBg;
    private IconFontTextView netCallIcon;
    private TextView netCallText;
    private TextView netCallRemindText;

    private View bizCallLayout;
    private View startBizCallButton;
    private View bizCallIconBg;
    private IconFontTextView bizCallIcon;
    private TextView bizCallText;
    private TextView bizCallRemindText;

    // 电话会议、呼叫、按钮所在的布局
    private View phoneCallLayout;
    private View startPhoneCallButton;
    private View phoneCallIconBg;
    private IconFontTextView phoneCallIcon;
    private TextView phoneCallText;
    private TextView phoneCallRemindText;

    /**
     * Taken from TeleConfHelper.isCallRestricted. When true, the red recommendation badges under
     * the buttons stay hidden.
     */
    private boolean isPadLayout = false;

    /**
     * Set just before reportDisplayedMenus on a successful tap path. If it is still null at
     * onDestroy, the displayed menus are reported there without a click.
     */
    private String clickedMenu = null; //phone|video|voip|biz


    /**
     * 接收选人结果和系统通话创建的广播
     */
    private BroadcastReceiver chooseReceiver;

    // 用户操作点击事件
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps do nothing until members exist and at least one button state has been bound by
            // a request or fallback path.
            if (members == null
                    || members.isEmpty()
                    || buttonStates == null
                    || buttonStates.isEmpty()) {
                return;
            }

            // A button with no state since the last clear in requestCallTypes is ignored.
            CallButtonState buttonState = buttonStates.get(v);
            if (buttonState == null) {
                Logger3.log("tele_conf", LOG_TAG, "callType is null");
                return;
            }

            // Dispatch on the tapped view's id. Each branch acts on its enabled codes and shows
            // the stored message for its disabled code. Any other code on that button does
            // nothing.
            int resId = v.getId();
            if (resId == R.id.conf_start_net_call) {
                // The network button serves both one-to-one VoIP and multi-person voice. Which one
                // it does depends on the code enableCallType bound last.
                if (CALL_TYPE_VOIP == buttonState.actionCode || CALL_TYPE_VOIP_CONF_ENABLED == buttonState.actionCode) {
                    if (CALL_TYPE_VOIP == buttonState.actionCode) {
                        clickedMenu = "voip";
                        // Tracking happens before the network check, so the tap is recorded even
                        // when no call follows.
                        reportDisplayedMenus();

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("networkStatusMap", netStatusText);
                        Tracker2.getInstance().ctrlClicked("phone_launch_voip_click", params);

                        if (!ActivityUtils.isNetworkAvailable(null)) {
                            String error = getString(R.string.dt_conference_make_call_no_net_warning);
                            showInfoDialog(error);
                            return;
                        }

                        Map<String, String> success_params = new HashMap<String, String>();
                        success_params.put("networkStatusMap", netStatusText);
                        Tracker2.getInstance().ctrlClicked("phone_launch_voip_success_click", success_params);

                        Logger3.log("tele_conf", LOG_TAG, "Start VoIP call");

                        // startVoipCall needs at least two members. It calls members.get(1) and
                        // closes the activity.
                        startVoipCall();
                    } else {
                        // 开始语音多人通话
                        if (!ActivityUtils.isNetworkAvailable(null)) {
                            String error = getString(R.string.dt_conference_make_call_no_net_warning);
                            showInfoDialog(error);
                            return;
                        }

                        Logger3.log("tele_conf", LOG_TAG, "Start VoIP conf");

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("networkStatusMap", netStatusText);
                        Tracker2.getInstance().ctrlClicked("phone_launch_voip_conf_click", params);

                        // startConfCall launches through launchConf with the voice flag, which
                        // adds conf_type 2 to the extras.
                        startConfCall();
                    }
                } else if (CALL_TYPE_VOIP_DISABLED == buttonState.actionCode) {
                    // The message may be null when the button was disabled without a reason;
                    // showTip ignores empty text.
                    showTip(buttonState.message, false, true);
                }
            } else if (resId == R.id.conf_start_conf_call) {
                if (CALL_TYPE_CONF_CALL == buttonState.actionCode) {
                    Tracker2.getInstance().ctrlClicked("phone_launch_conference_click");

                    if (!ActivityUtils.isNetworkAvailable(null)) {
                        String error = getString(R.string.dt_conference_make_call_no_net_warning);
                        showInfoDialog(error);
                        return;
                    }

                    // The count includes the current user. Example: with maxMembers 16 and
                    // minMembers 2, a list of 17 fails, the unit label is the company string and
                    // the range text reads "2-15".
                    if (members.size() > maxMembers || members.size() < minMembers) {
                        String unit = "";
                        if (MAX_MEMBER_NUM_UNIT_COMPANY == maxMembers) {
                            unit = getString(R.string.dt_conf_callselect_user_type_company);
                        } else if (MAX_MEMBER_NUM_UNIT_PERSON == maxMembers) {
                            unit = getString(R.string.dt_conf_callselect_user_type_personal);
                        } else if (MAX_MEMBER_NUM_UNIT_TEAM == maxMembers) {
                            unit = getString(R.string.dt_conf_callselect_user_type_team);
                        }
                        String limit_desc = minMembers + "-" + (maxMembers - 1);
                        String tip = getString(R.string.dt_conf_callselect_conf_number_notice_tip, unit, limit_desc);
                        showTip(tip, false, true);
                        return;
                    } else {
                        Tracker2.getInstance().ctrlClicked("phone_launch_conference_success_click");
                    }

                    // Removes the add and delete tail items so the grid is left holding only
                    // members as the activity closes.
                    resetMemberAdapter();

                    launchConf(members, false);
                    finish();
                } else if (CALL_TYPE_CONF_CALL_DISABLED == buttonState.actionCode) {
                    // 显示灰色不可用，使用对应提示
                    showTip(buttonState.message, false, true);
                }
            } else if (resId == R.id.conf_start_video_call) {
                if (CALL_TYPE_VIDEO_P2P == buttonState.actionCode || CALL_TYPE_VIDEO_CONF == buttonState.actionCode) {
                    clickedMenu = "video";
                    reportDisplayedMenus();

                    Tracker2.getInstance().ctrlClicked("phone_launch_video_click");

                    if (!ActivityUtils.isNetworkAvailable(null)) {
                        String error = getString(R.string.dt_conference_make_call_no_net_warning);
                        showInfoDialog(error);
                        return;
                    }
                    // The bound code decides isVideoConf, which applyCallTypes(List) reads to set
                    // conf_video_to_user_type.
                    if (CALL_TYPE_VIDEO_P2P == buttonState.actionCode) {
                        isVideoConf = false;
                    } else {
                        isVideoConf = true;
                    }

                    // 判断视频人数是否超过上限
                    int videoLimit = TeleConfManager2.getInstance().getVideoConfStatus();
                    if (members.size() > videoLimit) {
                        String maxVideoTip =
                                getString(R.string.and_conf_callselect_video_max_num_warn_tip, "" + videoLimit);
                        showTip(maxVideoTip, false, true);
                    } else {
                        // 非 WIFI 网络时弹出提示框提醒用户
                        if (!ActivityUtils.isWifiConnected(null)) {
                            Tracker2.getInstance().ctrlClicked("phone_launch_video_popup_click");
                            Logger3.log("tele_conf", LOG_TAG, "Net is 3g");
                            showMobileNetWarning(false);
                        } else {
                            Tracker2.getInstance().ctrlClicked("phone_launch_video_success_click");
                            Logger3.log("tele_conf", LOG_TAG, "Start video call");
                            startVideoCall();
                        }
                    }
                } else if (CALL_TYPE_VIDEO_P2P_DISABLED == buttonState.actionCode) {
                    // 显示灰色不可用，使用对应提示
                    showTip(buttonState.message, false, true);
                }
            } else if (resId == R.id.conf_start_phone_call) {
                if (CALL_TYPE_PHONE == buttonState.actionCode) {
                    clickedMenu = "phone";
                    reportDisplayedMenus();

                    Tracker2.getInstance().ctrlClicked("phone_launch_charge_click");
                    // On the confirmation path, showSystemCallDialog returns without showing
                    // anything when calleeMobile is empty.
                    if (FirstUseFlags.consumeFirstUseSystemCallFlag(TeleCallSelectMemberActivity.this)) {
                        Tracker2.getInstance().ctrlClicked("phone_launch_phonecall_popup_click");
                        // 使用系统电话拨打，先弹框确认
                        showSystemCallDialog(calleeMobile);
                    } else {
                        Tracker2.getInstance().ctrlClicked("phone_launch_charge_success_click");
                        // 使用系统电话拨打
                        Logger3.log("tele_conf", LOG_TAG, "Start system call");
                        resetMemberAdapter();
                        // checkSystemCallReady returns true when any needed data is missing, so
                        // the activity closes. Otherwise the result of creating the system call
                        // decides whether it closes.
                        if (checkSystemCallReady()) {
                            finish();
                        }
                    }
                } else if (CALL_TYPE_SYS_DISABLED == buttonState.actionCode) {
                    // 显示灰色不可用，使用对应提示
                    showTip(buttonState.message, false, true);
                }
            } else if (resId == R.id.conf_start_biz_call) {
                if (CALL_TYPE_BIZ == buttonState.actionCode) {
                    clickedMenu = "biz";
                    reportDisplayedMenus();

                    // 语音助手呼叫
                    if (!ActivityUtils.isNetworkAvailable(null)) {
                        String error = getString(R.string.dt_conference_make_call_no_net_warning);
                        showInfoDialog(error);
                        return;
                    }
                    // A business-number call is only made when the list holds exactly the current
                    // user and one callee.
                    if (members.size() != 2) {
                        return;
                    }

                    // One number calls straight away. Several numbers open a chooser whose item
                    // index is used on bizNumInfos.
                    if (bizNumberTexts != null && bizNumberTexts.size() > 0) {
                        if (bizNumberTexts.size() > 1) {
                            final String[] items = new String[bizNumberTexts.size()];
                            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(TeleCallSelectMemberActivity.this);

                            builder.setTitle(R.string.dt_conference_choose_bizcall_num);
                            builder.setItems(bizNumberTexts.toArray(items), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Tracker2.getInstance().ctrlClicked("phone_launch_servicephone_click");
                                    TelBizNumInfo bizNumInfo = bizNumInfos.get(which);
                                    callBizNumber(bizNumInfo);
                                    builder.dismissDialog();
                                    finish();
                                }
                            }).show().setCanceledOnTouchOutside(true);
                        } else {
                            Tracker2.getInstance().ctrlClicked("phone_launch_servicephone_click");
                            TelBizNumInfo bizNumInfo = bizNumInfos.get(0);
                            callBizNumber(bizNumInfo);
                            finish();
                        }
                    } else {
                        // With no numbers from the reply but hasBizCall set, the manager is asked
                        // for its preferred number. The call is made only when the returned info
                        // is valid. Errors and progress are ignored, so the activity stays open.
                        if (hasBizCall) { //bizNumberTexts和bizNumInfos可能为空
                            TeleConfManager.getInstance().updatePreferBizNumInfo(false, new DataCallback<TelBizNumInfo>() {
                                @Override
                                public void onDataReceived(TelBizNumInfo telBizNumInfo) {
                                    handleBizNumInfo(telBizNumInfo);
                                }

                                private void handleBizNumInfo(TelBizNumInfo telBizNumInfo) {

                                    if (telBizNumInfo != null && telBizNumInfo.mBeValid) {
                                        Tracker2.getInstance().ctrlClicked("phone_launch_servicephone_click");
                                        // bizCallType is taken from the fetched info so
                                        // callBizNumber does not override it.
                                        bizCallType = telBizNumInfo.mCallType;
                                        callBizNumber(telBizNumInfo);
                                        finish();
                                    }
                                }

                                @Override
                                public void onException(String errMsg, String errCode) {

                                }

                                @Override
                                public void onProgress(Object telBizNumInfo, int i) {

                                }
                            });
                        }
                    }
                } else if (CALL_TYPE_BIZ_DISABLED == buttonState.actionCode) {
                    // 显示灰色不可用，使用对应提示
                    showTip(buttonState.message, false, true);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the intent must be read and limits loaded before the views exist, and
        // loadInitialMembers must run last because it uses the adapter, the tip views and the
        // buttons.
        getWindow().setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);
        setContentView(R.layout.activity_teleconf_select_members_for_call);

        readIntentExtras();
        initCallConfig();
        registerChooseReceiver();
        initViews();
        loadInitialMembers();
    }

    @Override
    public void onDestroy() {
        // Covers leaving the screen without starting a call: the shown menus are still reported,
        // with no click.
        if (clickedMenu == null) {
            reportDisplayedMenus();
        }

        // Unregistered before super so no broadcast reaches a destroyed activity.
        unregisterChooseReceiver();

        super.onDestroy();
    }

    private void initCallConfig() {
        // 会议可以入会的总人数
        serverMemberLimit = TeleConfManager.getInstance().getMemberNumberMax();
        // 视频会议可以入会的总人数
        int video_max = TeleConfManager2.getInstance().getVideoConfStatus();
        // Example: a conference limit of 16 and a video limit of 9 give maxMembers 16.
        if (serverMemberLimit >= video_max) {
            maxMembers = serverMemberLimit;
        } else {
            maxMembers = video_max;
        }
        minMembers = TeleConfManager.getInstance().getMemberNumberMin();
        retryCount = 0;
        isPadLayout = TeleConfHelper.isCallRestricted(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            preselectedIdentities = intent.getParcelableArrayListExtra("choose_user_identities");
            // CallTypeEnum.get receives -1 when the extra is absent.
            preferredCallType = CallTypeEnum.get(intent.getIntExtra("conf_call_to_user_type", -1));
            conversationId = intent.getStringExtra("conversation_id");
        }
    }

    private void initViews() {

        addMemberTip = findViewById(R.id.conf_add_member_tip);
        statusLayout = findViewById(R.id.conf_status_layout);
        backButton = findViewById(R.id.conf_back);
        // requestCallTypes makes this button non-clickable while a query is outstanding. Both
        // reply paths that find a live activity make it clickable again.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker2.getInstance().ctrlClicked("phone_launch_cancel_click");
                Logger3.log("tele_conf", LOG_TAG, "Cancel conf select members");
                finish();
            }
        });

        startView = findViewById(R.id.conf_start_view);

        notifyText = (TextView) findViewById(R.id.conf_notify_tip);
        notifyIcon = (ImageView) findViewById(R.id.conf_notify_icon);

        // 电话会议按钮区域
        confCallLayout = findViewById(R.id.conf_conf_call);
        // Initial visibility only; updateConfLayout sets it again each time the layout is
        // refreshed, applying the same setting.
        confCallLayout.setVisibility(ConfSettings2.isPhoneConfMenuEnabled() ? View.VISIBLE : View.GONE);
        startConfCallButton = findViewById(R.id.conf_start_conf_call);
        startConfCallButton.setOnClickListener(buttonClickListener);
        confCallIconBg = findViewById(R.id.conf_start_conf_call_icon_bg);
        confCallIcon = (IconFontTextView) findViewById(R.id.conf_start_conf_call_icon);
        confCallText = (TextView) findViewById(R.id.conf_start_conf_call_txt);
        confCallRemindText = (TextView) findViewById(R.id.conf_start_conf_call_rmd);

        // 视频会议、通话按钮区域
        startVideoCallButton = findViewById(R.id.conf_start_video_call);
        startVideoCallButton.setOnClickListener(buttonClickListener);
        videoCallIconBg = findViewById(R.id.conf_start_video_call_icon_bg);
        videoCallIcon = (IconFontTextView) findViewById(R.id.conf_start_video_call_icon);
        videoCallText = (TextView) findViewById(R.id.conf_start_video_call_txt);
        videoCallRemindText = (TextView) findViewById(R.id.conf_start_video_call_rmd);

        // 网络会议、通话按钮区域
        netCallLayout = findViewById(R.id.conf_net_call);
        startNetCallButton = findViewById(R.id.conf_start_net_call);
        startNetCallButton.setOnClickListener(buttonClickListener);
        netCallIconBg = findViewById(R.id.conf_start_net_call_icon_bg);
        netCallIcon = (IconFontTextView) findViewById(R.id.conf_start_net_call_icon);
        netCallText = (TextView) findViewById(R.id.conf_start_net_call_txt);
        netCallRemindText = (TextView) findViewById(R.id.conf_start_net_call_rmd);

        // 语音助理按钮区域
        bizCallLayout = findViewById(R.id.rl_biz_call);
        startBizCallButton = findViewById(R.id.conf_start_biz_call);
        startBizCallButton.setOnClickListener(buttonClickListener);
        bizCallIconBg = findViewById(R.id.conf_start_biz_call_icon_bg);
        bizCallIcon = (IconFontTextView) findViewById(R.id.conf_start_biz_call_icon);
        bizCallText = (TextView) findViewById(R.id.conf_start_biz_call_txt);
        bizCallRemindText = (TextView) findViewById(R.id.conf_start_biz_call_rmd);

        // 电话会议、呼叫、按钮所在的布局
        phoneCallLayout = findViewById(R.id.conf_phone_call);

        // 系统通话、呼叫、按钮
        startPhoneCallButton = findViewById(R.id.conf_start_phone_call);
        startPhoneCallButton.setOnClickListener(buttonClickListener);
        phoneCallIconBg = findViewById(R.id.conf_start_phone_call_icon_bg);
        phoneCallIcon = (IconFontTextView) findViewById(R.id.conf_start_phone_call_icon);
        phoneCallText = (TextView) findViewById(R.id.conf_start_phone_call_txt);
        phoneCallRemindText = (TextView) findViewById(R.id.conf_start_phone_call_rmd);

        memberGrid = (UnFoldGridView) findViewById(R.id.conf_members_grid);
        // The grid holds three kinds of items: the delete toggle (ExtraTailType), the add-member
        // item (TailType) and normal members.
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is set before the adapter is created, so it checks the adapter on
                // every click.
                if (memberAdapter == null || memberAdapter.getCount() <= 0) {
                    return;
                }
                TeleBusinessConfUserObject user = (TeleBusinessConfUserObject) memberAdapter.getItem(position);
                if (user == null) {
                    return;
                }

                // Tapping the toggle flips delete mode for every item through selectAll or
                // deselectAll.
                if (ShowType.ExtraTailType == user.showType) {
                    Tracker2.getInstance().ctrlClicked("phone_launch_deletemember_click");
                    // 切换删除成员状态
                    if (user.isDeleteMode) {
                        if (memberAdapter != null) {
                            memberAdapter.deselectAll(true);
                        }
                    } else {
                        if (memberAdapter != null) {
                            memberAdapter.selectAll(true);
                        }
                    }
                } else if (ShowType.TailType == user.showType) {
                    Tracker2.getInstance().ctrlClicked("phone_launch_addmember_click");
                    // 添加成员
                    if (memberAdapter != null) {
                        // Delete mode is left before the picker opens, so the grid is back in
                        // normal mode when the result arrives.
                        memberAdapter.deselectAll(true);
                    }
                    if (addMemberTip != null && addMemberTip.getVisibility() == View.VISIBLE) {
                        addMemberTip.setVisibility(View.GONE);
                    }
                    // The picker is limited to maxMembers and receives the current members except
                    // the current user as its preselection.
                    openMemberSelector(maxMembers, AppContextHolder.getInstance().getContext().getString(R.string.and_act_create_calling),
                            R.string.conference_choose_limit, null);
                    Logger3.log("tele_conf", LOG_TAG, "Add member on preview panel.");
                } else {
                    UserIdentityObject identity = (UserIdentityObject) user.userObject;
                    if (identity == null) {
                        return;
                    }

                    // 删除成员
                    if (user.isDeleteMode) {
                        // The current user cannot be removed; this keeps index 0 as the caller.
                        if (identity.uid == ContactUtils.getCurrentUid2()) {
                            // 不能删除自己
                            ActivityUtils.showToast(AppContextHolder.getInstance().getContext().getString(R.string.conf_txt_video_delete_self_tip));
                            return;
                        }

                        // Removal is by object identity. The grid, button layout and call types
                        // are then rebuilt for the smaller list.
                        members.remove(user);
                        updateMemberGrid(members);

                        boolean isNeedRefresh = false;
                        // Dropping to two people swaps the conference button for the system-phone
                        // button, so the layout is forced to refresh.
                        if (members.size() == 2) {
                            // 减到2人时需要刷新一遍布局
                            isNeedRefresh = true;
                        }
                        updateMemberState(members, isNeedRefresh);
                        requestCallTypes(members);
                    } else if (user.isLowVersion) {
                        // 低版本用户，弹框提示邀请
                        String nick = TextUtils.isEmpty(identity.alias) ? identity.nick : identity.alias;
                        String bulletinMsg = getString(R.string.dt_conf_callselect_lowver_invite_msg, nick);
                        // false marks the callee as not active, so the invite SMS is the upgrade
                        // type.
                        showInviteSmsDialog(identity.uid, bulletinMsg, false);
                    }
                }
            }
        });

        memberAdapter = new ContactListAdapter(this);
        memberAdapter.setStyle(2);
        memberAdapter.setShowExtras(true);
        memberGrid.setAdapter(memberAdapter);

        hideToolbar();
    }

    private void registerChooseReceiver() {
        // Handles contact-picker results and closes the screen once a system call has been
        // created.
        chooseReceiver = new BroadcastReceiver() {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.choose.people.from.contact".equals(intent.getAction()) // 通用的选人回调
                        || "com.workapp.choose.people.from.group.member".equals(intent.getAction())) {// 群成员选人回调
                    int mode = intent.getIntExtra("choose_mode", -1);
                    ArrayList<UserIdentityObject> identities = intent.getParcelableArrayListExtra("choose_user_identities");

                    // Only mode 0, which openMemberSelector requests, with a non-empty list is
                    // handled.
                    if (mode == 0 && identities != null && identities.size() > 0) {
                        boolean needForceRefresh = false;
                        // 填充成员列表
                        if (members == null) {
                            members = new ArrayList<TeleBusinessConfUserObject>();
                            addSelfMember(false);
                        }

                        int origSize = members.size();
                        // Picked identities are appended as they come; no check against existing
                        // members is made here.
                        for (UserIdentityObject identity : identities) {
                            if (identity == null) {
                                continue;
                            }
                            TeleBusinessConfUserObject user = new TeleBusinessConfUserObject(ShowType.NormalType);
                            user.userObject = identity;
                            user.isActive = identity.isActive;
                            user.netStatus = null;
                            if (identity.source == 6) {
                                user.isSpecialSource = true;
                            } else {
                                user.isSpecialSource = false;
                            }
                            members.add(user);
                        }
                        int nowSize = members.size();

                        // Network status and SIM flags belong to the previous reply, so they are
                        // cleared before the new query.
                        clearMemberFlags(members);
                        // 动态显示添加的成员，刷新状态
                        updateMemberGrid(members);

                        // 从2人及以下变为多人时，强制刷新
                        if (nowSize > 2 && origSize <= 2) {
                            needForceRefresh = true;
                        }

                        updateMemberState(members, needForceRefresh);
                        // 重新请求call type
                        requestCallTypes(members);
                    }
                } else if ("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals(intent.getAction())) {
                    if (ActivityUtils.isActivityAlive(TeleCallSelectMemberActivity.this)) {
                        finish();
                    }
                }
            }
        };

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // reach the receiver.
        IntentFilter chooseFilter = new IntentFilter();
        chooseFilter.addAction("com.workapp.choose.people.from.contact");
        chooseFilter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(chooseReceiver, chooseFilter);
    }

    /**
     * Refreshes hasBizCall from the manager's cache for lists of two or fewer, optionally re-lays
     * out the buttons, and sets the mode-select text as the persistent tip.
     */
    private void updateMemberState(List<TeleBusinessConfUserObject> members, boolean needForceRefresh) {
        int origSize = null != members ? members.size() : 0;
        if (origSize <= 2) {
            hasBizCall = TeleConfManager.getInstance().isBizNumValid();
        }

        if (needForceRefresh) {
            updateConfLayout();
        }

        showTip(getString(R.string.dt_conf_callselect_mode_select_tip), true, false);
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void unregisterChooseReceiver() {
        if (chooseReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(chooseReceiver);
            chooseReceiver = null;
        }
    }

    /**
     * Empty text is ignored. LinkMovementMethod lets the clickable spans from showLinkTip respond.
     * A persistent tip replaces lastTipText. A temporary one shows the warning icon if asked and
     * is replaced by lastTipText after 3000 ms on the main-thread handler. Each temporary tip
     * schedules its own restore, so several in a row restore several times.
     */
    private void showTip(CharSequence tipText, boolean alwaysAsLast, boolean needIcon) {
        if (!TextUtils.isEmpty(tipText)) {
            notifyText.setText(tipText);
            notifyText.setMovementMethod(LinkMovementMethod.getInstance());

            if (needIcon) {
                notifyIcon.setVisibility(View.VISIBLE);
            } else {
                notifyIcon.setVisibility(View.GONE);
            }

            if (alwaysAsLast) {
                lastTipText = tipText.toString();
            } else {
                // 临时提示，3秒后恢复上一条常驻提示
                MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyText.setText(lastTipText);
                        notifyIcon.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        }
    }

    /**
     * With preselected identities, the current user is added without a grid refresh and then every
     * other identity except the current user follows. Without them, the grid shows just the
     * current user and the add-member hint may appear. Either way the grid, layout and call types
     * are then built.
     */
    private void loadInitialMembers() {
        // 填充成员列表
        if (preselectedIdentities != null && !preselectedIdentities.isEmpty()) {
            addSelfMember(false);
            for (UserIdentityObject identity : preselectedIdentities) {
                if (identity == null) {
                    continue;
                }
                // 过滤自己
                if (identity.uid == ContactUtils.getCurrentUid2()) {
                    continue;
                }
                TeleBusinessConfUserObject user = new TeleBusinessConfUserObject(ShowType.NormalType);
                user.userObject = identity;
                user.isActive = identity.isActive;
                if (identity.source == 6) {
                    user.isSpecialSource = true;
                } else {
                    user.isSpecialSource = false;
                }
                members.add(user);
            }
        } else {
            addSelfMember(true);
            // 视情况决定是否显示添加成员提示
            if (FirstUseFlags.consumeMemberSelectAddMemberFlag(this)) {
                addMemberTip.setVisibility(View.VISIBLE);
            } else {
                addMemberTip.setVisibility(View.GONE);
            }
        }

        updateMemberGrid(members);
        updateMemberState(members, true);
        requestCallTypes(members);
    }
    // 电话会议和语音多人通话跳转统一方法，参数不同即可
    private void launchConf(List<TeleBusinessConfUserObject> members,boolean isVoipConf){
        // Only used for logging; the loop below still iterates members.
        if (null != members){
            Logger3.log("tele_conf", LOG_TAG, "Goto conf, size " + members.size());
        }
        // The extras always carry a conversation id, using an empty string when none is known.
        // conf_type 2 is added only for multi-person voice. Identities include the current user
        // and skip null entries, and the flag selects which launcher opens.
        Bundle extras = new Bundle();
        if (TextUtils.isEmpty(conversationId)) {
            extras.putString("conversation_id", "");
        } else {
            extras.putString("conversation_id", conversationId);
        }
        extras.putBoolean("conference_from_home", true);

        if (isVoipConf) {
            extras.putInt("conf_type", 2);
        }

        List<UserIdentityObject> identities = new ArrayList<UserIdentityObject>();
        for (TeleBusinessConfUserObject user : members) {
            if (user == null) {
                continue;
            }
            if (user.userObject != null) {
                identities.add((UserIdentityObject) user.userObject);
            }
        }

        if (isVoipConf){
            CallLauncher.goToVoipConf(this,identities,extras);
        }else {
            CallLauncher.goToConference(this,identities, extras);
        }
    }

    /**
     * 语音多人通话
     */
    private void startConfCall() {
        // Does nothing on an empty list, so the activity stays open.
        if (members == null || members.isEmpty()) {
            return;
        }
        resetMemberAdapter();

        launchConf(members, true);

        finish();
    }

    /**
     * 一对一通话入口
     */
    private void callSingleUser(TeleBusinessConfUserObject user, boolean isConfCall, String sourceTab) {
        // The callee's identity object inside members is changed in place: its mobile becomes the
        // resolved calleeMobile, or null when none was resolved, before the VoIP launcher receives
        // it.
        if (user == null || user.userObject == null) {
            return;
        }

        UserIdentityObject identity = (UserIdentityObject) user.userObject;
        if (TextUtils.isEmpty(calleeMobile)) {
            identity.mobile = null;
        } else {
            identity.mobile = calleeMobile;
        }

        CallLauncher.startVoipCallCompatWithExtra(this, identity, lowVersionHint, true, isConfCall, sourceTab, conversationId);

    }

    /**
     * 语音一对一通话
     */
    private void startVoipCall() {
        // Index 1 is the callee; with fewer than two members nothing starts and the activity stays
        // open.
        if (members == null || members.size() < 2) {
            return;
        }
        resetMemberAdapter();

        callSingleUser(members.get(1), false, null);

        finish();
    }

    /**
     * 系统通话一对一入口
     */
    private boolean checkSystemCallReady() {
        // true means the activity may close. It is returned whenever data is missing, and
        // otherwise the system-call helper's result is returned. The alias wins over the nick as
        // the displayed name.
        if (members == null || members.size() < 2) {
            return true;
        }
        if (TextUtils.isEmpty(calleeMobile)) {
            return true;
        }

        TeleBusinessConfUserObject calleeUser = members.get(1);
        if (calleeUser == null) {
            return true;
        }
        UserIdentityObject user = (UserIdentityObject) calleeUser.userObject;
        if (user == null) {
            return true;
        }
        String callName = user.nick;
        if (!TextUtils.isEmpty(user.alias)) {
            callName = user.alias;
        }

        return SystemCallHelper.createSystemPhoneCall(this, user.uid, callName, calleeStateCode, calleeMobile, true);
    }

    /**
     * Prepares the callee identity in place: a resolved mobile sets source 1, and the active flag
     * is true only for an active user who is not on a low version. An info without a call type
     * takes bizCallType. Fewer than two members, or a null info or callee, starts nothing.
     */
    private void callBizNumber(TelBizNumInfo bizNumInfo) {
        if (members == null || members.size() < 2 || bizNumInfo == null) {
            return;
        }

        TeleBusinessConfUserObject calleeUser = members.get(1);
        if (calleeUser == null || calleeUser.userObject == null) {
            return;
        }

        UserIdentityObject user = (UserIdentityObject) calleeUser.userObject;
        if (!TextUtils.isEmpty(calleeMobile)) {
            user.mobile = calleeMobile;
            user.source = 1;
        }

        if (calleeUser.isActive && !calleeUser.isLowVersion) {
            user.isActive = true;
        } else {
            user.isActive = false;
        }

        if (bizNumInfo.mCallType <= 0) {
            bizNumInfo.mCallType = bizCallType;
        }

        CallLauncher.startBizCall(this, user, calleeMobile, bizNumInfo, null);
    }

    /**
     * Builds the video launch extras. The conversation id is added only for multi-person video.
     * conf_video_3g_remind_flag is false because the mobile-network warning was already handled on
     * tap. The identities include the current user, and an empty list launches nothing.
     */
    private void applyCallTypes(List<TeleBusinessConfUserObject> members) {
        if (members != null && !members.isEmpty()) {
            Bundle extras = new Bundle();
            extras.putBoolean("isFromService", false);
            extras.putString("message", "conf_caller");
            int videoConfType = (isVideoConf || hasVideoConf) ? 1 : 0;
            if (1 == videoConfType) {
                // 多人视频时带上会话 ID
                if (TextUtils.isEmpty(conversationId)) {
                    extras.putString("conversation_id", "");
                } else {
                    extras.putString("conversation_id", conversationId);
                }
            }
            extras.putInt("conf_video_to_user_type", videoConfType);
            extras.putBoolean("conf_video_auto", true);
            extras.putBoolean("conf_video_3g_remind_flag", false);
            List<UserIdentityObject> identities = new ArrayList<UserIdentityObject>();
            for (TeleBusinessConfUserObject user : members) {
                if (user == null) {
                    continue;
                }
                if (user.userObject != null) {
                    identities.add((UserIdentityObject) user.userObject);
                }
            }

            CallLauncher.goToVideoConfChecked(TeleCallSelectMemberActivity.this, identities, extras);
        }
    }

    /**
     * 发起视频通话
     */
    private void startVideoCall() {
        // No member check here; an empty list launches nothing, but the activity still closes.
        resetMemberAdapter();

        applyCallTypes(members);

        finish();
    }

    /**
     * A limit of zero or less opens nothing. choose_mode 0 is the mode the receiver accepts.
     * Fixed-line selection is offered only when the manager enables it. The current members except
     * the current user are passed so the picker starts with them selected.
     */
    private void openMemberSelector(int maxNum, String title, int overLimitPrompt, String idString) {
        if (maxNum <= 0) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putInt("choose_mode", 0);
        extras.putString("title", title);
        extras.putInt("count_limit", maxNum);
        extras.putInt("count_limit_tips", overLimitPrompt);
        if (!TextUtils.isEmpty(idString)) {
            extras.putString("activity_identify", idString);
        }
        // 支持固话选项
        if (TeleConfManager.getInstance().isFixLineEnabled()) {
            extras.putBoolean("intent_key_support_fix_line", true);
        }

        extras.putBoolean("hide_org_external", false);
        extras.putBoolean("intent_key_show_conference_room", true);
        // 传入现有成员
        if (members != null && members.size() > 0) {
            ArrayList<UserIdentityObject> motherObjects = new ArrayList<UserIdentityObject>();
            for (TeleBusinessConfUserObject user : members) {
                if (user == null) {
                    continue;
                }
                if (user.userObject != null) {
                    UserIdentityObject identity = (UserIdentityObject) user.userObject;
                    // 过滤自己
                    if (identity.uid == ContactUtils.getCurrentUid2()) {
                        continue;
                    }
                    motherObjects.add(identity);
                }
            }

            extras.putParcelableArrayList("key_request_select_user_list", motherObjects);
        }
        ContactUtils.navToChoosePageWithBundle(this, extras);
    }

    /**
     * The current user's entry is always marked active. The list is created here when missing, so
     * callers can rely on it existing afterwards.
     */
    private void addSelfMember(boolean needRefreshGrid) {
        // 自己添加到列表
        UserIdentityObject selfIdentity = UserIdentityObject.getUserIdentityObject(ContactUtils.getCurrentUserProfileExtension());
        TeleBusinessConfUserObject self = new TeleBusinessConfUserObject(ShowType.NormalType);
        self.userObject = selfIdentity;
        self.isActive = true;
        if (members == null) {
            members = new ArrayList<TeleBusinessConfUserObject>();
        }
        members.add(self);

        if (needRefreshGrid) {
            updateMemberGrid(members);
        }
    }

    /**
     * Replaces the adapter items and then appends tail items. The add item appears while below
     * maxMembers with the remaining count; for example maxMembers 16 and 3 members show 13. Two or
     * fewer people use the conference wording. The delete toggle appears only above two members;
     * otherwise delete mode is switched off. An empty list changes nothing.
     */
    private void updateMemberGrid(List<TeleBusinessConfUserObject> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        if (memberAdapter != null) {
            memberAdapter.replaceItems(members);
            // 添加“添加成员”项
            if (members.size() < maxMembers) {
                int remain = maxMembers - members.size();
                String editMsg_remainNum = AppContextHolder.getInstance()
                        .getContext().getString(R.string.and_conf_add_member_guide, String.valueOf(remain));
                // 2 个人或者 2 个人以下时，使用会议的提示语
                if (members.size() <= 2) {
                    editMsg_remainNum = AppContextHolder.getInstance().getContext().getString(R.string.and_conf_add_member_guide_for_conf, String.valueOf(remain));
                }
                memberAdapter.addTailItem(editMsg_remainNum, true);
            }
            // 多于 2 人时才显示删除成员项
            if (members.size() > 2) {
                String text_deleteMember = AppContextHolder.getInstance().getContext().getString(R.string.conf_txt_delete_member);
                memberAdapter.addExtraTailItem(text_deleteMember, true);
            } else {
                memberAdapter.deselectAll(true);
            }
        }
    }

    /**
     * 请求可用的呼叫方式，超时(408)时重试一次
     *
     * @param members
     */
    private void requestCallTypes(final List<TeleBusinessConfUserObject> members) {
        // Clears the button states and the resolved callee before the query so no stale reply
        // state survives. Without a network, the no-network fallback is applied instead.
        if (members == null || members.isEmpty()) {
            return;
        }
        if (buttonStates == null) {
            buttonStates = new HashMap<>();
        } else {
            buttonStates.clear();
        }
        startBizCallButton.setOnClickListener(buttonClickListener);
        calleeMobile = null;
        calleeStateCode = null;

        if (ActivityUtils.isNetworkAvailable(null)) {
            // 首先需要重置各个按钮的交互逻辑
            resetButtonsForRequest();

            // 需要拼 call type req model
            final CallTypeReqModel req = new CallTypeReqModel();
            if (!TextUtils.isEmpty(conversationId)) {
                req.cid = conversationId;
            } else {
                req.cid = null;
            }
            if (preferredCallType != null) {
                req.preferType = preferredCallType.valueOf();
            } else {
                req.preferType = null;
            }
            req.calleeUidList = new ArrayList<>();
            // The current user is left out of the callee list sent to the server.
            for (TeleBusinessConfUserObject user : members) {
                if (user == null || user.userObject == null) {
                    continue;
                }
                UserIdentityObject inst = (UserIdentityObject) user.userObject;
                // 过滤自己
                if (inst.uid == ContactUtils.getCurrentUid2()) {
                    continue;
                }
                req.calleeUidList.add(inst.uid);
            }

            Logger3.log("tele_conf", LOG_TAG, "Get call type with " + req.preferType);

            // Back is blocked while the query is outstanding; both live reply paths make it
            // clickable again.
            backButton.setClickable(false);
            requestStartTime = System.currentTimeMillis();
            // The reply arrives through the EventButler wrapper around the query callback.
            ConferenceManager3.getInstance().queryCallType(req, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<CallTypeRspModel>() {
                @Override
                public void onFailure(String code, String reason, Throwable exception) {
                    Logger3.log("tele_conf", LOG_TAG, "Get call type fail " + code + ", " + reason);
                    // An empty code, or a dead activity, ends handling here. An empty code still
                    // shows the timeout fallback.
                    if (!ActivityUtils.isActivityAlive(TeleCallSelectMemberActivity.this) || TextUtils.isEmpty(code)) {
                        // 刷新界面
                        if (TextUtils.isEmpty(code)) {
                            if (ActivityUtils.isActivityAlive(TeleCallSelectMemberActivity.this)) {
                                backButton.setClickable(true);
                            }
                            showTimeoutState();
                        }
                        return;
                    }
                    backButton.setClickable(true);
                    int rtnCode = 0;
                    try {
                        // A non-numeric code leaves rtnCode 0 and is treated as a normal failure.
                        if (!TextUtils.isEmpty(code)) {
                            rtnCode = Integer.parseInt(code);
                        }
                    } catch (NumberFormatException e) {
                        // 非数字错误码按普通失败处理
                    }
                    try {
                        // 请求超时(408)，重试一次
                        if (rtnCode == 408) {
                            retryCount++;
                            if (retryCount <= 1) {
                                requestCallTypes(members);
                            } else {
                                showTimeoutState();
                            }
                        } else {
                            // 需要重置各个按钮对应状态
                            showTimeoutState();
                            // 记录报错日志
                            logCallFailure(code, reason);
                        }
                    } catch (NumberFormatException e) {
                        Logger6.logException(LOG_TAG, e);
                    }
                }

                @Override
                public void onSuccess(final CallTypeRspModel result) {
                    if (!ActivityUtils.isActivityAlive(TeleCallSelectMemberActivity.this)) {
                        return;
                    }
                    backButton.setClickable(true);
                    // A reply without a call type list keeps the provisional buttons from
                    // resetButtonsForRequest.
                    if (result == null || result.callTypeList == null) {
                        Logger3.log("tele_conf", LOG_TAG, "Invalid result");
                        return;
                    }

                    // Flags must be updated before the number lists, because updateBizNumbers
                    // reads hasBizCall and bizCallType.
                    applyCallTypes(result.callTypeList, result.causeMap);
                    updateBizNumbers(result);

                    int origSize = TeleCallSelectMemberActivity.this.members.size();
                    // No usable call type at all. Two-person lists hand preventList to
                    // ConfAutoAnswer.clearUserMobileAsync and wait for it before
                    // showNoNetworkTips. Larger lists apply the member-limit rule, log, and show a
                    // non-closing alert.
                    if (result.callTypeList.size() <= 0) {
                        // 没有可用的呼叫方式
                        if (origSize <= 2) {
                            if (null != result.preventList && !result.preventList.isEmpty()) {
                                ConfAutoAnswer.getInstance().clearUserMobileAsync(result.preventList, new ConfAutoAnswer.Completion() {
                                    @Override
                                    public void onDone() {
                                        showNoNetworkTips(TeleCallSelectMemberActivity.this.members, result.cause);
                                    }
                                });
                            } else {
                                showNoNetworkTips(TeleCallSelectMemberActivity.this.members, result.cause);
                            }
                        } else {

                            refreshCallButtons();

                            logCallFailure(null, result.cause);

                            showAlert(result.cause, false);
                            ConfAutoAnswer.getInstance().clearUserMobileAsync(result.preventList, null);
                        }
                    } else {
                        if (origSize <= 2) {
                            if (result.netStatusMap != null) {
                                String netStatusMap = result.netStatusMap.toString();
                                // Strips the map's leading and trailing brace for the tracking
                                // text.
                                netStatusText = netStatusMap.substring(1, netStatusMap.length() - 1);
                            }

                            if (result.netStatusMap != null && !result.netStatusMap.isEmpty()) {
                                updateMemberFlags(result.netStatusMap, result.lowVerList);
                            }
                            // 解析被叫方式
                            resolveCalleeThenRun(TeleCallSelectMemberActivity.this.members, result.stateCode, result.calleeNumber, new Runnable() {
                                @Override
                                public void run() {
                                    applyCallTypeResult(result);
                                }
                            });
                        } else {
                            // 请求成功后会议按钮状态和规则显示
                            applyCallTypeResult(result);
                        }
                    }
                }
            }, ConfCallbacks.StateCallback.class, this));
        } else {
            Logger3.log("tele_conf", LOG_TAG, "Net error");
            // 无网络时按钮置灰
            showNoNetworkState();
        }
    }

    /**
     * Rebuilds hasBizCall and hasVideoConf from the reply. Either a business call or a
     * VoIP-to-PSTN type in the list sets hasBizCall. When both are present, bizCallType prefers
     * TYPE_BIZ_CALL; for example a list with only TYPE_VOIP_TO_PSTN sets that type. A business or
     * PSTN key in causes also sets hasBizCall, but leaves bizCallType unchanged.
     */
    private void applyCallTypes(List<Integer> callTypes, Map<Integer, String> causes) {
        hasBizCall = false;
        hasVideoConf = false;

        boolean matchBizCall = false;
        boolean matchVInternalCall = false;
        boolean matchPstnCall = false;
        boolean matchVideoConf = false;
        if ((callTypes != null && callTypes.size() > 0) || (causes != null && causes.size() > 0)) {
            // 判断是否有语音助手
            if (callTypes != null && callTypes.size() > 0) {
                for (int callType : callTypes) {
                    if (callType == CallTypeEnum.TYPE_BIZ_CALL.valueOf()
                            || callType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf()) {
                        matchVInternalCall = true;
                        if (callType == CallTypeEnum.TYPE_BIZ_CALL.valueOf()) {
                            matchBizCall = true;
                        } else {
                            matchPstnCall = true;
                        }
                    } else if (callType == CallTypeEnum.TYPE_VIDEO_CONF.valueOf()) {
                        matchVideoConf = true;
                    }
                }
                if (matchVInternalCall) {
                    hasBizCall = true;
                }

                if (hasBizCall) {
                    if (matchBizCall && matchPstnCall) {
                        bizCallType = CallTypeEnum.TYPE_BIZ_CALL.valueOf();
                    } else if (matchBizCall) {
                        bizCallType = CallTypeEnum.TYPE_BIZ_CALL.valueOf();
                    } else if (matchPstnCall) {
                        bizCallType = CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf();
                    }
                }
                hasVideoConf = matchVideoConf;
            }

            if (!hasBizCall && causes != null && causes.size() > 0) {
                for (Map.Entry<Integer, String> entry : causes.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    Integer causeCallType = entry.getKey();
                    if (causeCallType != null && (causeCallType == CallTypeEnum.TYPE_BIZ_CALL.valueOf()
                            || causeCallType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf())) {
                        matchVInternalCall = true;
                    }
                }
                if (matchVInternalCall) {
                    hasBizCall = true;
                }
            }

            Logger3.log("tele_conf", LOG_TAG, "hasBizCall " + hasBizCall + "; videoconf " + hasVideoConf);
        }
    }

    /**
     * For each returned contact, every non-empty number adds a "number(contactName)" text and a
     * matching valid TelBizNumInfo with that number's ISP type, org, corp, admin ids and the
     * current bizCallType. Without hasBizCall or numbers, both lists become null. If the manager's
     * cached number is invalid while hasBizCall holds, a refresh is requested.
     */
    private void updateBizNumbers(CallTypeRspModel result) {
        if (result != null) {
            if (hasBizCall && result.bizCallNumInfos != null && !result.bizCallNumInfos.isEmpty()) {
                if (bizNumberTexts == null) {
                    bizNumberTexts = new ArrayList<String>();
                }
                if (bizNumInfos == null) {
                    bizNumInfos = new ArrayList<TelBizNumInfo>();
                }
                bizNumberTexts.clear();
                bizNumInfos.clear();

                List<CallNumInfo> bizCallNumInfos = result.bizCallNumInfos;
                for (CallNumInfo bizCallNumInfo : bizCallNumInfos) {
                    for (String bizNumber : bizCallNumInfo.numList) {
                        if (TextUtils.isEmpty(bizNumber)) {
                            continue;
                        }
                        bizNumberTexts.add(String.format("%s(%s)", bizNumber, bizCallNumInfo.contactName));
                        TelBizNumInfo bizNumInfo = new TelBizNumInfo();
                        bizNumInfo.mBeValid = true;
                        bizNumInfo.mContactName = bizCallNumInfo.contactName;//联系人姓名
                        bizNumInfo.mNumber = bizNumber;//单个语音助手号码
                        if (bizCallNumInfo.ispMap != null && bizCallNumInfo.ispMap.get(bizNumber) != null) {
                            bizNumInfo.mNumType = bizCallNumInfo.ispMap.get(bizNumber);//号码类型
                        }
                        bizNumInfo.mOrgId = bizCallNumInfo.orgId;
                        bizNumInfo.mCorpId = bizCallNumInfo.corpId;
                        if (bizCallNumInfo.adminUidList != null) {
                            bizNumInfo.mAdminUids.addAll(bizCallNumInfo.adminUidList);
                        }
                        bizNumInfo.mCallType = bizCallType;
                        bizNumInfos.add(bizNumInfo);
                    }
                }
            } else {
                bizNumberTexts = null;
                bizNumInfos = null;
            }
        } else {
            bizNumberTexts = null;
            bizNumInfos = null;
        }

        if (hasBizCall && !TeleConfManager.getInstance().isBizNumValid()) {
            Logger3.log("tele_conf", LOG_TAG, "Update biz because cached invalid.");
            TeleConfManager.getInstance().updatePreferBizNumInfo(true, null);
        }
    }

    /**
     * relationText must occur inside originText; showRecommendTip checks this before calling. The
     * first occurrence is coloured and made clickable without an underline or shadow, and a click
     * opens navLink in the web view. The result becomes the persistent tip.
     */
    private void showLinkTip(String originText, String relationText, final String navLink) {
        if (!TextUtils.isEmpty(originText) && !TextUtils.isEmpty(relationText) && !TextUtils.isEmpty(navLink)) {
            SpannableString sp = new SpannableString(originText);

            int bizPos = originText.indexOf(relationText, 0);
            int bizEnd = bizPos + relationText.length();

            int color = getResources().getColor(R.color.uidic_global_color_c2);
            ForegroundColorSpan fcBiz = new ForegroundColorSpan(color);
            sp.setSpan(fcBiz, bizPos, bizEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clBiz = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // 去掉点击时的灰色背景
                    if (view instanceof TextView) {
                        ((TextView) view).setHighlightColor(getResources().getColor(
                                R.color.uidic_global_color_transparent));
                    }

                    Tracker2.getInstance().ctrlClicked("phone_launch_servicephone_open_click");
                    WebViewNavigator.navigate(TeleCallSelectMemberActivity.this, navLink, null);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // 去掉下划线
                    ds.clearShadowLayer();
                }
            };
            sp.setSpan(clBiz, bizPos, bizEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            showTip(sp, true, false);
        }

    }

    /**
     * Nothing happens without a recommended type. The type picks the badge to show (never on
     * restricted layouts) and a fallback text. Server recommendText wins over the fallback. The
     * system-call badge needs a resolved mobile. An unmatched type keeps the fallback empty, so
     * only server text can show.
     */
    private void showRecommendation(CallTypeRspModel result) {
        if (result == null) {
            return;
        }
        Integer recommendCallType = result.recommendType;
        String recommendText = result.recommendText;
        String jumpUriText = result.jumpText;
        String jumpURI = result.jumpUrl;

        if (recommendCallType != null) {
            if (!TextUtils.isEmpty(recommendText)) {
                Logger3.log("tele_conf", LOG_TAG, StringUtils2.concat(new String[]{"Recommend ", recommendCallType.toString(), recommendText}));
            } else {
                Logger3.log("tele_conf", LOG_TAG, StringUtils2.concat(new String[]{"Recommend ", recommendCallType.toString()}));
            }

            String text = "";
            if (CallTypeEnum.TYPE_VOIP.valueOf() == recommendCallType || CallTypeEnum.TYPE_VOIP_CONF.valueOf() == recommendCallType) {
                if (!isPadLayout) {
                    netCallRemindText.setVisibility(View.VISIBLE);
                }
                int textResId = R.string.dt_conf_callselect_invite_member_in_wifi_tip;
                int textResId_suggest = R.string.dt_conf_callselect_invite_member_in_wifi_suggest_tip;
                // Feature flag swaps both VoIP tip strings for their extended versions.
                if (ConferenceFeatureFlags.isFixPhoneConfMemberAdd()) {
                    textResId = R.string.dt_conf_callselect_invite_member_in_wifi_tip_ext;
                    textResId_suggest = R.string.dt_conf_callselect_invite_member_in_wifi_suggest_tip_ext;
                }
                if (CallTypeEnum.TYPE_VOIP.valueOf() == recommendCallType) {
                    text = getString(textResId_suggest);
                } else {
                    text = getString(textResId);
                }
            } else if (CallTypeEnum.TYPE_SYS.valueOf() == recommendCallType) {
                // 有电话号码时才显示角标
                if (!TextUtils.isEmpty(calleeMobile) && !isPadLayout) {
                    phoneCallRemindText.setVisibility(View.VISIBLE);
                }
                text = getString(R.string.dt_conference_recommend_syscall);
            } else if (CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == recommendCallType
                    || CallTypeEnum.TYPE_VIDEO_CONF.valueOf() == recommendCallType) {
                if (!isPadLayout) {
                    videoCallRemindText.setVisibility(View.VISIBLE);
                }
                text = getString((CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == recommendCallType)
                        ? R.string.dt_conference_recommend_video_p2p
                        : R.string.dt_conference_recommend_video_conf);
            } else if (CallTypeEnum.TYPE_CONF_CALL.valueOf() == recommendCallType) {
                if (!isPadLayout) {
                    confCallRemindText.setVisibility(View.VISIBLE);
                }
                text = getString(R.string.dt_conference_recommend_conference);
            } else if (CallTypeEnum.TYPE_BIZ_CALL.valueOf() == recommendCallType) {
                if (!isPadLayout) {
                    bizCallRemindText.setVisibility(View.VISIBLE);
                }
                text = getString(R.string.dt_conference_recommond_bizcall);
            }
            showRecommendTip(jumpUriText, jumpURI, !TextUtils.isEmpty(recommendText) ? recommendText : text);
        }
    }

    /**
     * originText is the server's jump text and relationText its URL. After the tip is shown, the
     * jump text inside lastTipText becomes a link. If tips was empty, showTip changes nothing and
     * the check runs on the previous lastTipText.
     */
    private void showRecommendTip(String originText, String relationText, String tips) {
        showTip(tips, true, false);
        if (!(TextUtils.isEmpty(originText) || TextUtils.isEmpty(relationText) || TextUtils.isEmpty(lastTipText))
                && lastTipText.contains(originText)) {
            showLinkTip(lastTipText, originText, relationText);
        }
    }

    /**
     * Styles a button white and binds its enabled code. VoIP and VoIP conference share the network
     * button, so whichever is enabled last decides its action. TYPE_PSTN has no button and changes
     * nothing.
     */
    private void enableCallType(Integer callType) {
        if (callType == null) {
            return;
        }

        if (CallTypeEnum.TYPE_BIZ_CALL.valueOf() == callType) {
            showBizButton = true;
            bizCallIconBg.setBackgroundResource(R.drawable.conf_call_bg_drawable);
            bizCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            bizCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            bizCallRemindText.setVisibility(View.GONE);
            bindCallButton(startBizCallButton, CALL_TYPE_BIZ, null);
        } else if (CallTypeEnum.TYPE_VOIP_CONF.valueOf() == callType) {
            netCallIconBg.setBackgroundResource(R.drawable.conf_call_bg_drawable);
            netCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            netCallText.setText(getResources().getString(TeleConfHelper.getVoipConfTitleRes()));
            netCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            netCallRemindText.setVisibility(View.GONE);
            bindCallButton(startNetCallButton, CALL_TYPE_VOIP_CONF_ENABLED, null);
        } else if (CallTypeEnum.TYPE_VOIP.valueOf() == callType) {
            showVoipButton = true;
            netCallIconBg.setBackgroundResource(R.drawable.conf_call_bg_drawable);
            netCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            netCallText.setText(getResources().getString(TeleConfHelper.getVoipStartTitleRes()));
            netCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            netCallRemindText.setVisibility(View.GONE);
            bindCallButton(startNetCallButton, CALL_TYPE_VOIP, null);
        } else if (CallTypeEnum.TYPE_CONF_CALL.valueOf() == callType) {
            confCallIconBg.setBackgroundResource(R.drawable.conf_call_bg_drawable);
            confCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            confCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            confCallRemindText.setVisibility(View.GONE);
            bindCallButton(startConfCallButton, CALL_TYPE_CONF_CALL, null);
        } else if (CallTypeEnum.TYPE_VIDEO_CONF.valueOf() == callType) {
            videoCallIconBg.setBackgroundResource(R.drawable.conf_call_bg_drawable);
            videoCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            videoCallText.setText(TeleConfHelper.getVideoConfTitleRes());
            videoCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            videoCallRemindText.setVisibility(View.GONE);
            bindCallButton(startVideoCallButton, CALL_TYPE_VIDEO_CONF, null);
        } else if (CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == callType) {
            // 视频按钮已是视频会议可用时，不再切换为单人视频
            CallButtonState buttonState = buttonStates.get(startVideoCallButton);
            boolean needEnable = true;
            if ((buttonState != null && buttonState.actionCode == CALL_TYPE_VIDEO_CONF)) {
                needEnable = false;
            }

            if (needEnable) {
                showVideoButton = true;
                videoCallIconBg.setBackgroundResource(R.drawable.conf_call_bg_drawable);
                videoCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
                videoCallText.setText(TeleConfHelper.getVideoCallTitleRes());
                videoCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
                videoCallRemindText.setVisibility(View.GONE);
                bindCallButton(startVideoCallButton, CALL_TYPE_VIDEO_P2P, null);
            }
        } else if (CallTypeEnum.TYPE_PSTN.valueOf() == callType) {
            // PSTN 不单独处理
        } else if (CallTypeEnum.TYPE_SYS.valueOf() == callType) {
            showPhoneButton = true;
            phoneCallIconBg.setBackgroundResource(R.drawable.conf_call_bg_drawable);
            phoneCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            phoneCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
            phoneCallRemindText.setVisibility(View.GONE);
            bindCallButton(startPhoneCallButton, CALL_TYPE_PHONE, null);
        }
    }

    /**
     * Two or fewer people show the system-phone area and hide the conference area. Larger lists do
     * the reverse. The settings switch can still hide the conference area in every case.
     */
    private void updateConfLayout() {
        // 会议和通话布局相关
        if (members.size() <= 2) {
            // 2人的时候，电话会议按钮不显示，显示系统电话按钮
            confCallLayout.setVisibility(View.GONE);
            phoneCallLayout.setVisibility(View.VISIBLE);
        } else {
            // 多人的时候，显示电话会议按钮，不显示系统电话按钮
            confCallLayout.setVisibility(View.VISIBLE);
            phoneCallLayout.setVisibility(View.GONE);
        }

        if (!ConfSettings2.isPhoneConfMenuEnabled()) {
            confCallLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Greys a button and binds its disabled code with the message shown on tap. Both video types
     * map to CALL_TYPE_VIDEO_P2P_DISABLED and both voice types to CALL_TYPE_VOIP_DISABLED, since
     * each pair shares one button.
     */
    private void disableCallType(Integer callType, String message) {
        if (callType == null) {
            return;
        }

        if (CallTypeEnum.TYPE_BIZ_CALL.valueOf() == callType) {
            showBizButton = false;
            bizCallIconBg.setBackgroundResource(R.drawable.conf_call_disable_bg_drawable);
            bizCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            bizCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            bizCallRemindText.setVisibility(View.GONE);
            bindCallButton(startBizCallButton, CALL_TYPE_BIZ_DISABLED, message);
        } else if (CallTypeEnum.TYPE_VOIP.valueOf() == callType) {
            showVoipButton = false;
            netCallIconBg.setBackgroundResource(R.drawable.conf_call_disable_bg_drawable);
            netCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            netCallText.setText(getResources().getString(TeleConfHelper.getVoipStartTitleRes()));
            netCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            netCallRemindText.setVisibility(View.GONE);
            bindCallButton(startNetCallButton, CALL_TYPE_VOIP_DISABLED, message);
        } else if (CallTypeEnum.TYPE_VOIP_CONF.valueOf() == callType) {
            netCallIconBg.setBackgroundResource(R.drawable.conf_call_disable_bg_drawable);
            netCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            netCallText.setText(getResources().getString(TeleConfHelper.getVoipConfTitleRes()));
            netCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            netCallRemindText.setVisibility(View.GONE);
            bindCallButton(startNetCallButton, CALL_TYPE_VOIP_DISABLED, message);
        } else if (CallTypeEnum.TYPE_CONF_CALL.valueOf() == callType) {
            confCallIconBg.setBackgroundResource(R.drawable.conf_call_disable_bg_drawable);
            confCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            confCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            confCallRemindText.setVisibility(View.GONE);
            bindCallButton(startConfCallButton, CALL_TYPE_CONF_CALL_DISABLED, message);
        } else if (CallTypeEnum.TYPE_VIDEO_CONF.valueOf() == callType) {
            videoCallIconBg.setBackgroundResource(R.drawable.conf_call_disable_bg_drawable);
            videoCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            videoCallText.setText(TeleConfHelper.getVideoConfTitleRes());
            videoCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            videoCallRemindText.setVisibility(View.GONE);
            bindCallButton(startVideoCallButton, CALL_TYPE_VIDEO_P2P_DISABLED, message);
        } else if (CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == callType) {
            showVideoButton = false;

            videoCallIconBg.setBackgroundResource(R.drawable.conf_call_disable_bg_drawable);
            videoCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            videoCallText.setText(TeleConfHelper.getVideoCallTitleRes());
            videoCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            videoCallRemindText.setVisibility(View.GONE);
            bindCallButton(startVideoCallButton, CALL_TYPE_VIDEO_P2P_DISABLED, message);
        } else if (CallTypeEnum.TYPE_PSTN.valueOf() == callType) {
            // PSTN 不单独处理
        } else if (CallTypeEnum.TYPE_SYS.valueOf() == callType) {
            showPhoneButton = false;
            phoneCallIconBg.setBackgroundResource(R.drawable.conf_call_disable_bg_drawable);
            phoneCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            phoneCallText.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));
            phoneCallRemindText.setVisibility(View.GONE);
            bindCallButton(startPhoneCallButton, CALL_TYPE_SYS_DISABLED, message);
        }
    }

    /**
     * Maps a call type to its button and returns that button's bound code. PSTN, an unbound button
     * or a missing map give -1. Because buttons are shared, asking about TYPE_VOIP while the
     * network button holds CALL_TYPE_VOIP_CONF_ENABLED returns 211.
     */
    private int getCallButtonCode(Integer callType) {
        int actionCode = -1;

        if (callType != null) {
            View button = null;
            if (CallTypeEnum.TYPE_VOIP.valueOf() == callType) {
                button = startNetCallButton;
            } else if (CallTypeEnum.TYPE_VOIP_CONF.valueOf() == callType) {
                button = startNetCallButton;
            } else if (CallTypeEnum.TYPE_CONF_CALL.valueOf() == callType) {
                button = startConfCallButton;
            } else if (CallTypeEnum.TYPE_VIDEO_CONF.valueOf() == callType) {
                button = startVideoCallButton;
            } else if (CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == callType) {
                button = startVideoCallButton;
            } else if (CallTypeEnum.TYPE_PSTN.valueOf() == callType) {
                // PSTN 没有对应按钮
            } else if (CallTypeEnum.TYPE_SYS.valueOf() == callType) {
                button = startPhoneCallButton;
            } else if (CallTypeEnum.TYPE_BIZ_CALL.valueOf() == callType) {
                button = startBizCallButton;
            }

            if (button != null && buttonStates != null) {
                CallButtonState buttonState = buttonStates.get(button);
                if (buttonState != null) {
                    actionCode = buttonState.actionCode;
                }
            }
        }

        return actionCode;
    }

    /**
     * Example: with a server limit of 16 and 17 members, the phone conference button is greyed
     * without a message. Multi-person voice is greyed only when the manager reports business calls
     * supported, the same check resetButtonsForRequest uses to enable it.
     */
    public void refreshCallButtons() {
        // 人数超过服务端会议人数上限时，会议相关按钮不可用
        if (members != null && members.size() >= 2 && members.size() > serverMemberLimit) {
            if (TeleConfManager.getInstance().isBizCallSupported()) {
                disableCallType(CallTypeEnum.TYPE_VOIP_CONF.valueOf(), null);
            }
            disableCallType(CallTypeEnum.TYPE_CONF_CALL.valueOf(), null);
        }
    }

    /**
     * Order matters: every cause disables its button first, then every listed type enables its
     * button, so a type found in both ends up enabled. The later checks disable a button only if
     * it is not already disabled, keeping the first message.
     */
    private void applyCallTypeResult(CallTypeRspModel result) {
        if (result == null) {
            return;
        }

        List<Integer> callTypes = result.callTypeList;
        if (callTypes == null || callTypes.isEmpty()) {
            return;
        }

        boolean matchVideoConf = false;
        boolean matchVoipConf = false;
        boolean matchConfCall = false;

        // 不可用原因，key:呼叫类型 val:具体不可用原因
        Map<Integer, String> causes = result.causeMap;
        if (causes != null && causes.size() > 0) {
            for (Map.Entry<Integer, String> entry : causes.entrySet()) {
                if (entry == null) {
                    continue;
                }
                disableCallType(entry.getKey(), entry.getValue());
            }
        }

        for (int i = 0; i < callTypes.size(); ++i) {
            Integer callType = callTypes.get(i);
            if (callType == null) {
                continue;
            }
            enableCallType(callType);

            if (callType == CallTypeEnum.TYPE_VIDEO_CONF.valueOf()) {
                matchVideoConf = true;
            } else if (callType == CallTypeEnum.TYPE_VOIP_CONF.valueOf()) {
                matchVoipConf = true;
            } else if (callType == CallTypeEnum.TYPE_CONF_CALL.valueOf()) {
                matchConfCall = true;
            }
        }

        // 2人和2人以下时再次检查被叫用户的状态
        int size = members.size();
        // For two or fewer people, the first member who is not the current user decides whether
        // one-to-one voice and video are greyed out for a low version or inactive account.
        if (size <= 2) {
            boolean isLowVersion = false;
            boolean isNotOnline = false;
            // 取第一个不是自己的成员
            for (TeleBusinessConfUserObject user : members) {
                if (user == null || user.userObject == null) {
                    continue;
                }
                UserIdentityObject inst = (UserIdentityObject) user.userObject;
                if (inst.uid == ContactUtils.getCurrentUid2()) {
                    continue;
                }

                isLowVersion = user.isLowVersion;
                isNotOnline = !user.isActive;
                break;
            }

            // 是否是低版本
            if (isLowVersion) {
                String noLowVersionTip = getString(R.string.dt_conf_callselect_user_low_version_tip);
                if (getCallButtonCode((CallTypeEnum.TYPE_VOIP.valueOf())) != CALL_TYPE_VOIP_DISABLED) {
                    disableCallType(CallTypeEnum.TYPE_VOIP.valueOf(), noLowVersionTip);
                }
                if (getCallButtonCode(CallTypeEnum.TYPE_VIDEO_P2P.valueOf()) != CALL_TYPE_VIDEO_P2P_DISABLED) {
                    disableCallType(CallTypeEnum.TYPE_VIDEO_P2P.valueOf(), noLowVersionTip);
                }
            }

            // 是否非活跃用户
            if (isNotOnline) {
                String noActiveTip = getString(R.string.dt_conf_callselect_user_no_active_tip);
                if (getCallButtonCode((CallTypeEnum.TYPE_VOIP.valueOf())) != CALL_TYPE_VOIP_DISABLED) {
                    disableCallType(CallTypeEnum.TYPE_VOIP.valueOf(), noActiveTip);
                }
                if (getCallButtonCode((CallTypeEnum.TYPE_VIDEO_P2P.valueOf())) != CALL_TYPE_VIDEO_P2P_DISABLED) {
                    disableCallType(CallTypeEnum.TYPE_VIDEO_P2P.valueOf(), noActiveTip);
                }
            }

            updateSysCallTip();

            // 提示会议最少入会数
            if (!TextUtils.isEmpty(calleeMobile) && isNotOnline) {
                // Example: a minimum of 3 leaves 1 more person needed and shows that count; a
                // minimum of 2 gives 0 and no tip.
                int leftConfMemberNum = minMembers - 2;
                if (leftConfMemberNum > 0) {
                    String text = getString(R.string.and_conf_callselect_conf_member_remind_tip,
                            String.valueOf(leftConfMemberNum));
                    showTip(text, true, false);
                }
            }
        }
        // 多于2人的情况
        else {
            // Above two people the system phone never applies. Voice and video stay usable only if
            // the reply listed their multi-person forms.
            String noPstnText = getString(R.string.dt_conf_callselect_no_number_muti_tip);
            if (getCallButtonCode(CallTypeEnum.TYPE_SYS.valueOf()) != CALL_TYPE_SYS_DISABLED) {
                disableCallType(CallTypeEnum.TYPE_SYS.valueOf(), noPstnText);
            }
            if (!matchVoipConf) {
                String noInVoipText = getString(R.string.dt_conf_callselect_no_voip_muti_tip);
                if (ConferenceFeatureFlags.isFixPhoneConfMemberAdd()) {
                    noInVoipText = getString(R.string.dt_conf_callselect_no_voip_muti_tip_ext);
                }
                if (getCallButtonCode(CallTypeEnum.TYPE_VOIP.valueOf()) != CALL_TYPE_VOIP_DISABLED) {
                    disableCallType(CallTypeEnum.TYPE_VOIP.valueOf(), noInVoipText);
                }
            }
            if (!matchVideoConf) {
                String noMutiVideoText = getString(R.string.and_conf_callselect_video_multi_warn_tip);
                if (getCallButtonCode(CallTypeEnum.TYPE_VIDEO_P2P.valueOf()) != CALL_TYPE_VIDEO_P2P_DISABLED) {
                    disableCallType(CallTypeEnum.TYPE_VIDEO_P2P.valueOf(), noMutiVideoText);
                }
            }

            // 电话会议可用时，提示用户按实际需要选择会议或者通话
            if (matchConfCall) {
                String tip = getString(R.string.and_conf_callselect_mode_select_for_multi_tip, String.valueOf(size));
                showTip(tip, true, false);
            }
        }

        //显示推荐
        showRecommendation(result);

        //设置不同类型button的行为
        applyButtonActions(result);

        updateConfLayout();

        // 所有呼叫方式都不可用时埋点
        if (areAllCallsDisabled()) {
            Tracker2.getInstance().ctrlClicked("phone_launch_disable_click");
        }
    }

    /**
     * A business entry with a jump action keeps the button tappable (CALL_TYPE_BIZ is bound) but
     * greys its icon and shows the server superscript. Its click listener is replaced so a tap
     * opens actUrl in the web view and closes the screen; an empty URL does nothing.
     */
    private void applyButtonActions(CallTypeRspModel result) {
        if (result != null) {
            Map<Integer, BtnActModel> actMap = result.actMap;
            if (actMap != null && !actMap.isEmpty()) {
                for (Map.Entry<Integer, BtnActModel> entry : actMap.entrySet()) {
                    int key = entry.getKey();
                    if (key == CallTypeEnum.TYPE_BIZ_CALL.valueOf()) {
                        final BtnActModel act = entry.getValue();
                        if (act != null && act.type == BtnActType.ACT_JUMP.valueOf()) {
                            hasBizCall = true;
                            enableCallType(CallTypeEnum.TYPE_BIZ_CALL.valueOf());

                            if (!isPadLayout) {
                                bizCallRemindText.setVisibility(View.VISIBLE);
                                bizCallRemindText.setText(act.superscript);
                            }

                            showBizButton = false;
                            bizCallIconBg.setBackgroundResource(R.drawable.conf_call_disable_bg_drawable);
                            bizCallIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_gray_bg_selector));

                            // 设置被点击后的行为
                            startBizCallButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(act.actUrl)) {
                                        WebViewNavigator.navigate(TeleCallSelectMemberActivity.this, act.actUrl, null);
                                        finish();
                                    }
                                }
                            });

                            showRecommendTip(result.jumpText, result.jumpUrl, result.recommendText);
                        }
                    }
                }
            }
        }

    }


    /**
     * The system-phone button depends only on whether a callee mobile was resolved. An already
     * disabled button keeps its earlier message.
     */
    private void updateSysCallTip() {
        // 根据是否有被叫号码决定系统电话是否可用
        if (TextUtils.isEmpty(calleeMobile)) {
            String noPstnText = getString(R.string.dt_conf_callselect_no_number_tip);
            if (getCallButtonCode(CallTypeEnum.TYPE_SYS.valueOf()) != CALL_TYPE_SYS_DISABLED) {
                disableCallType(CallTypeEnum.TYPE_SYS.valueOf(), noPstnText);
            }
        } else {
            enableCallType(CallTypeEnum.TYPE_SYS.valueOf());
        }
    }

    /**
     * Clears per-member flags from the previous reply; null entries are skipped.
     */
    private void clearMemberFlags(List<TeleBusinessConfUserObject> members) {
        if (members != null) {
            for (TeleBusinessConfUserObject member : members) {
                if (member == null) {
                    continue;
                }
                member.isDingSimCard = false;
                member.netStatus = null;
            }
        }
    }

    private void updateMemberFlags(Map<Long, String> netStatusMap, List<Long> lowVerList) {
        if (members == null && members.isEmpty()) {
            return;
        }

        // Only two-person lists carry per-member status. Each member gets the status mapped to its
        // uid, or null, plus its SIM flag. The other member is marked low version when its uid is
        // in lowVerList. Passing nulls clears every status and low-version mark.
        if (members.size() <= 2) {
            for (TeleBusinessConfUserObject member : members) {
                // 过滤数据错误
                if (member == null || member.userObject == null) {
                    continue;
                }
                UserIdentityObject identity = (UserIdentityObject) member.userObject;
                String netStatus = null;
                if (netStatusMap != null) {
                    netStatus = netStatusMap.get(identity.uid);
                    member.netStatus = netStatus;
                } else {
                    member.netStatus = null;
                }

                member.isDingSimCard = identity.isDingSimCard;

                // 过滤自己
                if (identity.uid == ContactUtils.getCurrentUid2()) {
                    continue;
                }

                // 是否低版本用户
                boolean isLowVersionUser = false;
                if (lowVerList != null) {
                    for (Long id : lowVerList) {
                        if (id == null) {
                            continue;
                        }
                        if (identity.uid == id) {
                            isLowVersionUser = true;
                            break;
                        }
                    }
                }
                if (isLowVersionUser) {
                    member.isLowVersion = true;
                } else {
                    member.isLowVersion = false;
                }

                if (!TextUtils.isEmpty(netStatus)) {
                    // The last non-empty status wins, and it also applies to the current user's
                    // entry.
                    lowVersionHint = netStatus;
                }
            }

            // 刷新一遍列表
            updateMemberGrid(members);
        }
    }

    /**
     * Leaves delete mode and strips both tail items so only members remain. This runs before the
     * activity hands off a call.
     */
    private void resetMemberAdapter() {
        // 将列表状态还原
        if (memberAdapter != null) {
            memberAdapter.deselectAll(true);
            memberAdapter.removeExtraTailItem(true);
            memberAdapter.removeTailItem(false);
        }
    }

    /**
     * Reuses the existing state object for a view, so a later bind replaces both the code and the
     * message.
     */
    private void bindCallButton(View view, int state, String message) {
        if (buttonStates == null) {
            buttonStates = new HashMap<>();
        }
        CallButtonState buttonState = buttonStates.get(view);
        if (buttonState == null) {
            buttonState = new CallButtonState();
        }
        buttonState.actionCode = state;
        buttonState.message = message;
        buttonStates.put(view, buttonState);
    }

    /**
     * All seven checks must hold. Shared buttons make pairs read the same code, and an unbound
     * button gives -1, which counts as not disabled.
     */
    public boolean areAllCallsDisabled() {
        boolean voip_disabled = CALL_TYPE_VOIP_DISABLED == getCallButtonCode((CallTypeEnum.TYPE_VOIP).valueOf());
        boolean voip_conf_disabled = CALL_TYPE_VOIP_DISABLED == getCallButtonCode((CallTypeEnum.TYPE_VOIP_CONF).valueOf());
        boolean video_p2p_disabled = CALL_TYPE_VIDEO_P2P_DISABLED == getCallButtonCode(CallTypeEnum.TYPE_VIDEO_P2P.valueOf());
        boolean video_conf_disabled = CALL_TYPE_VIDEO_P2P_DISABLED == getCallButtonCode(CallTypeEnum.TYPE_VIDEO_CONF.valueOf());
        boolean conf_call_disabled = CALL_TYPE_CONF_CALL_DISABLED == getCallButtonCode(CallTypeEnum.TYPE_CONF_CALL.valueOf());
        boolean pstn_disabled = CALL_TYPE_SYS_DISABLED == getCallButtonCode(CallTypeEnum.TYPE_SYS.valueOf());

        boolean biz_disabled = CALL_TYPE_BIZ_DISABLED == getCallButtonCode(CallTypeEnum.TYPE_BIZ_CALL.valueOf());
        return (voip_disabled && voip_conf_disabled && video_p2p_disabled && video_conf_disabled && conf_call_disabled && pstn_disabled && biz_disabled);
    }

    /**
     * Provisional states shown while the query runs. Above two people: business greyed, voice
     * conference or greyed voice depending on the manager, video conference and phone conference
     * on, system phone greyed. Two people: business from hasBizCall, one-to-one voice on.
     * calleeMobile was just reset, so the system button waits for resolveCalleeThenRun.
     */
    private void resetButtonsForRequest() {
        if (members == null) {
            return;
        }

        if (members.size() > 2) {
            String bizTip = getString(R.string.dt_conference_start_error_cannotuse_bizcall);
            disableCallType(CallTypeEnum.TYPE_BIZ_CALL.valueOf(), bizTip);

            if (TeleConfManager.getInstance().isBizCallSupported()) {
                enableCallType(CallTypeEnum.TYPE_VOIP_CONF.valueOf());
            } else {
                String mutiVoipTip = getString(R.string.dt_conf_callselect_no_voip_muti_tip);
                if (ConferenceFeatureFlags.isFixPhoneConfMemberAdd()) {
                    mutiVoipTip = getString(R.string.dt_conf_callselect_no_voip_muti_tip_ext);
                }
                disableCallType(CallTypeEnum.TYPE_VOIP.valueOf(), mutiVoipTip);
            }
            enableCallType(CallTypeEnum.TYPE_VIDEO_CONF.valueOf());
            enableCallType(CallTypeEnum.TYPE_CONF_CALL.valueOf());

            String mutiTip = getString(R.string.dt_conf_callselect_no_number_muti_tip);
            disableCallType(CallTypeEnum.TYPE_SYS.valueOf(), mutiTip);
        } else {
            if (hasBizCall) {
                enableCallType(CallTypeEnum.TYPE_BIZ_CALL.valueOf());
            } else {
                String bizTip = getString(R.string.dt_conference_start_error_cannotuse_bizcall);
                disableCallType(CallTypeEnum.TYPE_BIZ_CALL.valueOf(), bizTip);
            }

            enableCallType(CallTypeEnum.TYPE_VOIP.valueOf());

            // 已有被叫号码时直接使用，否则先解析被叫号码
            if (!TextUtils.isEmpty(calleeMobile)) {
                enableCallType(CallTypeEnum.TYPE_SYS.valueOf());
            } else {
                prepareCallThenRun(members, new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(calleeMobile)) {
                            enableCallType(CallTypeEnum.TYPE_SYS.valueOf());
                        }
                    }
                });
            }

            updateMemberFlags((Map) null, (List) null);
        }
    }

    /**
     * With no network, most calls are greyed out with the no-network text as reason. Above two
     * people, the system phone is greyed with the multi-person text. In a one-to-one call, the
     * system phone stays usable once the callee's number is known, and its tip explains that the
     * call runs without data.
     */
    private void showNoNetworkState() {
        if (members == null) {
            return;
        }

        String text = getResources().getString(R.string.dt_conference_no_network_connected);
        showTip(text, true, false);
        if (members.size() > 2) {
            disableCallType(CallTypeEnum.TYPE_BIZ_CALL.valueOf(), text);
            disableCallType(CallTypeEnum.TYPE_VOIP.valueOf(), text);
            disableCallType(CallTypeEnum.TYPE_VIDEO_CONF.valueOf(), text);
            disableCallType(CallTypeEnum.TYPE_CONF_CALL.valueOf(), text);

            String mutiTip = getString(R.string.dt_conf_callselect_no_number_muti_tip);
            disableCallType(CallTypeEnum.TYPE_SYS.valueOf(), mutiTip);
        } else {
            // 1对1时，除系统电话外，其它都不可用
            disableCallType(CallTypeEnum.TYPE_BIZ_CALL.valueOf(), text);
            disableCallType(CallTypeEnum.TYPE_VOIP.valueOf(), text);
            disableCallType(CallTypeEnum.TYPE_VIDEO_P2P.valueOf(), text);
            disableCallType(CallTypeEnum.TYPE_CONF_CALL.valueOf(), text);

            // 检查1对1呼叫时，是否可以进行系统电话
            if (!TextUtils.isEmpty(calleeMobile)) {
                enableCallType(CallTypeEnum.TYPE_SYS.valueOf());
                String netExpText = getResources().getString(R.string.dt_conf_callselect_syscall_with_net_exp);
                showTip(netExpText, true, false);
            } else {
                prepareCallThenRun(members, new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(calleeMobile)) {
                            enableCallType(CallTypeEnum.TYPE_SYS.valueOf());
                            String text = getResources().getString(R.string.dt_conf_callselect_syscall_with_net_exp);
                            showTip(text, true, false);
                        } else {
                            disableCallType(CallTypeEnum.TYPE_SYS.valueOf(), text);
                        }
                    }
                });
            }

            updateMemberFlags((Map) null, (List) null);
        }

        // 所有呼叫方式都不可用时埋点
        if (areAllCallsDisabled()) {
            Tracker2.getInstance().ctrlClicked("phone_launch_disable_click");
        }
    }

    /**
     * A lost network falls back to the no-network state. Otherwise the timeout text is a temporary
     * tip with the icon. Multi-person keeps only the phone conference. One-to-one keeps voice,
     * business if hasBizCall, and the system phone if a number resolves.
     */
    private void showTimeoutState() {
        if (!ActivityUtils.isNetworkAvailable(null)) {
            // 网络已断开时按无网络状态处理
            showNoNetworkState();
            return;
        }
        if (members == null) {
            return;
        }

        String tip = getResources().getString(R.string.dt_error_lwp_timeout);
        showTip(tip, false, true);
        if (members.size() > 2) {
            disableCallType(CallTypeEnum.TYPE_BIZ_CALL.valueOf(), tip);
            disableCallType(CallTypeEnum.TYPE_VOIP.valueOf(), tip);
            disableCallType(CallTypeEnum.TYPE_VIDEO_CONF.valueOf(), tip);

            enableCallType(CallTypeEnum.TYPE_CONF_CALL.valueOf());

            String mutiTip = getString(R.string.dt_conf_callselect_no_number_muti_tip);
            disableCallType(CallTypeEnum.TYPE_SYS.valueOf(), mutiTip);
        } else {
            if (hasBizCall) {
                enableCallType(CallTypeEnum.TYPE_BIZ_CALL.valueOf());
            }
            enableCallType(CallTypeEnum.TYPE_VOIP.valueOf());
            disableCallType(CallTypeEnum.TYPE_VIDEO_P2P.valueOf(), tip);
            disableCallType(CallTypeEnum.TYPE_CONF_CALL.valueOf(), tip);
            if (!TextUtils.isEmpty(calleeMobile)) {
                enableCallType(CallTypeEnum.TYPE_SYS.valueOf());
            } else {
                prepareCallThenRun(members, new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(calleeMobile)) {
                            enableCallType(CallTypeEnum.TYPE_SYS.valueOf());
                        } else {
                            disableCallType(CallTypeEnum.TYPE_SYS.valueOf(), tip);
                        }
                    }
                });
            }

            updateMemberFlags((Map) null, (List) null);
        }

        // 所有呼叫方式都不可用时埋点
        if (areAllCallsDisabled()) {
            Tracker2.getInstance().ctrlClicked("phone_launch_disable_click");
        }
    }

    /**
     * Used when a reply lists no call types for two or fewer people. With a resolved number, only
     * the system phone stays usable. Without one, an alert shows the server cause and closes the
     * screen when dismissed.
     */
    private void showNoNetworkTips(final List<TeleBusinessConfUserObject> members, final String cause) {
        if (members == null || members.isEmpty()) {
            return;
        }

        // 有被叫号码时只保留系统电话，否则弹框提示原因
        prepareCallThenRun(this.members, new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(calleeMobile)) {
                    enableCallType(CallTypeEnum.TYPE_SYS.valueOf());
                    disableCallType(CallTypeEnum.TYPE_VOIP.valueOf(), cause);
                    disableCallType(CallTypeEnum.TYPE_VIDEO_P2P.valueOf(), cause);
                    disableCallType(CallTypeEnum.TYPE_CONF_CALL.valueOf(), cause);
                } else {
                    logCallFailure(null, cause);
                    showAlert(cause, true);
                }
            }
        });
    }

    /**
     * Resolves the callee without a cached state code or mobile from a reply.
     */
    private void prepareCallThenRun(List<TeleBusinessConfUserObject> members, Runnable callback) {
        resolveCalleeThenRun(members, null, null, callback);
    }

    /**
     * Works only for exactly two members and picks the first member who is not the current user. A
     * uid of zero or less uses the cached mobile, or for source 1 the work mobile before the
     * personal one. Registered users are looked up through ConfAutoAnswer, and a null result keeps
     * the previous values. The callback is always posted to the main thread.
     */
    private void resolveCalleeThenRun(List<TeleBusinessConfUserObject> members, String cacheState, String cacheMobile, final Runnable callback) {
        // 仅1对1时解析被叫用户的号码
        if (members == null || members.isEmpty() || members.size() != 2) {
            return;
        }

        // 1对1时，不是自己的那个人
        UserIdentityObject calleeIns = null;
        for (TeleBusinessConfUserObject calleeUser : members) {
            if (calleeUser == null || calleeUser.userObject == null) {
                continue;
            }
            UserIdentityObject calleeTmp = (UserIdentityObject) calleeUser.userObject;
            if (calleeTmp.uid != ContactUtils.getCurrentUid2()) {
                calleeIns = calleeTmp;
                break;
            }
        }

        if (calleeIns.uid <= 0) {
            // 非注册用户，直接使用传入或本地的号码
            if (!TextUtils.isEmpty(cacheMobile)) {
                calleeMobile = cacheMobile;
            } else {
                if (calleeIns.source == 1) {
                    calleeMobile = TextUtils.isEmpty(calleeIns.workMobile) ? calleeIns.mobile : calleeIns.workMobile;
                }
            }
            MainThreadHandler3.getHandler().post(callback);
        } else {
            // 注册用户，获取其号码
            ConfAutoAnswer.getInstance().fetchUserMobile(calleeIns, cacheState, cacheMobile, true, new ConfAutoAnswer.MobileCallback() {
                @Override
                public void onResult(UserMobileObject mobile) {
                    if (mobile != null) {
                        calleeStateCode = mobile.stateCode;
                        calleeMobile = mobile.mobile;
                    }
                    MainThreadHandler3.getHandler().post(callback);
                }
            });
        }
    }

    /**
     * A null cause is logged as "null" by String.valueOf.
     */
    private void logCallFailure(String cause, String desc) {
        Logger3.log("tele_conf", LOG_TAG,
                StringUtils2.concat(new String[]{"removed vip alarm TYPE_SUPPORT_CALL_FAIL: ",
                        String.valueOf(cause), ", ", desc}));
    }

    /**
     * The dialog cannot be cancelled, so the button is the only way out. With finishOnClose,
     * pressing it closes the activity too.
     */
    private void showAlert(String text, final boolean finishOnClose) {
        if (!ActivityUtils.isActivityAlive(this) || TextUtils.isEmpty(text)) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(text).setPositiveButton(R.string.dt_common_i_know,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                        if (finishOnClose) {
                            finish();
                        }
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Confirms a call on mobile data. OK starts VoIP or video depending on isVoip; the only caller
     * here passes false, so OK starts video. Cancel only closes the dialog.
     */
    private void showMobileNetWarning(final boolean isVoip) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(R.string.dt_conf_callselect_3g_warning_tip);
        builder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismissDialog();
                if (isVoip) {
                    Logger3.log("tele_conf", LOG_TAG, "Confirm start voip");
                    startVoipCall();
                } else {
                    Tracker2.getInstance().ctrlClicked("phone_launch_video_popup_ok");
                    Logger3.log("tele_conf", LOG_TAG, "Confirm start video");
                    startVideoCall();
                }
            }
        });
        builder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismissDialog();
                if (!isVoip) {
                    Tracker2.getInstance().ctrlClicked("phone_launch_video_popup_cancel");
                }
            }
        });
        builder.show();
    }

    /**
     * 系统电话确认对话框
     *
     * @param mobileNumber
     */
    private void showSystemCallDialog(String mobileNumber) {
        // Nothing is shown without a number. Confirming takes the same path as a direct tap: reset
        // the grid, place the system call, and close when it reports ready.
        if (!ActivityUtils.isActivityAlive(this) || TextUtils.isEmpty(mobileNumber)) {
            return;
        }

        String infoKey = this.getString(R.string.dt_conference_start_syscall_msg_title);
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(infoKey);
        builder.setPositiveButton(R.string.dt_conf_callselect_btn_make_call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("phone_launch_phonecall_popup_ok");
                Logger3.log("tele_conf", LOG_TAG, "Confirm start system call");
                builder.dismissDialog();
                resetMemberAdapter();
                if (checkSystemCallReady()) {
                    finish();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismissDialog();
                Tracker2.getInstance().ctrlClicked("phone_launch_phonecall_popup_cancel");
            }
        });

        builder.show();
    }

    /**
     * Shows a message with a single dismiss button.
     */
    private void showInfoDialog(String text) {
        if (!ActivityUtils.isActivityAlive(this) || TextUtils.isEmpty(text)) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(text).setPositiveButton(R.string.dt_common_i_know,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                    }
                });
        builder.show();
    }

    /**
     * Offers to text one user. isActiveUser chooses the activation SMS type over the upgrade type,
     * and the only caller passes false. Success shows a toast; failure is only logged.
     */
    private void showInviteSmsDialog(final long uid, String text, final boolean isActiveUser) {
        if (!ActivityUtils.isActivityAlive(this) || TextUtils.isEmpty(text)) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(text).setPositiveButton(R.string.conf_txt_send_invite_smsmsg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                        SmsModel smsReq = new SmsModel();
                        if (isActiveUser) {
                            smsReq.smsType = SmsTypeEnum.USER_ACTIVE.valueOf();
                        } else {
                            smsReq.smsType = SmsTypeEnum.APP_UPGRADE.valueOf();
                        }
                        smsReq.recvUidList = new ArrayList<Long>();
                        smsReq.recvUidList.add(uid);
                        ConferenceManager3.getInstance().sendSms(smsReq, new ConfCallbacks.StateCallback<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                Logger3.log("tele_conf", LOG_TAG, "clk send sms succ");
                                ActivityUtils.showToastById(R.string.conf_txt_invite_user_toast_tip);
                            }

                            @Override
                            public void onFailure(String code, String reason, Throwable exception) {
                                Logger3.log("tele_conf", LOG_TAG, "Send sms fail");
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismissDialog();
            }
        });
        builder.show();
    }

    /**
     * show_menus may be null when no button was marked shown. click_menu is added only after a
     * tap.
     */
    private void reportDisplayedMenus() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("show_menus", buildShownMenus());
        if (!TextUtils.isEmpty(clickedMenu)) {
            params.put("click_menu", clickedMenu);
        }

        Tracker2.getInstance().ctrlClicked("phone_initiate_page_displays", params);
    }

    /**
     * Builds a list in the fixed order biz, video, voip, phone, formatted like "[biz, voip]".
     * Returns null when none is shown.
     */
    private String buildShownMenus() {
        List<String> shownMenus = new ArrayList<String>();
        if (showBizButton) {
            shownMenus.add("biz");
        }
        if (showVideoButton) {
            shownMenus.add("video");
        }
        if (showVoipButton) {
            shownMenus.add("voip");
        }
        if (showPhoneButton) {
            shownMenus.add("phone");
        }
        return CollectionUtils2.isEmpty(shownMenus) ? null : Arrays.toString(shownMenus.toArray());
    }

    /**
     * Per-button state stored in buttonStates: the action code the click listener switches on and
     * the tip shown when that code is a disabled one.
     */
    class CallButtonState {
        public int actionCode;
        public String message;

        private CallButtonState() {}
    }
}
