/*
 * Runs the call waiting screen. On creation it drops calls not marked as coming from the user,
 * wakes the device over the lock screen, reads call details from the launching intent, and shows a
 * conference or VoIP waiting fragment chosen by the role string. goToConfFragment and
 * goToVoipFragment copy the fields set by readIntentExtras into fragment arguments, so the extras
 * must be read before any fragment is built. Fragments report back through onResult, which can
 * replace the shown fragment. The shared ConferenceState singleton points at this activity while
 * it lives, and onDestroy clears it only if it still points here.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.fragment.TeleConfWaitingFragment;
import com.alibaba.android.teleconf.fragment.TeleVoipWaitingFragment;
import com.alibaba.dingtalk.dingtalkframework.api.activity.RegisterActivityPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.statistics.Statistics;

import taurus.AppContextHolder;
import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.ConferenceConstants;
import taurus.ConferenceState;
import taurus.IntentExtras;
import taurus.Logger3;
import taurus.Logger6;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ResourceIds4;
import taurus.RestartCounter;
import taurus.StateListener;
import taurus.TeleConfHelper;
import taurus.ViewPlugin;

/**
 * The plugin key is the same one used to load rawConfig below, so the slots resolve against this
 * page's config.
 */
@RegisterActivityPlugin("tele_confWaiting_page")
public class TeleConfWaitingActivity extends DingtalkBaseActivity implements StateListener, RawConfigAware {
    private static final String TAG = TeleConfWaitingActivity.class.getSimpleName();
    private static final String PAGE_NAME = "waiting_activity";
    /**
     * Starts at -1, but readIntentExtras stores 0 when the extra is missing; onCreate treats only
     * values above 0 as a real user.
     */
    private long userId = -1;
    private String userMobile;
    private String userName;
    private String mediaId;
    /**
     * Stays "conf_unknown" only when there is no intent. With an intent but no "message" extra it
     * becomes null, which matches no role branch, and goToVoipFragment then returns early.
     */
    private String callRole = "conf_unknown"; //desc:发起方/接收方标识
    private String conversationId;
    private boolean callBeBizCall; //desc:被叫通知的会话是否是专属会议号会话
    private TelBizNumInfo bizCallInfo;
    private boolean voipCanSupport; //desc:用户是否可用VoIP进行音视频通话
    private String agentId;
    private String voipEffectiveCallerId; //desc:主叫iid
    private String voipUserToUser; //desc:主叫USER-TO-USER

    private boolean isFromTalker;
    private boolean voipToPstn; //desc:是否是PSTN线路
    private boolean voipCallToPstn;
    private boolean voipCallToRobot;
    private String voipExtra;
    private String voipOtherNet;
    private VoipCallParams voipCallParams;
    private DingtalkBaseFragment currentFragment;
    private View fragmentContainer;

    /**
     * Loaded once at construction and null when ConfigManager3 has no instance; setRawConfig can
     * replace it later.
     */
    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getConfig("tele_confWaiting_page");

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * Each slot getter looks up its own slot name in rawConfig and asks for a ViewPlugin of type
     * "view".
     */
    @Slot(value = "voipOperationDingLayout", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin getVoipOperationDingLayout() {
        return ConfigReader.readSlot(rawConfig, "voipOperationDingLayout", this, "view", ViewPlugin.class, false);
    }

    @Slot(value = "showDingDetail", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin getDingDetailLayout() {
        return ConfigReader.readSlot(rawConfig, "showDingDetail", this, "view", ViewPlugin.class, false);
    }

    @Slot(value = "voipRemindLater", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin getVoipRemindLaterLayout() {
        return ConfigReader.readSlot(rawConfig, "voipRemindLater", this, "view", ViewPlugin.class, false);
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves before any layout or ConferenceState setup. onDestroy's ownership check then
        // keeps this instance from clearing another call's state.
        if (!ConferenceState.getInstance().isActive()) {
            Logger3.log("tele_conf", TAG, "The call is not from user.");
            this.finish();
            return;
        }
        getWindow().setBackgroundDrawableResource(ResourceIds4.color.conf_call_and_video_bg_color);
        Window window = this.getWindow();
        // Lets the waiting screen wake the display, appear over the keyguard and keep the screen
        // on while it waits.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Makes the hardware volume keys adjust the voice-call stream rather than media.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        TeleConfHelper.startPendingTask(null, PAGE_NAME);

        setContentView(ResourceIds4.layout.teleconf_waiting_for_call_parent);

        // Must run before the role dispatch below, because both fragment builders read the fields
        // it sets.
        readIntentExtras();
        findFragmentContainer();

        try {
            DDStringBuilder builder = new DDStringBuilder();
            builder.append("onCreate: ");
            builder.append(userId);
            builder.append(",");
            builder.append(callRole);
            builder.append(",");
            builder.append(android.os.Process.myPid());
            Logger3.log("tele_conf", TAG, builder.toString());
        } catch (Exception e) {
            Logger6.logException(TAG, e);
        }

        // Example: "conf_caller:conf_preparing" gives a conference fragment with message
        // "conf_preparing" plus the conversation id. "conf_caller:conf_calling" gives message
        // "conf_calling". Roles such as "conf_talker" or "conf_caller" go to the VoIP fragment.
        // "conf_unknown" shows no fragment.
        if ("conf_caller:conf_preparing".equals(callRole)) {
            goToConfFragment(true, false);
        } else if ("conf_caller:conf_calling".equals(callRole)) {
            goToConfFragment(true, true);
        } else if (!"conf_unknown".equals(callRole)) {
            goToVoipFragment(true, callRole);
        }

        ConferenceState conferenceState = ConferenceState.getInstance();
        // Registers this page only when there is a user id or a mobile. Example: userId 0 and an
        // empty mobile fall through to the branch below.
        if (null != conferenceState && (userId > 0 || !TextUtils.isEmpty(userMobile))) {
            long currentUid = AppContextHolder.getInstance().getAccount().getUid();
            conferenceState.setActivity(this);
            conferenceState.setSelfUid(currentUid);
            if (userId > 0) {
                conferenceState.setCallerId(userId);
            }
            if (!TextUtils.isEmpty(userMobile)) {
                conferenceState.setUserMobile(userMobile);
            }
            conferenceState.setStatus(ConferenceConstants.STATUS_CALLING);
        } else if (userId <= 0 || "conf_unknown".equals(callRole)) {
            Logger3.log("tele_conf", TAG, "Invalid uid/role finish");
            RestartCounter.increment();
            Statistics artifact = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (null != artifact) {
                artifact.commitCountEvent("tele_conf", "conf_waiting_page_restart_count", RestartCounter.getCount());
            }
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        Logger3.log("tele_conf", TAG, "Waiting page destroy START");
        this.userId = -1;
        this.callRole = "conf_unknown";
        this.setIntent(null);
        TeleConfHelper.cancelPendingTask(PAGE_NAME);
        // Clears the shared state only if it still belongs to this instance, so a newer waiting
        // page registered in the meantime keeps its state.
        if (ConferenceState.getInstance().getActivity() == this) {
            ConferenceState.getInstance().setActivity((Activity) null);
            ConferenceState.getInstance().reset();
        }
        super.onDestroy();
        Logger3.log("tele_conf", TAG, "Waiting page destroy");
    }

    /**
     * Fragments call back here with a Bundle; null and any other type are ignored.
     */
    @Override
    public void onResult(Object object) {
        if (null == object) {
            return;
        }

        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;

            String message = bundle.getString("message");
            // Defaults to true when absent, the same default readIntentExtras uses for this key.
            boolean voipToPstn = bundle.getBoolean("conf_voip_to_pstn", true);
            boolean voipCallToPstn = bundle.getBoolean("conf_voip_call_to_pstn", false);

            //desc:发起方Fragment请求在页面切换为通话页面
            if ("conf_caller".equals(message)) {
                // Only the PSTN flags and the extra are refreshed. Robot, other-net and
                // conversation values keep what the intent gave before the caller VoIP fragment
                // replaces the current one.
                this.voipCallToPstn = voipCallToPstn;
                this.voipToPstn = voipToPstn;
                this.voipExtra = bundle.getString("conf_voip_extra");
                goToVoipFragment(false, message);
            } else if ("conf_caller:conf_calling".equals(message)) {
                // Switches to the conference fragment in calling mode; any other message leaves
                // the screen unchanged.
                goToConfFragment(false, true);
            }
        }
    }

    @Override
    public void onStart2() {
        // The container is null when the layout lacks it or onCreate finished early.
        // restoreContainerBackground undoes this by restoring the call background colour.
        if (fragmentContainer != null) {
            fragmentContainer.setBackgroundResource(ResourceIds4.color.conf_transparent);
        }
    }

    @Override
    public void restoreContainerBackground() {
        if (fragmentContainer != null) {
            fragmentContainer.setBackgroundResource(ResourceIds4.color.conf_call_and_video_bg_color);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so back cannot leave the waiting screen. Other keys go
        // to the VoIP fragment's volume handling when that fragment is current, and its return
        // value decides whether the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        if (currentFragment != null && currentFragment instanceof TeleVoipWaitingFragment) {
            return ((TeleVoipWaitingFragment) currentFragment).onVolumeKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A missing id becomes 0, which onCreate treats as no user.
        userId = intent.getLongExtra("user_id", 0);
        userMobile = intent.getStringExtra("user_mobile");
        userName = intent.getStringExtra("user_name");
        mediaId = intent.getStringExtra("media_id");
        callRole = intent.getStringExtra("message");
        conversationId = intent.getStringExtra("conversation_id");
        this.callBeBizCall = intent.getBooleanExtra("conf_call_be_biz_call", false);
        this.bizCallInfo = intent.getParcelableExtra("conf_call_biz_call_info");
        this.voipCanSupport = intent.getBooleanExtra("conf_voip_can_support", false);
        this.agentId = intent.getStringExtra("conf_agentId");
        this.voipEffectiveCallerId = intent.getStringExtra("conf_voip_effective_caller_id");
        this.voipUserToUser = intent.getStringExtra("conf_voip_user_to_user");
        this.voipCallParams = (VoipCallParams) IntentExtras.getParcelable(intent, "voip_call_params");
        // Role-specific extras are read only for talker and caller. Other roles keep the field
        // defaults, so voipToPstn stays false for them.
        if ("conf_talker".equals(callRole)) {
            isFromTalker = intent.getBooleanExtra("from", false);
            voipToPstn = intent.getBooleanExtra("conf_voip_to_pstn", true);
        } else if ("conf_caller".equals(callRole)) {
            voipToPstn = intent.getBooleanExtra("conf_voip_to_pstn", true);
            voipExtra = intent.getStringExtra("conf_voip_extra");
            voipCallToPstn = intent.getBooleanExtra("conf_voip_call_to_pstn", false);
            this.voipCallToRobot = intent.getBooleanExtra("conf_voip_call_to_robot", false);
            this.voipOtherNet = intent.getStringExtra("conf_voip_other_net");
        }
    }

    private void findFragmentContainer() {
        this.fragmentContainer = findViewById(ResourceIds4.id.teleconf_fragment_container);
    }

    private void showFragment(Fragment fgt, boolean isFirstFragment) {
        if (fgt == null) {
            return;
        }

        // Skips the transaction when the current layout has no fragment container.
        if (findViewById(ResourceIds4.id.teleconf_fragment_container) != null) {
            // desc: 这里可以放一些Fragment的切换动画
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Each setTransition call replaces the previous one, so the fade set afterwards is
            // what the replace uses.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.replace(ResourceIds4.id.teleconf_fragment_container, fgt);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            // Allows the replace even after state has been saved, for example when onResult
            // arrives while paused; the change may then be missing after a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    private void goToConfFragment(boolean isFirstFragment, boolean isCaller) {
        Logger3.log("tele_conf", TAG, "Goto conf frag , add " + isFirstFragment + ", calling " + isCaller);
        final TeleConfWaitingFragment newFragment;

        newFragment = new TeleConfWaitingFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        args.putString("user_mobile", userMobile);
        args.putString("user_name", userName);
        args.putString("media_id", mediaId);
        args.putBoolean("conf_call_be_biz_call", this.callBeBizCall);
        args.putBoolean("conf_voip_can_support", this.voipCanSupport);
        // agentId is added only when non-empty, and the biz-call info only when the call is a biz
        // call, so the fragment sees those keys as absent otherwise.
        if (!TextUtils.isEmpty(agentId)) {
            args.putString("conf_agentId", this.agentId);
        }

        if (this.callBeBizCall) {
            args.putParcelable("conf_call_biz_call_info", this.bizCallInfo);
        }

        // isCaller picks "conf_calling". Otherwise the fragment gets "conf_preparing" together
        // with the conversation id.
        if (isCaller) {
            args.putString("message", "conf_calling");
        } else {
            args.putString("message", "conf_preparing");
            args.putString("conversation_id", conversationId);
        }

        newFragment.setArguments(args);
        showFragment(newFragment, isFirstFragment);
        // Tracked so onKeyDown can route keys to the VoIP fragment when it is the one shown.
        currentFragment = newFragment;
    }

    private void goToVoipFragment(boolean isFirstFragment, String role) {
        // A null or empty role shows nothing and leaves currentFragment unchanged.
        if (TextUtils.isEmpty(role)) {
            return;
        }
        Logger3.log("tele_conf", TAG, "Goto voip frag, add " + isFirstFragment + ", role " + role);
        final TeleVoipWaitingFragment newFragment;

        newFragment = new TeleVoipWaitingFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        args.putString("user_name", userName);
        args.putString("user_mobile", userMobile);
        args.putString("media_id", mediaId);
        args.putString("message", role);

        if ("conf_talker".equals(role)) {
            args.putBoolean("from", isFromTalker);
            args.putBoolean("conf_voip_to_pstn", voipToPstn);
        } else if ("conf_caller".equals(role)) {
            args.putBoolean("conf_voip_to_pstn", voipToPstn);
            args.putBoolean("conf_voip_call_to_pstn", voipCallToPstn);
            args.putBoolean("conf_voip_call_to_robot", voipCallToRobot);
            args.putString("conf_voip_extra", voipExtra);
            args.putString("conf_voip_other_net", voipOtherNet);
            args.putString("conversation_id", this.conversationId);
        }

        // These three values are passed for every role, not only talker and caller.
        args.putString("conf_voip_effective_caller_id", this.voipEffectiveCallerId);
        args.putString("conf_voip_user_to_user", this.voipUserToUser);
        args.putParcelable("voip_call_params", this.voipCallParams);

        newFragment.setArguments(args);
        showFragment(newFragment, isFirstFragment);
        currentFragment = newFragment;
    }
}
