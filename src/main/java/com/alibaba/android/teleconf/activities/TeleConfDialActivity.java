/*
 * Shows the screen offered when a call is blocked by a limit code, with other ways to reach the
 * person: a system phone call, a VoIP call, or an action tied to the limit such as recharging,
 * opening limit settings or fixed-line service, visiting an admin's profile, or adding an external
 * contact. onCreate reads the intent extras into fields, registers a local broadcast receiver that
 * closes the screen once a system call is created, then builds the views. The text, clickability
 * and click handling of the action row all come from limitLevel, isBizCall and isAdmin. When no
 * mobile number arrives but a user id does, the number is fetched asynchronously and the dial
 * buttons are refreshed on the main thread. onDestroy unregisters the receiver.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.HashMap;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.R;
import taurus.ContactUtils;
import taurus.WebViewNavigator;
import taurus.CallLauncher;
import taurus.SystemCallHelper;
import taurus.ConfAutoAnswer;
import taurus.TeleConfHelper;
import taurus.ConfCallbacks;
import taurus.RechargeTokenManager;
import taurus.PhoneNumberFormatter;
import taurus.MainThreadHandler3;

/**
 *  Offers other ways to call when a business call is limited
 */
public class TeleConfDialActivity extends DingtalkBaseActivity {

    /**
     * Takes the corp id and then the recharge token, in that order; rechargeBizCall appends the
     * result to the base page address.
     */
    private final static String PAY_URL_FORMAT = "?corpId=%s&token=%s&onePage=true&dd_progress=false&showmenu=false#/pay";
    /**
     * Takes the corp id and then the org id, in that order; openLimitSettings appends the result
     * to the same base page address as the pay page.
     */
    private final static String AUTH_URL_FORMAT = "?corpId=%s&orgId=%s&dd_progress=false&showmenu=false#/auth";

    private static final String TAG = TeleConfDialActivity.class.getSimpleName();

    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView companyView;
    private TextView positionView;

    private View moreActionView;
    private TextView moreActionTitleView;
    private TextView moreActionTipView;

    private View systemCallCancelView = null;
    private View systemCallView;
    private View netCallView;
    private TextView netCallNameView;
    private View dialLayout;

    /**
     * These spacer views are shown only when a single dial button is visible, and hidden when both
     * are, as set in updateDialButtons.
     */
    private View chockLeftView;
    private View chockRightView;

    /**
     * Kept so that onDestroy unregisters the same instance; it is set to null afterwards, so a
     * second unregister does nothing.
     */
    private BroadcastReceiver syscallReceiver;
    private long userId;
    private String userMobile;
    private String userName;
    private String mediaId;
    /**
     * Becomes true once userMobile is non-empty, either from the intent or from the asynchronous
     * fetch, and is never set back to false.
     */
    private boolean hasMobile;
    /**
     * True when the current user's uid appears in the biz call's admin list; it chooses between
     * the admin and non-admin texts and click actions.
     */
    private boolean isAdmin = false;
    private boolean isVipUser;        //是否为VIP用户

    private String companyName;
    private String companyPosition;
    private int limitLevel;
    private String limitReason;
    private boolean voipCanSupport;
    /**
     * First non-null admin uid in list order, or 0 when there is none; non-admins are sent to this
     * user's profile.
     */
    private long adminUid = 0;
    private boolean isBizCall;
    private TelBizNumInfo bizCallInfo;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getWindow().setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);
        // parseIntentExtras must run before initViews, because initViews reads every field it
        // fills.
        setContentView(R.layout.activity_teleconf_more_action_v3);
        parseIntentExtras();
        registerSyscallReceiver();
        initViews();
    }

    @Override
    public void onDestroy() {
        unregisterSyscallReceiver();
        super.onDestroy();
    }

    /**
     * Missing extras fall back to 0, null or false; with a null intent every field keeps these
     * defaults.
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getLongExtra("user_id", 0);
            userMobile = intent.getStringExtra("user_mobile");
            userName = intent.getStringExtra("user_name");
            mediaId = intent.getStringExtra("media_id");
            companyName = intent.getStringExtra("conf_user_company_name");
            companyPosition = intent.getStringExtra("conf_user_company_position");

            limitLevel = intent.getIntExtra("conf_limit_level", 0);
            limitReason = intent.getStringExtra("conf_limit_reason");
            voipCanSupport = intent.getBooleanExtra("conf_voip_can_support", false);
            isBizCall = intent.getBooleanExtra("conf_call_be_biz_call", false);
            bizCallInfo = intent.getParcelableExtra("conf_call_biz_call_info");
            isVipUser = intent.getBooleanExtra("conf_call_biz_be_vip_user", false);
        }
        // Both admin fields are reset, then derived only for biz calls whose info carries a
        // non-empty admin list.
        adminUid = 0;
        isAdmin = false;
        if (isBizCall && bizCallInfo != null && bizCallInfo.mAdminUids != null && !bizCallInfo.mAdminUids.isEmpty()) {
            // Example: for the list [null, 5, 7], null is skipped, adminUid becomes 5 and stays 5
            // because it is already above 0. isAdmin is true if either 5 or 7 is the current uid.
            for(Long uid : bizCallInfo.mAdminUids) {
                if (uid == null)
                    continue;

                if (uid == ContactUtils.getCurrentUid2())
                    isAdmin = true;
                if (adminUid <= 0) {
                    adminUid = uid;
                }
            }
        }
    }

    private void initViews() {
        avatarView = (AvatarImageView) findViewById(R.id.system_call_usr_avatar);
        nickView = (TextView) findViewById(R.id.system_call_usr_nick);
        avatarView.showAvatar(userName, mediaId);
        nickView.setText(userName);

        companyView = (TextView) findViewById(R.id.system_call_company);
        positionView = (TextView) findViewById(R.id.system_call_position);

        dialLayout = findViewById(R.id.dial_call_layout);
        systemCallCancelView = findViewById(R.id.system_call_cancel);
        systemCallCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen; like the other buttons, it tracks the click with
                // the limit code as the "code" parameter.
                Logger3.log("tele_conf", TAG, "Cancel a system call to " + userMobile);
                Map<String, String> params = new HashMap<>();
                params.put("code", Integer.toString(limitLevel));
                Tracker2.getInstance().ctrlClicked("bizcall_fixed_line_block_page_cencel_click", params);
                finish();
            }
        });

        netCallView = findViewById(R.id.net_call_dial);
        netCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("code", Integer.toString(limitLevel));
                Tracker2.getInstance().ctrlClicked("bizcall_fixed_line_block_page_switch_voip_call_click", params);
                // makeVoipCall returns without calling when userId is not positive, but the screen
                // closes either way.
                makeVoipCall();
                finish();
            }
        });
        netCallNameView = (TextView) findViewById(R.id.net_call_dial_name);
        netCallNameView.setText(TeleConfHelper.getVoipStartTitleRes());

        moreActionView = findViewById(R.id.more_action_view);
        moreActionTitleView = (TextView) findViewById(R.id.more_action_title);
        moreActionTipView = (TextView) findViewById(R.id.more_action_tip_txt);
        moreActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-biz calls ignore clicks here; initViews also makes the row non-clickable in
                // that case.
                if (!TeleConfDialActivity.this.isBizCall) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("code", Integer.toString(limitLevel));
                // Admins get an action that deals with the limit itself. Non-admins with the same
                // codes go to adminUid's profile, and only when an admin was found.
                if (isAdmin) {
                    if (limitLevel == 400045 || limitLevel == 400072
                            || limitLevel == 400071) {  //统计充值
                        Tracker2.getInstance().ctrlClicked("phone_call_charge_click", params);
                        rechargeBizCall();
                    } else if (limitLevel == 400066 || limitLevel == 400067) {
                        Tracker2.getInstance().ctrlClicked("phone_launch_servicephone_setminute_click", params);
                        openLimitSettings();
                    } else if (limitLevel == 400073 && bizCallInfo != null) {//开通固定电话服务
                        Tracker2.getInstance().ctrlClicked("bizcall_fixed_line_block_page_open_click", params);
                        String url = String.format("https://tms.example/markets/app/open_telephone?corpId=%s", bizCallInfo.mCorpId);
                        WebViewNavigator.navigate(TeleConfDialActivity.this, url, null);
                    }
                } else if (limitLevel == 400045 || limitLevel == 400066
                        || limitLevel == 400067 || limitLevel == 400072
                        || limitLevel == 400071 || limitLevel == 400073) {//非admin
                    if (adminUid > 0) {
                        if (limitLevel == 400045) {
                            Tracker2.getInstance().ctrlClicked("phone_charge_callmanager_click", params);
                        }
                        Logger3.log("tele_conf", TAG, "Goto detail " + adminUid);
                        ContactUtils.navToUserProfile2(TeleConfDialActivity.this, adminUid);
                    }
                }

                // Codes 400052 and 400065 are handled for admins and non-admins alike, after the
                // branch above. The current mobile and name go to the add-contact flow, and this
                // screen closes.
                if (limitLevel == 400052//添加外部联系人打电话
                        || limitLevel == 400065) {
                    if (limitLevel == 400065) {
                        Tracker2.getInstance().ctrlClicked("phone_launch_servicephone_addextra_click", params);
                    }
                    CallLauncher.addExternalContact(TeleConfDialActivity.this, 0, userMobile, userName);
                    finish();
                }
            }
        });

        systemCallView = findViewById(R.id.system_call_dial);
        systemCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("code", Integer.toString(limitLevel));
                Tracker2.getInstance().ctrlClicked("bizcall_fixed_line_block_page_switch_system_call_click", params);
                // If the system call cannot be started, the screen stays open so another option
                // can be picked; an empty mobile counts as success and closes it.
                boolean succ = makeSystemCall();
                if (succ) {
                    finish();
                }
            }
        });

        chockLeftView = findViewById(R.id.dial_chock_left);
        chockRightView = findViewById(R.id.dial_chock_right);

        // Company and position are shown only when non-empty; otherwise the views keep their
        // layout visibility.
        if (!TextUtils.isEmpty(companyName)) {
            companyView.setVisibility(View.VISIBLE);
            companyView.setText(companyName);
        }

        if (!TextUtils.isEmpty(companyPosition)) {
            positionView.setVisibility(View.VISIBLE);
            positionView.setText(companyPosition);
        }

        // For biz calls the row shows the contact name as its title, and its tip text is built
        // from a suffix and a tip chosen by limit code below.
        if (isBizCall) {
            moreActionView.setClickable(true);
            if (bizCallInfo != null) {
                moreActionTitleView.setText(bizCallInfo.mContactName);
            } else {
                moreActionTitleView.setVisibility(View.GONE);
            }
            String suffix = "";
            String tip = "";
            if (isAdmin) {
                if (limitLevel == 400045 || limitLevel == 400072
                        || limitLevel == 400071) {
                    tip = getString(R.string.dt_conference_bizcall_to_charge_tip);
                } else if (limitLevel == 400065) {//添加外部联系人
                    tip = getString(R.string.dt_conference_bizcall_add_extra_contact);
                } else if (limitLevel == 400066) {
                    tip = getString(R.string.dt_conference_bizcall_modify_limit_tip);
                } else if (limitLevel == 400067) {
                    tip = getString(R.string.dt_conference_bizcall_modify_group_limit_tip);
                } else if (limitLevel == 400073) {
                    tip = getString(R.string.dt_conference_fixed_call_tip);
                }
            } else {
                if (limitLevel == 400045 || limitLevel == 400072
                        || limitLevel == 400071) {
                    tip = getString(R.string.dt_conference_bizcall_get_charge_tip);
                } else if (limitLevel == 400065) {//添加外部联系人
                    tip = getString(R.string.dt_conference_bizcall_add_extra_contact);
                } else if (limitLevel == 400066) {
                    tip = getString(R.string.dt_conference_bizcall_get_limit_tip);
                } else if (limitLevel == 400067) {
                    tip = getString(R.string.dt_conference_bizcall_get_group_limit_tip);
                } else if (limitLevel == 400073) {
                    tip = getString(R.string.dt_conference_get_fixed_call_tip);
                }
            }

            // Code 400052 replaces any tip chosen above, for admins and non-admins alike.
            if (limitLevel == 400052) { //外部联系人通话准直
                tip = getString(R.string.dt_add_to_ext_contact);
            }

            // The suffix depends only on the limit code, not on admin status. Every code that
            // yields a tip also yields a suffix, so a tip never appears alone.
            if (limitLevel == 400045) {
                suffix = getString(R.string.dt_conference_bizcall_quota_over);
            } else if (limitLevel == 400065) {
                suffix = getString(R.string.dt_conference_bizcall_cannot_calling);
            } else if (limitLevel == 400066) {
                suffix = getString(R.string.dt_conference_bizcall_call_limit_over);
            } else if (limitLevel == 400052) {
                suffix = getString(R.string.dt_conference_bizcall_stranger_limit);
            } else if (limitLevel == 400067) {
                suffix = getString(R.string.dt_conference_bizcall_call_limit_group);
            } else if (limitLevel == 400072) {
                suffix = getString(R.string.dt_conference_bizcall_quota_over);
            } else if (limitLevel == 400071) {
                suffix = getString(R.string.dt_conference_cannot_make_fixed_call);
            } else if (limitLevel == 400073) {
                suffix = getString(R.string.dt_conference_unopen_make_fixed_call);
            }

            // Example: an admin with code 400045 gets the quota-over suffix, a space, then the
            // charge tip, with only the tip coloured. An unlisted code such as 0 leaves both
            // empty, so the row falls back to the timeout text and stops taking clicks.
            if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(tip)) {
                String text = StringUtils2.concat(new String[]{suffix, " ", tip});
                SpannableString target = highlightText(text, tip);
                moreActionTipView.setText(target);
            } else if (!TextUtils.isEmpty(suffix)) {
                moreActionTipView.setText(suffix);
            } else {
                moreActionView.setClickable(false);
                moreActionTipView.setText(getString(R.string.dt_conference_quota_time_out));
            }
        } else {
            // A non-biz call shows only the timeout text, as a title, and the row takes no clicks.
            moreActionView.setClickable(false);
            moreActionTipView.setVisibility(View.GONE);
            moreActionTitleView.setVisibility(View.VISIBLE);
            moreActionTitleView.setText(getString(R.string.dt_conference_quota_time_out));
        }

        // VIP users get no dial buttons, and the mobile fetch is skipped too.
        if (isVipUser) {
            dialLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(userMobile)) {
                hasMobile = true;
            }
            // Runs before any fetch, so the buttons at once reflect the number from the intent.
            updateDialButtons();
            // 补取手机号
            if (userId > 0 && !hasMobile) {
                // The identity carries the known fields; its mobile is empty at this point, since
                // hasMobile is false.
                UserIdentityObject identity = new UserIdentityObject();
                identity.uid = userId;
                identity.displayName = userName;
                identity.mobile = userMobile;
                identity.mediaId = mediaId;
                ConfAutoAnswer.getInstance().fetchUserMobile(identity, null, identity.mobile, false, new ConfAutoAnswer.MobileCallback() {
                    @Override
                    public void onResult(UserMobileObject uo) {
                        if (uo == null)
                            return;

                        // The state code and number are merged into one dialable string; an empty
                        // result leaves the current state unchanged.
                        final String mobile = PhoneNumberFormatter.mergeNumbers(uo.stateCode, uo.mobile);
                        if (!TextUtils.isEmpty(mobile)) {
                            // The field is set on the callback's thread, while the flag and button
                            // refresh happen in the posted Runnable. That Runnable checks the
                            // activity again, because the result may arrive after the screen has
                            // closed.
                            userMobile = mobile;
                            final String msg = StringUtils2.concat(new String[]{"Call number: ", userMobile, " in local contact"});
                            Logger3.log("tele_conf", TAG, msg);
                            //推动视图变化需要在主线程进行
                            MainThreadHandler3.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ActivityUtils.isActivityAlive(TeleConfDialActivity.this))
                                        return;
                                    if (!TextUtils.isEmpty(userMobile)) {
                                        hasMobile = true;
                                    }
                                    updateDialButtons();
                                }
                            });
                        }
                    }
                });
            }
        }

        hideToolbar();
    }

    /**
     * @brief 根据是否有 mobile 与 voip 确定 button 的显示与断点
     */
    private void updateDialButtons() {
        // If there is neither a mobile nor VoIP support, no branch matches: the layout is made
        // visible and the buttons keep whatever visibility they had.
        dialLayout.setVisibility(View.VISIBLE);
        // With both options, the two buttons sit side by side without spacers. With only one, the
        // spacers are shown around the single button.
        if (hasMobile && voipCanSupport) {
            chockLeftView.setVisibility(View.GONE);
            chockRightView.setVisibility(View.GONE);
            systemCallView.setVisibility(View.VISIBLE);
            netCallView.setVisibility(View.VISIBLE);
        } else if (voipCanSupport) {
            chockLeftView.setVisibility(View.VISIBLE);
            chockRightView.setVisibility(View.VISIBLE);
            systemCallView.setVisibility(View.GONE);
            netCallView.setVisibility(View.VISIBLE);
        } else if (hasMobile) {
            chockLeftView.setVisibility(View.VISIBLE);
            chockRightView.setVisibility(View.VISIBLE);
            systemCallView.setVisibility(View.VISIBLE);
            netCallView.setVisibility(View.GONE);
        }
    }

    // Finish myself when system call appears
    private void registerSyscallReceiver() {
        syscallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the create-syscall action closes the screen, and only while the activity is
                // still alive.
                if ("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals(intent.getAction()) && ActivityUtils.isActivityAlive(TeleConfDialActivity.this)) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(syscallReceiver, filter);
    }

    private void unregisterSyscallReceiver() {
        if (syscallReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syscallReceiver);
            syscallReceiver = null;
        }
    }

    private void rechargeBizCall() {
        // Gets a recharge token for the corp id asynchronously, then opens the pay page built from
        // PAY_URL_FORMAT with that corp id and token.
        if (isBizCall && bizCallInfo != null) {
            final String corpId = bizCallInfo.mCorpId;
            EventButler eb = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            RechargeTokenManager.getInstance().fetchString(corpId, eb.newCallback(new ConfCallbacks.StateCallback<String>(){
                @Override
                public void onSuccess(String value) {
                    // An empty token is ignored, so no page opens and nothing is shown.
                    if (TextUtils.isEmpty(value))
                        return;

                    String payUrl = StringUtils2.concat(new String[]{"https://callapp.example/businessCall/index.html",
                            String.format(PAY_URL_FORMAT, bizCallInfo.mCorpId, value)});
                    Logger3.log("tele_conf", TAG, "Biz call recharge for " + bizCallInfo.mCorpId);
                    WebViewNavigator.navigate(TeleConfDialActivity.this, payUrl, null);
                }

                @Override
                public void onFailure(String code, String reason, Throwable ex) {
                    Logger3.log("tele_conf", TAG, "Create token for biz call recharge " + code + "," + reason);
                    // Example: code "408" shows the no-network toast; code "500" with a reason
                    // shows that reason; code "abc" throws NumberFormatException, which is caught,
                    // so nothing is shown. An empty code ends here after logging.
                    if (TextUtils.isEmpty(code))
                        return;

                    try {
                        long errcode = Long.parseLong(code);
                        if (errcode == 408L) {
                            ActivityUtils.showToast(R.string.dt_conference_no_network_exp);
                        } else if (!TextUtils.isEmpty(reason)) {
                            ActivityUtils.showToast(reason);
                        }
                    } catch (NumberFormatException e) {}
                }
            }, ConfCallbacks.StateCallback.class, this));
        } else {
            Logger3.log("tele_conf", TAG, "Biz call invalid, no recharge");
        }
    }

    private void openLimitSettings() {
        if (isBizCall && bizCallInfo != null) {
            // The org id is boxed so it can fill the second %s in AUTH_URL_FORMAT.
            String url = StringUtils2.concat(new String[]{"https://callapp.example/businessCall/index.html",
                    String.format(AUTH_URL_FORMAT, bizCallInfo.mCorpId, Long.valueOf(bizCallInfo.mOrgId))});
            WebViewNavigator.navigate(this, url, null);
        } else {
            Logger3.log("tele_conf", TAG, "Biz call invalid, no limit quota setting.");
        }
    }

    private void makeVoipCall() {
        // A VoIP call needs a positive user id; without one nothing is started.
        if (userId <= 0)
            return;

        Logger3.log("tele_conf", TAG, "Create voip call " + userId + " from quota page");
        UserIdentityObject to = new UserIdentityObject();
        to.uid = userId;
        to.displayName = userName;
        to.mobile = userMobile;
        to.mediaId = mediaId;
        // The mobile passed here may be null or the fetched value, whichever userMobile holds at
        // click time.
        CallLauncher.startVoipCallCompat(this, to, null, true, false, null);
    }

    private boolean makeSystemCall() {
        // Returns true for an empty mobile, so the caller still closes the screen.
        if (TextUtils.isEmpty(userMobile))
            return true;

        Logger3.log("tele_conf", TAG, "Create a system call to " + userMobile);
        // The result decides whether the click handler closes this screen.
        return SystemCallHelper.createSystemPhoneCall(this, userId, userName, null, userMobile, true);
    }

    /**
     * Colours the first occurrence of target inside content and returns null when either is empty;
     * initViews calls it only with both non-empty. Example: content "AB CD" with target "CD" gives
     * start 3 and end 5, so characters 3 to 4 are coloured. If target is not found, the string
     * comes back without a span.
     */
    private SpannableString highlightText(String content, String target) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(target)) {
            return null;
        }
        SpannableString spanStr = new SpannableString(content);
        int start = content.indexOf(target);
        if (start >= 0) {
            int end = start + target.length();
            int color = AppContextHolder.getInstance().getContext().getResources().getColor(R.color.uidic_global_color_c2);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spanStr.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }
}
