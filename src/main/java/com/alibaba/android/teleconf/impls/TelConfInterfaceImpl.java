/*
 * Acts as the teleconference module's implementation of TelConfInterface, the single entry point
 * other modules use to start calls and conferences, open conference pages, query conference state
 * and change related settings. Most methods check their arguments and then hand off to singletons
 * such as CallLauncher, TeleConfManager, VideoConfNavigator, ConferenceManager and ConfEngine.
 * Conversation-based entries may first load the Conversation by cid, then branch on its type: 2
 * builds a group action sheet or member picker, 1 works on the single-chat peer whose uid is
 * parsed from the cid. Uid-based entries load user profiles through ContactUtils, turn them into
 * UserIdentityObject lists and pass those on. The instance keeps a little state of its own: the
 * openAfterScan flag shared by onStartScan and onStopScan, a lazily created CloudSettingStore, and
 * the start-up time string.
 */
package com.alibaba.android.teleconf.impls;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSoundModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.fragment.TeleMyConfMiniAppFragment;
import com.alibaba.android.teleconf.mozi.activity.CreateConfIntent;
import com.alibaba.android.teleconf.mozi.activity.TeleRingtoneSettingsActivity;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.ExtensionNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCloudCallInfoRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCloudCallListReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCloudCallListRspModel;
import com.alibaba.android.teleconf.sdk.idl.service.FusionCloudCallJsapiService;
import com.alibaba.android.teleconf.service.incoming.AliveForegroundService;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.TelPhoneContactInterface;
import com.alibaba.dingtalk.telebase.TeleConfCommonConsts;
import com.alibaba.dingtalk.telebase.api.ScreenShareState;
import com.alibaba.dingtalk.telebase.models.BaseTeleEmbeddedFragment;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;
import com.alibaba.dingtalk.telebase.models.NavToJoinConfRoomCodeParams;
import com.alibaba.dingtalk.telebase.models.PhoneNumberInfo;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.dingtalk.telebase.models.TeleConfHeaderObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.selrovel.idl.client.ServiceFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import owt.base.OWT;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.UserIdParser;
import taurus.LongParser;
import taurus.AppConfig;
import taurus.JsonUtils3;
import taurus.NetworkMonitor2;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.Logger6;
import taurus.StringResolver;
import taurus.MainHandler2;
import taurus.ConfEngine;
import taurus.LevelState;
import taurus.Callback3;
import taurus.CallResult;
import taurus.JsonUtils6;
import taurus.RpcCallback;
import taurus.StringUtils3;
import taurus.ResourceIds4;
import taurus.ConferenceManager;
import taurus.ConfSettings;
import taurus.VideoConfStateHolder;
import taurus.DialogFactory;
import taurus.CaptureVideoFrameApi;
import taurus.AudioCallApi;
import taurus.CreateVideoCallApi;
import taurus.QueryConfRecordApi;
import taurus.GetUidApi;
import taurus.OpenApiManager2;
import taurus.ScreenShareStateManager;
import taurus.ConferenceNotifier;
import taurus.ContactUtils;
import taurus.IMUtils;
import taurus.LiveUtils;
import taurus.MainModuleUtils;
import taurus.TeleConfMoziHelper;
import taurus.VideoConfNavigator;
import taurus.ConfManagerImpl;
import taurus.PasswordJoinDialog;
import taurus.ShareConfConfirmDialog;
import taurus.ConferenceChannel;
import taurus.SoundManager;
import taurus.SoundPrivilege;
import taurus.XpnPushStatisticsHelper;
import taurus.ConfUtils2;
import taurus.CollaborativeConverter;
import taurus.ConversationConfHeaderLoader;
import taurus.ConfToast;
import taurus.CloudSettingStore;
import taurus.CallLauncher;
import taurus.SystemCallHelper;
import taurus.ConferenceManager2;
import taurus.TeleConfManager;
import taurus.ConfigSyncManager;
import taurus.FavoritesManager;
import taurus.TeleConfMenuManager;
import taurus.ConfAutoAnswer;
import taurus.TeleCallManager;
import taurus.TeleConfHelper;
import taurus.TeleConfManager2;
import taurus.VoipCallManager;
import taurus.ConfSettings2;
import taurus.ConfFloatingManager;
import taurus.VideoFloatingManager;
import taurus.CloudSettingHelper;
import taurus.VoipBeginnerGuideManager;
import taurus.ConfBizUtils;
import taurus.ConferenceFeatureFlags;
import taurus.ConfCallbacks;
import taurus.DingPasswordManager;
import taurus.TeleXpnService;
import taurus.PageTracker;
import taurus.TeleConfStatistics;
import taurus.VideoConfReadyHelper;
import taurus.ForegroundTracker;
import taurus.ConfUtil;
import taurus.DialogUtils3;
import taurus.DoraemonChecker;
import taurus.ConferenceDialogs;
import taurus.TeleConfHeaderUtils;
import taurus.AppResources4;
import taurus.GrayUtils;
import taurus.ConferenceManager3;
import taurus.ScreenShareListener;
import taurus.ScreencastConfig;
import taurus.ConversationInfo;
import taurus.InviteRequest2;
import taurus.ItemInfo;
import taurus.ConfGroupInfo;
import taurus.ConfRoomParams;
import taurus.DingSimCardBaseSetting;
import taurus.StatusMessage;
import taurus.StringPair3;
import taurus.TokenHolder;
import taurus.NameHolder;
import taurus.PasswordRequest;
import taurus.QuickCallParams;
import taurus.ConfSnapshot;
import taurus.ConfRecord;
import taurus.ToggleItem;
import taurus.LabelValue;
import taurus.JoinUrlBuilder;
import taurus.Function1;
import taurus.IntentExtras;

@RegisterPlugin("module_teleConf_impl")
public class TelConfInterfaceImpl extends TelConfInterface {

    /**
     * Used as the log tag everywhere below and as the name of the handler threads started in
     * pullConfConfig and onApplicationCreate.
     */
    private static final String TAG                           = TelConfInterfaceImpl.class.getSimpleName();
    private static final int    DEFAULT_CONVERSATION_RECORD_NUM = 1;

    /**
     * Holds the last value given to setStartUpTime; it stays empty until that call, and
     * getStartUpTime returns only this copy.
     */
    private String mStartUpTime = "";

    /**
     * Set to true only by onStartScan when it switched video off in a running session; onStopScan
     * reads it and clears it only when it pauses the session.
     */
    boolean openAfterScan = false;

    public DialogFactory mTeleConfInjected;

    /**
     * Created on first use as a CloudSettingHelper by either getTeleNotificationSetting or
     * setTeleNotificationSetting, so both methods then work on the same instance.
     */
    private CloudSettingStore mTeleConfSetting;

    /**
     * Waits for the result of the member page that navToGroupChoose opened last; it is dropped
     * once that result came, or when another member page is opened in its place. It holds the
     * opening page weakly, so a page closed without a pick is not kept.
     */
    private BroadcastReceiver mGroupChooseReceiver;

    /**
     * 跳转到群组选择页面
     *
     * @param activity currentActivity
     * @param title    标题
     * @param subtitle 副标题
     * @param action   回掉区分的标识，传进来原样传出去
     */
    private void navToGroupChoose(Activity activity, String title, String subtitle, int limit, String conversationId, String action) {
        // Nothing happens, with no feedback, unless title, action and conversationId are all
        // non-empty and limit is not negative; subtitle may be empty and a limit of 0 is accepted.
        if (!TextUtils.isEmpty(title) && limit >= 0 && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(conversationId)) {
            Bundle opt = new Bundle();
            opt.putInt("choose_mode", 0);
            opt.putInt("count_limit", limit);
            opt.putString("activity_identify", action);      //选人业务回调的唯一标识
            opt.putInt("count_limit_tips", ResourceIds4.StringRes.conference_choose_limit);
            // A one-element list holding the current user's identity, built from the profile
            // extension, is handed to the picker as unchecked_users.
            List<UserIdentityObject> unCheckedUsers = new ArrayList<>();
            unCheckedUsers.add(UserIdentityObject.getUserIdentityObject(ContactUtils.getCurrentUserProfileExtension()));
            // The cast succeeds because the list is created as an ArrayList just above.
            opt.putParcelableArrayList("unchecked_users", (ArrayList<UserIdentityObject>) unCheckedUsers);
            // Callers tell the result apart by the action string they pass:
            // ACTIVITY_IDENTIFY_CONFERENCE, ACTIVITY_IDENTIFY_VOIP_CONFERENCE,
            // ACTIVITY_IDENTIFY_TELE_CONFERENCE or ACTIVITY_IDENTIFY_VIDEO_CONFERENCE.
            listenGroupChoose(activity, conversationId, action);
            IMUtils.navToConversationMemberPageExt(activity, conversationId, title, subtitle, opt);
        }
    }

    /**
     * 群成员选择结果回调：按 action 用选中的成员在该群里发起对应的通话或会议
     */
    private void listenGroupChoose(final Activity activity, final String conversationId, final String action) {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        if (mGroupChooseReceiver != null) {
            manager.unregisterReceiver(mGroupChooseReceiver);
        }
        mGroupChooseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!action.equals(IntentExtras.getString(intent, "activity_identify"))) {
                    return;
                }
                manager.unregisterReceiver(this);
                mGroupChooseReceiver = null;
                ArrayList<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
                Activity page = activityRef.get();
                if (users == null || users.isEmpty() || page == null) {
                    return;
                }
                Bundle extras = new Bundle();
                extras.putString("conversation_id", conversationId);
                if ("ACTIVITY_IDENTIFY_CONFERENCE".equals(action)) {
                    chooseMemberForTelConf(page, users, extras);
                } else if ("ACTIVITY_IDENTIFY_VOIP_CONFERENCE".equals(action)) {
                    createVoipConf(page, users, extras);
                } else if ("ACTIVITY_IDENTIFY_TELE_CONFERENCE".equals(action)) {
                    extras.putBoolean("conference_from_home", false);
                    createTeleConf(page, users, extras);
                } else if ("ACTIVITY_IDENTIFY_VIDEO_CONFERENCE".equals(action)) {
                    extras.putString("message", "conf_caller");
                    createVideoConf(page, users, extras);
                }
            }
        };
        manager.registerReceiver(mGroupChooseReceiver, new IntentFilter("com.workapp.choose.people.from.group.member"));
    }

    /**
     * Derives the peer of a single chat from its cid, which is split on ':'; the part that is not
     * the current uid is returned. Example with current uid 100: "100:200" gives 200 and "200:100"
     * also gives 200. It returns 0 for a null conversation, an empty cid or a cid without ':'.
     */
    private long getUidByConversation(Conversation conversation) {
        if (conversation == null) {
            return 0;
        }

        String conversationId = conversation.conversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return 0;
        }

        String[] peers = conversationId.split(":");
        // A cid with no ':' gives a single part and is rejected here; parts after the second are
        // never read.
        if (peers.length <= 1) {
            Logger3.log("tele_conf", TAG, "Invalid cid");
            return 0;
        }

        long myUid = ContactUtils.getCurrentUid2();
        long peerUid;
        // The current uid is compared as text with the first part; when they differ, the first
        // part is taken as the peer without checking the second.
        if (peers[0].equals(String.valueOf(myUid))) {
            // Long.parseLong throws NumberFormatException on a non-numeric part, and nothing in
            // this method catches it.
            peerUid = Long.parseLong(peers[1]);
        } else {
            peerUid = Long.parseLong(peers[0]);
        }
        return peerUid;
    }

    @Override
    public void chooseMemberForTelConf(Activity activity, List<UserIdentityObject> users, Bundle args) {
        // Null activity or null users gives a silent return; an empty users list is still passed
        // on.
        if (null == activity || null == users) {
            return;
        }
        String cid = null;
        if (null != args) {
            // cid stays null when args is null or has no conversation_id, and goSelectMember then
            // gets null.
            cid = args.getString("conversation_id", null);
        }
        CallLauncher.goSelectMember(activity, users, cid);
    }

    @Override
    public void createCallFromConversation(final Activity activity, String cid) {
        // Loads the conversation asynchronously; the callback goes through EventButler.newCallback
        // together with the activity. Errors and progress are ignored, so a failed lookup gives
        // the user no feedback.
        IMEngine.getIMService(ConversationService.class).getConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
            new Callback<Conversation>() {
                @Override
                public void onException(String code, String reason) {

                }

                @Override
                public void onProgress(Conversation data, int progress) {
                    onConversationProgress(data, progress);
                }

                @Override
                public void onSuccess(Conversation data) {
                    onConversationLoaded(data);
                }

                // A null result is dropped; a non-null one goes to the Conversation overload
                // below.
                public void onConversationLoaded(final Conversation conversation) {
                    if (conversation != null) {
                        createCallFromConversation(activity, conversation);
                    }
                }

                public void onConversationProgress(Conversation conversation, int progress) {

                }
            }
            , Callback.class, activity), cid);
    }

    @Override
    public void createCallFromConversation(final Activity activity, final Conversation conversation) {
        // Only the activity is checked; conversation must be non-null because type() is called on
        // it at once.
        if (activity == null) {
            return;
        }
        ConferenceManager confManager = ConferenceManager.getInstance();
        // Group chat (type 2) is handled only while no phone conference is running; otherwise the
        // branch below reminds the user of the running one.
        if (conversation.type() == 2) {
            if (!confManager.isConfOngoing()) {
                Tracker2.getInstance().ctrlClicked("meeting_creat_from_group_click");
                // 创建会议入口前置
                if (ConferenceFeatureFlags.isGroupSelectTypeFirst()) {
                    //说明是群创建则显示底部栏
                    navToSelectorForConfListByConversation(activity, conversation, true, ConferenceFeatureFlags.isShowConfLiveEntry() && LiveUtils.isLiveVisible2(conversation));
                } else {
                    // Member-picker path, used when ConferenceFeatureFlags.isGroupSelectTypeFirst
                    // is off.
                    String confTitle = activity.getResources().getString(ResourceIds4.StringRes.dt_conference_make_call);
                    String subTitle = activity.getResources().getString(ResourceIds4.StringRes.conf_txt_conference_launch_text);
                    int maxSupport = TeleConfManager.getInstance().getMemberNumberMax();
                    int videoConfStatus = TeleConfManager2.getInstance().getVideoConfStatus();
                    // The picker limit is the larger of the two managers' values. Example:
                    // maxSupport 16 and videoConfStatus 9 give a limit of 16.
                    int limit = videoConfStatus > maxSupport ? videoConfStatus : maxSupport;
                    navToGroupChoose(activity, confTitle, subTitle, limit, conversation.conversationId(), "ACTIVITY_IDENTIFY_CONFERENCE");
                }
            } else {
                // A conference is already running: show a toast, show the ongoing notification
                // again and bring back the floating window so the user can return to it.
                ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_current_conf_ongoing);
                ConferenceNotifier.getInstance(AppContextHolder.getInstance().getContext()).showOngoingNotification(true);
                ConfFloatingManager.getInstance().showFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
            }
        } else if (conversation.type() == 1) {
            long peerUid = getUidByConversation(conversation);
            if (peerUid > 0 && peerUid != AppContextHolder.getInstance().getUserManager().getUid()) {
                final String peerCid = conversation.conversationId();
                // Loads the peer's profile through getUserProfileInMerge2; a failure is logged and
                // shows the create-failed toast.
                ContactUtils.getUserProfileInMerge2(peerUid, new DataCallback<UserProfileObject>() {
                    @Override
                    public void onDataReceived(UserProfileObject data) {
                        onProfileReceived(data);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        Logger3.log("tele_conf", TAG, "create Conference error in get user profile, code " + code + ", reason " + reason);
                        ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_create_failed_toast);
                    }

                    // A null profile ends the flow with no message.
                    public void onProfileReceived(UserProfileObject profile) {
                        if (null == profile) {
                            return;
                        }
                        UserIdentityObject user = UserIdentityObject.getUserIdentityObject(profile);

                        Map<String, String> args = new HashMap<>();
                        args.put("uid", Long.toString(user.uid));
                        Tracker2.getInstance().ctrlClicked("meeting_creat_from_singlechat", args);
                        // The bundle carries the conversation id so that startCallWithBundle gets
                        // the chat the call came from.
                        Bundle bundle = new Bundle();
                        bundle.putString("conversation_id", peerCid);
                        TeleCallManager.getInstance().startCallWithBundle(activity, user, TelQuickStartSource.MSG_CHAT, bundle);
                    }
                });
            } else if (peerUid == AppContextHolder.getInstance().getUserManager().getUid()) {
                ActivityUtils.showToast(AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_call_myself_prompt));
            }
        }
    }

    @Override
    public void navToSelectorForVideoConfByConversation(Activity activity, Conversation conversation) {
        // The video-conference entry never offers the phone-conference item or the live entry,
        // because both flags are false.
        navToSelectorForConfListByConversation(activity, conversation, false, false);
    }

    private void navToSelectorForConfListByConversation(final Activity activity, final Conversation conversation,
                                                        boolean navToPhoneConf, final boolean navToLive) {
        // Builds and shows the call chooser for a conversation; a null activity or conversation is
        // ignored.
        if (activity == null || conversation == null) {
            return;
        }
        if (conversation.type() == 2) {
            // 2 * 60 * 1000 = 120000 ms, the window handed to pullConfigIfStale before
            // isBizCallSupported is read.
            TeleConfManager.getInstance().pullConfigIfStale(2 * 60 * 1000);
            // Group fallbacks when biz call is not supported: isVoipRegisterAllowed goes straight
            // to conference creation; otherwise a video member picker opens if no video conference
            // is running, or a toast is shown if one is.
            if (TeleConfManager.getInstance().isBizCallSupported()) {
                Tracker2.getInstance().ctrlClicked("chat_calllist_button_click");
                final TeleConfMenuManager menuManager = new TeleConfMenuManager(activity);
                final List<MenuDialog.MenuWrapper> menus = new ArrayList<>();

                //视频会议
                MenuDialog.MenuWrapper mozi = menuManager.createDingMeetingItem(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The video meeting item is refused while VideoConfStateHolder reports an
                        // active conference.
                        if (!VideoConfStateHolder.getInstance().isInConference()) {
                            Tracker2.getInstance().ctrlClicked(null, "chat_calllist_videocall_click", null);
                            PageTracker.clickEvent("a21hs.b45805089", "createVideoMeeting");
                            VideoConfNavigator.getInstance().navToCreateConfInConversation(activity, conversation);
                        } else {
                            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_current_video_ongoing);
                        }
                    }
                });
                //语音会议
                MenuDialog.MenuWrapper voipconf = menuManager.createMuteCallItem(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The voice meeting item is refused while a phone conference runs. If
                        // isMcsAudioConfGaea is on it opens audio conference creation; otherwise
                        // it opens the member picker with the VoIP action string. The title
                        // strings are read in both cases.
                        if (!ConferenceManager.getInstance().isConfOngoing()) {
                            Tracker2.getInstance().ctrlClicked(null, "chat_calllist_voipconf_click", null);
                            PageTracker.clickEvent("a21hs.b45805089", "createVoiceMeeting");
                            String confTitle = activity.getResources().getString(TeleConfHelper.getVoipConfTitleRes(true));
                            String subTitle = activity.getResources().getString(ResourceIds4.StringRes.conf_txt_conference_launch_text);
                            int maxSupport = TeleConfManager.getInstance().getMemberNumberMax();
                            if (ConferenceFeatureFlags.isMcsAudioConfGaea()) {
                                VideoConfNavigator.getInstance().navToAudioConfInConversation(activity, conversation);
                            } else {
                                navToGroupChoose(activity, confTitle, subTitle, maxSupport, conversation.conversationId(), "ACTIVITY_IDENTIFY_VOIP_CONFERENCE");
                            }
                        } else {
                            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_current_conf_ongoing);
                            ConferenceNotifier.getInstance(AppContextHolder.getInstance().getContext()).showOngoingNotification(true);
                            ConfFloatingManager.getInstance().showFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
                        }
                    }
                }, false, true);

                //是否优化创建会议排序
                boolean isOptConfMenuOrder = ConferenceFeatureFlags.isOptConfMenuOrder();
                // Item order depends on this flag. On: video, voice (if enabled), phone, live.
                // Off: phone, voice (if enabled), video, live. The phone and live items are added
                // in the same place for both orders.
                if (isOptConfMenuOrder) {
                    menus.add(mozi);
                    if (ConfSettings2.isAudioConferenceEnabled()) {
                        menus.add(voipconf);
                    }
                }
                //电话会议
                if (navToPhoneConf && ConfSettings2.isPhoneConfMenuEnabled()) {
                    // The phone conference item appears only when the caller asked for it (only
                    // the group path of createCallFromConversation does) and ConfSettings2 enables
                    // its menu.
                    MenuDialog.MenuWrapper phoneconf = menuManager.createVoipConfItem(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Network reachability is checked through DoraemonChecker before the
                            // picker opens; if it is unreachable, only an error tip is shown.
                            if (!DoraemonChecker.isAvailable()) {
                                DialogUtils3.showErrorTips(activity, StringResolver.getString(ResourceIds4.StringRes.dt_conf_network_not_reachable_alert));
                            } else {
                                String phoneConfTitle = activity.getResources().getString(ResourceIds4.StringRes.dt_conference_start_btntitle_voipconf);
                                String phoneSubTitle = activity.getResources().getString(ResourceIds4.StringRes.conf_txt_conference_launch_text);
                                int phoneConfMax = TeleConfManager.getInstance().getMemberNumberMax();
                                navToGroupChoose(activity, phoneConfTitle, phoneSubTitle, phoneConfMax, conversation.conversationId(), "ACTIVITY_IDENTIFY_TELE_CONFERENCE");
                                PageTracker.clickEvent("a21hs.b45805089", "createTeleMeeting");
                                Tracker2.getInstance().ctrlClicked(null, "chat_calllist_telconf_click", null);
                            }
                        }
                    });
                    menus.add(phoneconf);
                }
                if (!isOptConfMenuOrder) {
                    if (ConfSettings2.isAudioConferenceEnabled()) {
                        menus.add(voipconf);
                    }
                    menus.add(mozi);
                }

                //直播entry
                if (navToLive) {
                    // The live entry is added only when navToLive is true, and always last, so it
                    // stays at the bottom in both orders.
                    MenuDialog.MenuWrapper liveWrapper = new MenuDialog.MenuWrapper(ResourceIds4.StringRes.icon_live, ResourceIds4.StringRes.dt_common_group_create_live);
                    liveWrapper.setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracker2.getInstance().ctrlClicked(null, "chat_calllist_grouplive_click", null);
                            PageTracker.clickEvent("a21hs.b45805089", "createLive");
                            String cid = conversation.conversationId();
                            // 发起直播
                            LiveUtils.startLiveInGroup(activity, cid);
                        }
                    });
                    menus.add(liveWrapper);
                }

                // The sheet title changes to the conference-or-live text only when the live entry
                // is present.
                String title = StringResolver.getString(navToLive ? ResourceIds4.StringRes.dt_tips_start_conf_or_live
                        : ResourceIds4.StringRes.dt_conference_callcenter_startconference);
                TeleConfMenuManager.CallActionParams actionParams = new TeleConfMenuManager.CallActionParams();
                actionParams.title = title;
                actionParams.items = menus;
                actionParams.scene = "Meeting_ActionSheet";
                actionParams.trackId = "a21hs.b45805089";
                actionParams.header = new ConversationConfHeaderLoader(conversation.conversationId());
                // Unlike the single-chat sheet below, the group sheet passes the full
                // CallActionParams, including the conversation header loader.
                menuManager.showMenuWithSource(actionParams, TelQuickStartSource.MSG_CHAT);
            } else if (ConferenceFeatureFlags.isVoipRegisterAllowed()) {
                VideoConfNavigator.getInstance().navToCreateConfInConversation(activity, conversation);
            } else if (!VideoConfStateHolder.getInstance().isInConference()) {
                String confTitle = activity.getResources().getString(ResourceIds4.StringRes.dt_conference_start_btntitle_videoconf);
                String subTitle = activity.getResources().getString(ResourceIds4.StringRes.conf_txt_conference_launch_text);
                int limit = TeleConfManager2.getInstance().getVideoConfStatus();
                navToGroupChoose(activity, confTitle, subTitle, limit, conversation.conversationId(), "ACTIVITY_IDENTIFY_VIDEO_CONFERENCE");
            } else {
                ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_current_video_ongoing);
            }
        } else if (conversation.type() == 1) {
            // Single chat: the peer must be positive and differ from the current uid; a self-chat
            // shows a toast, and any other invalid peer returns with no message.
            Tracker2.getInstance().ctrlClicked("chat_videocall_dropdowns");
            long peerUid = getUidByConversation(conversation);
            if (peerUid <= 0 || peerUid == ContactUtils.getCurrentUid2()) {
                if (peerUid == AppContextHolder.getInstance().getUserManager().getUid()) {
                    ActivityUtils.showToast(AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_call_myself_prompt));
                }
                return;
            }

            final TeleConfMenuManager menuManager = new TeleConfMenuManager(activity);
            final List<MenuDialog.MenuWrapper> menuItems = new ArrayList<>();

            // Arrays.asList gives a fixed-size list. createAVoIPCall later calls remove(current
            // uid) on it, which only works because the check above guarantees the current uid is
            // not in it; a present element would make remove throw UnsupportedOperationException.
            final List<Long> uids = Arrays.asList(peerUid);
            // Both menu items share this bundle, so the call started from either one carries the
            // chat's conversation_id.
            final Bundle bundle = new Bundle();
            bundle.putString("conversation_id", conversation.conversationId());
            MenuDialog.MenuWrapper chatVoipItem = menuManager.createCallItem(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Tracker2.getInstance().ctrlClicked("chat_videocall_audio_clicks");
                    PageTracker.clickEvent("a21hs.b61652198", "makeVoiceCall");
                    createAVoIPCall(activity, uids, bundle);
                }
            });
            // The keys voip and video let the two items be told apart once they are inside the
            // shared menu list.
            chatVoipItem.setKey("voip");
            menuItems.add(chatVoipItem);

            MenuDialog.MenuWrapper chatVideoItem = menuManager.createMeetingItem(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Tracker2.getInstance().ctrlClicked("chat_videocall_video_clicks");
                    PageTracker.clickEvent("a21hs.b61652198", "makeVideoCall");
                    createAVideoCall(activity, uids, bundle);
                }
            });
            chatVideoItem.setKey("video");
            menuItems.add(chatVideoItem);

            // The title is the make-call text plus a space and the peer's nick, but only when the
            // profile is already cached and the nick is not empty; no profile fetch happens here.
            String title = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_callselect_btn_make_call);
            UserProfileObject profile = ContactUtils.getUserProfileFromCache2(peerUid);
            if (profile != null) {
                TextUtils.isEmpty(profile.alias);
                String nick = profile.nick;
                if (!TextUtils.isEmpty(nick)) {
                    title = StringUtils2.concat(title, " ", nick);
                }
            }

            TeleConfMenuManager.CallActionParams actionParams = new TeleConfMenuManager.CallActionParams();
            actionParams.title = title;
            actionParams.items = menuItems;
            actionParams.scene = "Call_ActionSheet";
            actionParams.trackId = "a21hs.b61652198";
            // This sheet is shown from the title and item list directly.
            menuManager.showMenuListWithSource(title, menuItems, TelQuickStartSource.MSG_CHAT);
            // The listener is bound after the sheet is shown, using the same source, menu manager
            // and item list.
            TeleCallManager.getInstance().bindActionSheetListener(TelQuickStartSource.MSG_CHAT, menuManager, menuItems, null);
        }
    }

    @Override
    public void navToSelectorForVideoConfByConversation(final Activity activity, String cid) {
        // Same asynchronous conversation lookup as the cid overload of createCallFromConversation;
        // lookup errors are ignored.
        IMEngine.getIMService(ConversationService.class).getConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
            new Callback<Conversation>() {
                @Override
                public void onException(String code, String reason) {

                }

                @Override
                public void onProgress(Conversation data, int progress) {
                    onConversationProgress(data, progress);
                }

                @Override
                public void onSuccess(Conversation data) {
                    onConversationLoaded(data);
                }

                public void onConversationLoaded(final Conversation conversation) {
                    if (conversation != null) {
                        navToSelectorForVideoConfByConversation(activity, conversation);
                    }
                }

                public void onConversationProgress(Conversation conversation, int progress) {

                }
            }
            , Callback.class, activity), cid);
    }

    private void createVideoConfByUids(final Context context, List<Long> uids, final Bundle bundle) {
        // Resolves uids to profiles and then calls createVideoConf. Null context or an empty or
        // null uid list returns at once; no network shows the warning and stops before any profile
        // request.
        if (context == null || uids == null || uids.isEmpty()) {
            return;
        }

        if (!ActivityUtils.isNetworkAvailable(context)) {
            CallLauncher.showNoNetworkWarning(context);
            return;
        }

        ContactUtils.getUserProfileList2(uids, new DataCallback<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> data) {
                onProfilesReceived(data);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("createAVideoCall get user profile fail", code, reason));
            }

            public void onProfilesReceived(List<UserProfileObject> profiles) {
                // An empty profile result ends the flow without a message, and null entries are
                // skipped, so the users list may be shorter than uids.
                if (null == profiles || 0 == profiles.size()) {
                    return;
                }
                List<UserIdentityObject> users = new ArrayList<>();
                for (UserProfileObject profile : profiles) {
                    if (null == profile) {
                        continue;
                    }
                    users.add(UserIdentityObject.getUserIdentityObject(profile));
                }
                // The same bundle is passed on, so a conf_video_to_user_type set by the caller (0,
                // 1 or 2) decides the type in createVideoConf.
                createVideoConf(context, users, bundle);
            }
        });
    }

    @Override
    public void createBoxDeviceVideoConf(Context context, List<Long> uids, Bundle extras) {
        // The bizType comparison is a case-insensitive match on the text "2". Example: extras
        // {bizType:"2"} are passed on with no user type set, so createVideoConf then sets 1; null
        // extras become a new bundle with user type 2.
        if (null != extras && String.valueOf(2).equalsIgnoreCase(extras.getString("bizType"))) {
            extras.putString("bizType", String.valueOf(2));
            createVideoConfByUids(context, uids, extras);
        } else {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putInt("conf_video_to_user_type", 2);
            createVideoConfByUids(context, uids, extras);
        }
    }

    @Override
    public void createVideoConf(Context context, List<UserIdentityObject> users, Bundle extras) {
        // Null context, null users or an empty users list does nothing.
        if (context != null && users != null) {
            if (!users.isEmpty()) {
                Logger3.log("tele_conf", TAG, "Goto video conf direct.");
                if (extras == null) {
                    extras = new Bundle();
                }

                // -1 is used as the sign that the key is missing; only then is the user type set
                // to 1, so a caller's 0 or 2 is kept.
                if (extras.getInt("conf_video_to_user_type", -1) == -1) {
                    extras.putInt("conf_video_to_user_type", 1);
                }

                // Both flags are always set to true, and the caller's bundle is changed in place.
                extras.putBoolean("conf_video_auto", true);
                extras.putBoolean("conf_video_3g_remind_flag", true);
                CallLauncher.goToVideoConfChecked(context, users, extras);
            }
        }
    }

    @Override
    public void createTeleConf(Context context, List<UserIdentityObject> users, Bundle extras) {
        // No argument checks here; everything is left to CallLauncher.goToConference.
        CallLauncher.goToConference(context, users, extras);
    }

    @Override
    public void createVoipConf(Context context, List<UserIdentityObject> users, Bundle extras) {
        if (context != null && users != null) {
            if (!users.isEmpty()) {
                Logger3.log("tele_conf", TAG, "Goto VoIP conf by uids " + users.size());
                if (extras == null) {
                    extras = new Bundle();
                }

                // conf_type is always set to 2, replacing any value the caller put in extras.
                extras.putInt("conf_type", 2);
                CallLauncher.goToVoipConf(context, users, extras);
            }
        }
    }

    @Override
    public void createCall(Context context, List<UserIdentityObject> users) {
        // Always opens the member selector with no conversation id.
        CallLauncher.goSelectMember(context, users, (String) null);
    }

    @Override
    public void createACall(Context context, UserIdentityObject user) {
        // Wraps one user in a list; a null context or user is ignored.
        if (context != null && user != null) {
            List<UserIdentityObject> users = new ArrayList<>();
            users.add(user);
            createCall(context, users);
        }
    }

    @Override
    public void createCall(final Context context, List<Long> uids, final String cid) {
        // A null context or a null or empty uids list is ignored.
        if (context == null || uids == null || uids.isEmpty()) {
            return;
        }

        ContactUtils.getUserProfileList2(uids, new DataCallback<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> data) {
                onProfilesReceived(data);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("Create call get user error ", code, reason));
            }

            public void onProfilesReceived(List<UserProfileObject> profiles) {
                // An empty profile result stops the flow; null entries are skipped before the
                // selector opens with the given cid.
                if (null == profiles || profiles.isEmpty()) {
                    return;
                }
                List<UserIdentityObject> users = new ArrayList<>();
                for (UserProfileObject profile : profiles) {
                    if (null == profile) {
                        continue;
                    }
                    users.add(UserIdentityObject.getUserIdentityObject(profile));
                }
                Logger3.log("tele_conf", TAG, "Go to selection for call");
                CallLauncher.goSelectMember(context, users, cid);
            }
        });
    }

    @Override
    public void createACall(Context context, long uid, String cid) {
        // Only positive uids are turned into a one-element list for the list overload.
        if (context != null && uid > 0) {
            List<Long> uids = new ArrayList<>();
            uids.add(uid);
            createCall(context, uids, cid);
        }
    }

    @Override
    public void createAVoIPCall(Context context, List<Long> uids) {
        // Same as the three-argument form with no extras, so no conversation id, PSTN or robot
        // option.
        createAVoIPCall(context, uids, null);
    }

    @Override
    public void createAVoIPCall(final Context context, List<Long> uids, final Bundle extras) {
        // Requires a non-null context and a non-empty list, plus network, before any profile
        // request.
        if (context == null || uids == null || uids.isEmpty()) {
            return;
        }

        if (!ActivityUtils.isNetworkAvailable(context)) {
            CallLauncher.showNoNetworkWarning(context);
            return;
        }

        //对于群语音会议，需要将自己的uid去除
        uids.remove(Long.valueOf(ContactUtils.getCurrentUid2()));
        // The current uid was just removed from the caller's own list, so that list is changed and
        // must allow remove when it holds that uid. The last flag is computed after the removal,
        // so [self, 200] counts as a single uid.
        ContactUtils.getUserProfileListOpt(uids, new DataCallback<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> data) {
                onProfilesReceived(data);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("createAVoIPCall get user profile fail", code, reason));
            }

            public void onProfilesReceived(List<UserProfileObject> profiles) {
                if (null == profiles || profiles.isEmpty()) {
                    return;
                }
                List<UserIdentityObject> users = new ArrayList<>();
                for (UserProfileObject profile : profiles) {
                    if (null == profile) {
                        continue;
                    }
                    users.add(UserIdentityObject.getUserIdentityObject(profile));
                }
                Logger3.log("tele_conf", TAG, "Goto voip direct.");
                String cid = null;
                if (null != extras) {
                    cid = extras.getString("conversation_id", null);
                }
                // After the profiles come back, more than one user starts a VoIP conference with
                // conf_type 2; exactly one starts a direct VoIP call. Example: uids [self, 200,
                // 300] become [200, 300] and start a conference.
                int size = users.size();
                if (size > 1) {
                    createVoipConf(context, users, extras);
                } else if (size == 1) {
                    UserIdentityObject user = users.get(0);
                    CallLauncher.CallOptions opt = new CallLauncher.CallOptions(user);
                    // The ternaries cover null extras, and both options are then false.
                    opt.callToPstn = (extras != null) ? extras.getBoolean("conf_voip_call_to_pstn") : false;
                    opt.callToRobot = (extras != null) ? extras.getBoolean("conf_voip_call_to_robot") : false;
                    opt.conversationId = cid;
                    CallLauncher.startVoipCallWithOptions(context, opt);
                }
            }
        }, uids.size() == 1);
    }

    @Override
    public void createAVideoCall(Context context, List<Long> uids) {
        createAVideoCall(context, uids, null);
    }

    @Override
    public void createAVideoCall(Context context, List<Long> uids, Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }

        // Always sets user type 0, replacing any type the caller set, before going through
        // createVideoConfByUids.
        extras.putInt("conf_video_to_user_type", 0);
        createVideoConfByUids(context, uids, extras);
    }

    @Override
    public String getTelConfHelperUri() {
        try {
            // A non-empty configured help URL always wins over the built one.
            String url = StringResolver.getString(ResourceIds4.StringRes.keep_alive_help_url);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }

            // The built URL adds brand, model, OS version, ROM version and locale as query
            // parameters.
            Uri.Builder builder = Uri.parse("https://tms.example/markets/app/android/msg/help?").buildUpon();
            builder.appendQueryParameter("brand", android.os.Build.BRAND);
            builder.appendQueryParameter("model", Build.getMODEL());
            builder.appendQueryParameter("os_version", ActivityUtils.getOsVersion());
            builder.appendQueryParameter("rom_version", AppConfig.getRomVersion());
            builder.appendQueryParameter("locale", ActivityUtils.getLocale());
            return builder.build().toString();
        } catch (Throwable throwable) {
            // rethrowUnchecked never returns; writing throw in front lets the method end without a
            // return, and the original throwable leaves unchanged.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public boolean isConfOnGoing() {
        // Reports only the phone conference state of ConferenceManager; video and VoIP have their
        // own methods below.
        return ConferenceManager.getInstance().isConfOngoing();
    }

    @Override
    public boolean isVoIPOnGoing() {
        return VoipCallManager.isVoipRunning();
    }

    @Override
    public boolean isVideoConfOnGoing() {
        // True if the state holder reports a conference or ConfEngine has any current session.
        return VideoConfStateHolder.getInstance().isInConference() || ConfEngine.getInstance().getCurrentSession() != null;
    }

    @Override
    public boolean isConfConversation(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }

        // Empty cid gives false. Otherwise the uid parsed from the single-chat cid must equal
        // TeleConfManager.sConfigVersion.
        return IMUtils.getUidFromSingleChatConversation2(cid) == TeleConfManager.sConfigVersion;
    }

    @Override
    public String getConfConversationStatus(Conversation conversation) {
        if (conversation == null) {
            return null;
        }

        // Returns the localized ongoing tag only when the flag is on and the conversation's status
        // extension is "1"; any other case returns null.
        if (ConferenceFeatureFlags.isConversationCellConfStatus()) {
            String confStatus = conversation.extension("lippiVideoConfMgrConfStatus");
            if ("1".equals(confStatus)) {
                // The expiry extension is in seconds; text that cannot be parsed becomes 0.
                // Example: 5 becomes 5000 ms and is compared with the current time in
                // milliseconds.
                long endTime = LongParser.parseLong(conversation.extension("lippiVideoConfMgrConfExpire_s"), 0L);
                // An expiry of 0 counts as no expiry, so a missing or bad value still shows the
                // ongoing tag.
                if (0 == endTime || endTime * 1000 > ActivityUtils.currentTimeMillis()) {
                    return AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_ongoing_tag);
                }
            }
        }
        return null;
    }

    @Override
    public String getConfCid() {
        // Returns whatever TeleConfManager.getVersionRange() gives, with no lookup of its own.
        return TeleConfManager.getVersionRange();
    }

    @Override
    public String getRunningConfCid() {
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        // Returns null when there is no session, no conf info or no ext info.
        if (session != null && session.getConfInfo() != null && session.getConfInfo().getSubject() != null) {
            Map confInfo = JsonUtils6.jsonStringToMap(session.getConfInfo().getSubject());
            // The ext info is JSON; the value under chat_conversation_id is cast to String and may
            // be null when the key is missing.
            return (String) confInfo.get("chat_conversation_id");
        }
        return null;
    }

    @Override
    public String getConfDisplayNick(UserProfileObject user) {
        // A null user gives null; otherwise the display name is built with the second argument
        // false.
        return user == null ? null : TeleConfManager.getInstance().getDisplayName(user, false);
    }

    @Override
    public void startShowFloating() {
        // Shows the conference floating window with no check that a conference is running.
        ConfFloatingManager.getInstance().showFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
    }

    @Override
    public void switchToOngoing() {
        // Switches the conference notification to its running form; switchToTerminated below
        // dismisses it.
        ConferenceNotifier.getInstance(AppContextHolder.getInstance().getContext()).showConfNotification();
    }

    @Override
    public void switchToTerminated() {
        ConferenceNotifier.getInstance(AppContextHolder.getInstance().getContext()).dismissNotification();
    }

    @Override
    public void updateConfConfig(String key, String value) {
        // An empty key or value is ignored with no log.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // Routes by key: autolift sets the pick-up config, auto_pick the pick-up status, and
            // local_contact_filter the filter read by getLocalContactFilter.
            if ("autolift".equals(key)) {
                ConfAutoAnswer.getInstance().updatePickUpConfig(value);
            } else if ("auto_pick".equals(key)) {
                ConfAutoAnswer.getInstance().updatePickUpStatus(value);
            } else if ("local_contact_filter".equals(key)) {
                ConfAutoAnswer.getInstance().setLocalContactFilter(value);
            } else if ("dingcard_personal".equals(key) || "dingcard_global".equals(key)) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("dingSimCard ", key, ":", value));
                ConfigSyncManager.getInstance().saveCardSetting(key, value);
            } else {
                // Unknown keys are only logged and have no effect.
                Logger3.log("tele_conf", TAG, "Invalid config key " + key);
            }
        }
    }

    @Override
    public void handleUserOrgChanged(UserProfileExtensionObject userProfileExtension) {
        //这里会更新电话会议的配置
        if (ConferenceFeatureFlags.isVideoConfLiveSyncAllowed()) {
            // With the flag on, config is pulled only through pullConfigIfStale with a 60 * 1000 =
            // 60000 ms window; otherwise a full pullConfig always runs.
            TeleConfManager.getInstance().pullConfigIfStale(60 * 1000);
        } else {
            TeleConfManager.getInstance().pullConfig();
        }
        //更新分钟数信息和偏好
        TeleConfManager.getInstance().updateAllBizNumInfos(true, null);
        //换组织时需要重置音效管理器
        SoundManager.INSTANCE.reset();
    }

    @Override
    public void reset() {
        //销毁voip引擎
        VoipCallManager.destroyVoipEngine();
        // Tear-down for a logout or reset: the VoIP engine is destroyed first, then auto-answer
        // caches are cleared and its phone listener stopped, then the video conference is left,
        // the phone conference ended, biz-number info cleared and the mozi session ended.
        ConfAutoAnswer.getInstance().clearCacheFlags();
        ConfAutoAnswer.getInstance().stopListenPhoneService();
        //leave视频会议
        TeleConfManager2.getInstance().leaveVideoConf();
        ConferenceManager2.getInstance().endConference();
        TeleConfManager.getInstance().clearBizNumInfo();
        TeleConfMoziHelper.endCurrentConfSession();
    }

    @Override
    public void navToBusiConfHome(final Context context, final String confReservationId) {
        // A null context is ignored here; the next overload does not check it.
        if (context == null) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
            .to("https://qr.example/page/businessConference", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // The reservation id reaches the business conference page as the
                    // conf_reservation_id extra.
                    intent.putExtra("conf_reservation_id", confReservationId);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK on Android; an Activity context keeps the current
                    // task.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    return intent;
                }
            });
    }

    @Override
    public void navToBusiConfHome(final Context context) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
            .to("https://qr.example/page/businessConference", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // Same target page without a reservation id; the context is not null-checked
                    // before Navigator.from.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    return intent;
                }
            });
    }

    @Override
    public void navToConfRecords(Context context) {
        // The records page is the conference home page opened with no extras.
        navToConfHomePage(context, null);
    }

    @Override
    public void navToConfHomePage(final Context context, final Bundle extras) {
        if (context == null) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
            .to("https://qr.example/page/confenencelist", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // NEW_TASK is added only for non-Activity contexts; CLEAR_TOP always lets an
                    // existing instance of the list page come up with the activities above it
                    // closed.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The caller's extras are merged into the intent only when given.
                    if (null != extras) {
                        intent.putExtras(extras);
                    }
                    return intent;
                }
            });
    }

    @Override
    public void navToVideoConf(Context context, String cid) {
        // Both cid overloads need a context and a non-empty cid; this one always passes false for
        // bCallback.
        if (context == null || TextUtils.isEmpty(cid)) {
            return;
        }
        CallLauncher.pullVideoConf(context, cid, false);
    }

    @Override
    public void navToVideoConf(Context context, String cid, boolean bCallback) {
        if (context == null || TextUtils.isEmpty(cid)) {
            return;
        }
        // Passes the caller's bCallback through to pullVideoConf.
        CallLauncher.pullVideoConf(context, cid, bCallback);
    }

    @Override
    public void navToVideoConf(final Context context, List<Long> uids) {
        // Only null is rejected; an empty list still goes to the profile request.
        if (context == null || uids == null) {
            return;
        }

        ContactUtils.getUserProfileList2(uids, new DataCallback<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> data) {
                onProfilesReceived(data);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("tele_conf", TAG, "Nav to conf " + code + "," + reason);
            }

            public void onProfilesReceived(List<UserProfileObject> profiles) {
                if (null == profiles || 0 == profiles.size()) {
                    return;
                }
                List<UserIdentityObject> users = new ArrayList<>();
                for (UserProfileObject profile : profiles) {
                    if (null == profile) {
                        continue;
                    }
                    users.add(UserIdentityObject.getUserIdentityObject(profile));
                }
                // The fixed extras mark the user as the caller, not from the service, with user
                // type 1, before goToVideoConfChecked runs.
                Bundle extras = new Bundle();
                extras.putBoolean("isFromService", false);
                extras.putString("message", "conf_caller");
                extras.putInt("conf_video_to_user_type", 1);
                CallLauncher.goToVideoConfChecked(context, users, extras);
                Logger3.log("tele_conf", TAG, "Goto video conf by uids " + users.size());
            }
        });
    }

    @Override
    public void pullConfById(long confId, boolean bCallback) {
        // The same conference id goes to both the phone conference offline pull and the running
        // video conference pull.
        ConferenceManager2.getInstance().handlePullConfOffline(confId);
        TeleConfManager2.getInstance().pullRunVideoConf(confId);
    }

    @Override
    public void pullConfConfig() {
        // Start-up sync: conference config and group page state first, then biz-number
        // preferences, the phone-contact module's start hook, gray config on a separate thread,
        // and finally VoIP, auto-answer and XPN services.
        Logger3.log("tele_conf", TAG, "pullConfConfig");
        //拉取电话会议的配置
        TeleConfManager.getInstance().pullConfig();
        TeleConfManager.getInstance().pullGroupPageShowState();
        //拉取分钟数信息和偏好
        if (TeleConfManager.getInstance().isBizNumValid()) {
            // With a valid cached biz number, the preference request is skipped and only logged.
            Logger3.log("tele_conf", TAG, "opt getNumberInfo rpc");
        } else {
            TeleConfManager.getInstance().updatePreferBizNumInfo(true, null);
        }
        // The phone-contact module's onApplicationCreate is triggered from here.
        TelPhoneContactInterface.getInterfaceImpl().onApplicationCreate();
        //拉取灰度配置
        ActivityUtils.newHandlerThread(TAG)
            .start(new Runnable() {
            @Override
            public void run() {
                // The gray config pull runs on a new handler thread named TAG, so it overlaps with
                // the service starts below; its exceptions are logged and do not reach the caller.
                try {
                    TeleConfManager.getInstance().pullGrayConfig();
                } catch (Exception e) {
                    Logger6.error(TAG, e);
                }
            }
        });
        // VoIP is started here and also in onApplicationCreate, so both paths bring it up.
        VoipCallManager.getInstance().startVoip();
        ConfAutoAnswer.getInstance().startListenPhoneService();
        ConfAutoAnswer.getInstance().listenCloudSettingsChanges();
        TeleXpnService.getInstance().start();
    }

    @Override
    public void handleSplashIntent(Intent intent) {
        // Forwards the splash intent to VoipCallManager's MiPush handling.
        VoipCallManager.onMiPushIntent(intent);
    }

    @Override
    public String getConferenceCallTitle() {
        return TeleConfManager.getInstance().getBusinessCallTitle();
    }

    @Override
    public int getConfTitleShowVersion() {
        return TeleConfManager.getInstance().getDefaultTitleVersion();
    }

    @Override
    public void registerNotificationListeners() {
        ConferenceNotifier.getInstance(AppContextHolder.getInstance().getContext()).registerListeners();
    }

    @Override
    public void unregisterNotificationListeners() {
        ConferenceNotifier.getInstance(AppContextHolder.getInstance().getContext()).unregisterListeners();
    }

    @Override
    public void getBizNumberInfo(DataCallback<TelBizNumInfo> callback) {
        // Without a corp id the preferred biz-number info is updated with false and the result
        // goes to the callback; the corp-id overload below reads it for that corp.
        TeleConfManager.getInstance().updatePreferBizNumInfo(false, callback);
    }

    @Override
    public void getBizNumberInfo(String corpId, DataCallback<TelBizNumInfo> callback) {
        TeleConfManager.getInstance().getPreferBizNumInfo(corpId, callback);
    }

    @Override
    public void createBizCall(Context context, Long uid, TelBizNumInfo bizNumInfo) {
        // Needs a non-null positive uid and non-null biz info; the context is passed on without a
        // check, unlike the phone-number overload.
        if (uid != null && uid > 0 && bizNumInfo != null) {
            CallLauncher.startBizCallByUid(context, uid.longValue(), bizNumInfo, null);
        }
    }

    @Override
    public void createBizCall(Context context, String phoneNumber, TelBizNumInfo bizNumInfo) {
        // Needs a non-null context, a non-empty number and biz info, or nothing happens.
        if (context != null && !TextUtils.isEmpty(phoneNumber) && bizNumInfo != null) {
            CallLauncher.startBizCallByMobile(context, phoneNumber, bizNumInfo, null);
        }
    }

    @Override
    public void onApplicationCreate() {
        // The super call runs first; after it, the notification default listener, mozi init, VoIP,
        // statistics and the alive foreground service start on the calling thread.
        super.onApplicationCreate();
        Logger3.log("tele_conf", TAG, StringUtils2.concat("onApplicationCreate ", String.valueOf(android.os.Process.myPid())));
        //注册会议中通知栏事件
        ConferenceNotifier.getInstance(AppContextHolder.getInstance().getContext()).registerDefaultListener();
        //初始化mozi
        TeleConfMoziHelper.init(AppContextHolder.getInstance().getContext());
        VoipCallManager.getInstance().startVoip();
        //注册监控
        TeleConfStatistics.getInstance().start();
        // startIfNeeded decides by itself whether the service is needed.
        AliveForegroundService.startIfNeeded(AppContextHolder.getInstance().getContext());
        ActivityUtils.newHandlerThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                // These four steps run in order on a new handler thread; a throw from an earlier
                // one skips the rest and is only logged.
                try {
                    ForegroundTracker.install(AppContextHolder.getInstance().getApplication());
                    ConfAutoAnswer.getInstance().reset();
                    FavoritesManager.getInstance().loadOpenState();
                    VideoFloatingManager.getInstance().restoreHoldFloating();
                } catch (Exception e) {
                    Logger6.error(TAG, e);
                }
            }
        });

        VideoConfReadyHelper.runWhenAliRtcReady(null);

        // The beginner-guide message listener is registered only when the gray check reports the
        // module as decoupled.
        if (GrayUtils.isTelConfDecoupled()) {
            VoipBeginnerGuideManager.getInstance().registerMessageListener();
        }
    }

    @Override
    public void init(Application application) {
        // init only logs the process id; the real set-up is in onApplicationCreate.
        Logger3.log("tele_conf", TAG, StringUtils2.concat("init ", String.valueOf(android.os.Process.myPid())));
    }

    @Override
    public boolean isBizcallAnimSupport() {
        return TeleConfManager.getInstance().isBizCallAnimEnabled();
    }

    @Override
    public DingSimCardBaseSetting getDingSimCardSetting() {
        return ConfigSyncManager.getInstance().getCardInfo();
    }

    @Override
    public boolean isShowDingSimCardEntrance() {
        return ConfigSyncManager.getInstance().isCardEnabled();
    }

    @Override
    public void nav2QuickStartCallDialog(Activity activity, UserIdentityObject user) {
        // Null activity or user is ignored; this overload always uses the UNKNOWN source.
        if (activity == null || user == null) {
            return;
        }
        TeleCallManager.getInstance().startCallWithDefault(activity, user, TelQuickStartSource.UNKNOWN);
    }

    @Override
    public void nav2QuickStartCallDialog(final Activity activity, final UserIdentityObject user, TelQuickStartSource source) {
        if (activity == null || user == null) {
            return;
        }
        // Same as above but with the caller's source.
        TeleCallManager.getInstance().startCallWithDefault(activity, user, source);
    }

    @Override
    public void nav2QuickStartCallDialog(final Activity activity, final UserIdentityObject user, TelQuickStartSource source, boolean justCall) {
        if (activity == null || user == null) {
            return;
        }
        // justCall true goes straight to startCallWithDefault; false uses startCall instead.
        if (justCall) {
            TeleCallManager.getInstance().startCallWithDefault(activity, user, source);
        } else {
            TeleCallManager.getInstance().startCall(activity, user, source);
        }
    }

    @Override
    public void createSystemPhoneCall(Activity activity, long uid, String phoneNumber, String name) {
        // Synchronous form: the last argument is false and no conversation id is passed.
        SystemCallHelper.createSystemPhoneCall(activity, uid, null, phoneNumber, name, false);
    }

    @Override
    public boolean createSystemPhoneCallAsync(Activity activity, String phoneNumber, String name) {
        // The async form without uid passes 0 and returns SystemCallHelper's boolean.
        return createSystemPhoneCallAsync(activity, 0L, phoneNumber, name);
    }

    @Override
    public boolean createSystemPhoneCallAsync(Activity activity, long uid, String phoneNumber, String name) {
        // Async form: the last argument true is the only difference from the synchronous overload.
        return SystemCallHelper.createSystemPhoneCall(activity, uid, null, phoneNumber, name, true);
    }

    @Override
    public void createSystemPhoneCall(final Activity activity, final long uid) {
        // Only positive uids are handled.
        if (activity == null || uid <= 0) {
            return;
        }

        // The loading dialog appears only with the opt flag on and a DingtalkBaseActivity; every
        // callback below dismisses it when the activity is of that type.
        if (ConferenceFeatureFlags.isConfSysCallOptEnable() && activity instanceof DingtalkBaseActivity) {
            //显示loading
            ((DingtalkBaseActivity) activity).showLoadingDialog(ResourceIds4.StringRes.conf_txt_call_checking_permission_tip);
        }
        // Without network, the profile lookup is skipped and a UserIdentityObject holding only the
        // uid is used. The network check is made with a null context.
        if (!ActivityUtils.isNetworkAvailable(null)) {
            Logger3.log("tele_conf", TAG, "Goto systemCall direct.");
            UserIdentityObject user = new UserIdentityObject();
            user.uid = uid;
            // With the opt flag, createSysCallForUser reports back so the loading dialog can be
            // removed on both success and failure; without it, checkPermissionAndGo is used with
            // the TYPE_SYS call type.
            if (ConferenceFeatureFlags.isConfSysCallOptEnable()) {
                SystemCallHelper.createSysCallForUser(activity, user,
                    new ConfCallbacks.StateCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Logger3.log("tele_conf", TAG, "Create systemCall success.");
                            //移除loading
                            if (activity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                            }
                        }

                        @Override
                        public void onFailure(String errCode, String errMsg, Throwable throwable) {
                            Logger3.log("tele_conf", TAG, "Create systemCall fail.");
                            //移除loading
                            if (activity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                            }
                        }
                    });
            } else {
                List<UserIdentityObject> users = new ArrayList<>();
                users.add(user);
                CallLauncher.checkPermissionAndGo(activity, users, null, CallTypeEnum.TYPE_SYS.valueOf());
            }
            return;
        }

        // With network, the merged profile is loaded first; an error or a null profile removes the
        // loading dialog and stops.
        ContactUtils.getUserProfileInMerge2(uid, new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
                onProfileReceived(data);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("createSystemCall ", errorCode, errorMsg));
                //移除loading
                if (activity instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                }
            }

            public void onProfileReceived(UserProfileObject profile) {
                if (null == profile) {
                    //移除loading
                    if (activity instanceof DingtalkBaseActivity) {
                        ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                    }
                    return;
                }
                Logger3.log("tele_conf", TAG, "Goto systemCall direct.");
                // The same opt-flag split as the offline path, but with the full profile's
                // identity.
                if (ConferenceFeatureFlags.isConfSysCallOptEnable()) {
                    SystemCallHelper.createSysCallForUser(activity, UserIdentityObject.getUserIdentityObject(profile),
                        new ConfCallbacks.StateCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                Logger3.log("tele_conf", TAG, "Create systemCall success.");
                                //移除loading
                                if (activity instanceof DingtalkBaseActivity) {
                                    ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg, Throwable throwable) {
                                Logger3.log("tele_conf", TAG, "Create systemCall fail.");
                                //移除loading
                                if (activity instanceof DingtalkBaseActivity) {
                                    ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                                }
                            }
                        });
                } else {
                    List<UserIdentityObject> users = new ArrayList<>();
                    users.add(UserIdentityObject.getUserIdentityObject(profile));
                    CallLauncher.checkPermissionAndGo(activity, users, null, CallTypeEnum.TYPE_SYS.valueOf());
                }
            }
        });
    }

    @Override
    public void createSystemPhoneCall(Activity activity, String phoneNumber, String name) {
        // The phone-number form passes uid 0.
        createSystemPhoneCall(activity, 0L, phoneNumber, name);
    }

    @Override
    public void nav2SystemPermissionSetting(Context context) {
        // Opens the system permission settings through NetworkMonitor2; the context argument is
        // not used.
        NetworkMonitor2.openSystemPermissionSetting();
    }

    @Override
    public List<String> getLocalContactFilter() {
        // Returns the filter set through updateConfConfig with the local_contact_filter key.
        return ConfAutoAnswer.getInstance().getLocalContactFilter();
    }

    @Override
    public PhoneNumberInfo getLocalPhoneNumber(Context context) {
        // Always returns a non-null object; its fields stay unset when no number is found or any
        // exception occurs, such as a SecurityException when phone-state permission is missing.
        PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo();
        try {
            String lineNumber = "";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager mPhoneSubscription = SubscriptionManager.from(context);
                //获取SIM卡状态信息
                List<SubscriptionInfo> mPhoneSubscriptionInfos = mPhoneSubscription.getActiveSubscriptionInfoList();
                if (null != mPhoneSubscriptionInfos) {
                    for (SubscriptionInfo info : mPhoneSubscriptionInfos) {
                        if (info != null && !TextUtils.isEmpty(info.getNumber())) {
                            lineNumber = info.getNumber();
                            break;
                        }
                    }
                }
            } else {
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != mTelephonyManager) {
                    lineNumber = mTelephonyManager.getLine1Number();
                }
            }
            if (!TextUtils.isEmpty(lineNumber)) {
                // 识别号码中的国家代码
                String pattern = "\\+(9[976]\\d|8[987530]\\d|6[987]\\d|5[90]\\d|42\\d|3[875]\\d|2[98654321]\\d|9[8543210]|8[6421]|6[6543210]|5[87654321]|4[987654310]|3[9643210]|2[70]|7|1)";
                Pattern pat = Pattern.compile(pattern);
                Matcher matcher = pat.matcher(lineNumber);
                if (matcher.find()) {
                    phoneNumberInfo.countryCallingCode = matcher.group();
                    phoneNumberInfo.number = lineNumber.replace(phoneNumberInfo.countryCallingCode, "");
                } else {
                    phoneNumberInfo.number = lineNumber;
                }
            }
        } catch (Exception e) {
            //do nothing
        }
        return phoneNumberInfo;
    }

    @Override
    public int getTelConfSupportNumber() {
        // The maximum and minimum below come from TeleConfManager's member limits for phone
        // conferences.
        return TeleConfManager.getInstance().getMemberNumberMax();
    }

    @Override
    public int getTelConfMinimumNumber() {
        return TeleConfManager.getInstance().getMemberNumberMin();
    }

    @Override
    public int getVideoConfSupportNumber() {
        // Returns the same getVideoConfStatus value that the group paths above use as a
        // member-picker limit.
        return TeleConfManager2.getInstance().getVideoConfStatus();
    }

    @Override
    public boolean showDingCardNoticeDialog(Activity activity, boolean isOt, String title,
                                            View.OnClickListener listener, String imgUrl,
                                            View.OnClickListener descriptionClick,
                                            String link,
                                            String hideLink) {
        // Passes every argument through and returns whatever the dialog helper returns.
        return ConferenceDialogs.showDingCardDialog(activity, isOt, title, listener, imgUrl, descriptionClick, link, hideLink);
    }

    @Override
    public void isOpenBizCall(String corpId, DataCallback<Boolean> callback) {
        // Asks TeleConfManager whether a biz number exists for the corp; the answer arrives in the
        // callback.
        TeleConfManager.getInstance().checkBizNumExists(corpId, callback);
    }

    @Override
    public void nav2QuickStartCallDialogForJs(Activity activity, String uuid, DataCallback<Integer> callback) {
        // JS-bridge entries below forward their arguments unchanged to TeleCallManager.
        TeleCallManager.getInstance().startPhoneCall(activity, uuid, callback);
    }

    @Override
    public void nav2QuickCallListDialogForJs(Activity activity, String uuid, Long uid, String encryptUid, String sourceType, String cid, String extension, List<Integer> callType, DataCallback<ConfSnapshot> callback) {
        TeleCallManager.getInstance().startQuickCall(activity, uuid, uid, encryptUid, sourceType, cid, extension, callType, callback);
    }

    @Override
    public void nav2QuickCallListDialogForJs(Activity activity, QuickCallParams param, TelQuickStartSource source, DataCallback<ConfSnapshot> callback) {
        TeleCallManager.getInstance().startQuickCallParams(activity, param, source, callback);
    }

    @Override
    public void createBizCallFromConversation(Activity activity, Conversation conversation, String orgId) {
        // Uses 10100 as the default call source, the same value createBizCall tracks on its
        // quit-org path.
        createBizCallFromConversation(activity, conversation, orgId, 10100);
    }

    @Override
    public void createBizCall(Activity activity, String orgId, long uid) {
        createBizCall(activity, orgId, uid, 10100);
    }

    @Override
    public void createBizCallFromConversation(Activity activity, Conversation conversation, String orgId, int callSource) {
        // Only single chats (type 1) with a non-empty orgId are accepted; everything else is
        // logged and dropped.
        if (activity == null || conversation == null || TextUtils.isEmpty(orgId) || conversation.type() != 1) {
            Logger3.log("tele_conf", TAG, "Invalid param for create biz-call from conv");
            return;
        }

        // An unparseable cid gives 0 here, which createBizCall then rejects with its uid check.
        long peerUid = getUidByConversation(conversation);
        // createBizCall -- 内部有orgId校验
        createBizCall(activity, orgId, peerUid, callSource);
    }

    @Override
    public void createBizCall(Activity activity, String orgId, long uid, int callSource) {
        // Requires an activity, a non-empty orgId and a positive uid.
        if (activity == null || TextUtils.isEmpty(orgId) || uid <= 0) {
            Logger3.log("tele_conf", TAG, "Invalid param for create biz-call from Micro-app");
            return;
        }

        // The target is compared with the current uid; calling yourself shows the call-myself
        // toast instead.
        long uid_self = ContactUtils.getCurrentUid2();
        if (uid > 0 && uid != uid_self) {
            if (!TextUtils.isEmpty(orgId)) {
                TeleCallManager.getInstance().startCallByUidWithType(activity, orgId, uid, callSource, TelQuickStartSource.MSG_CHAT);
            } else {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("Invalid corp id with ", String.valueOf(callSource)));
                // Only call source 10100 records the quit-org click before the already-quit
                // dialog.
                if (callSource == 10100) {
                    Tracker2.getInstance().ctrlClicked("phone_calllist_vip_servicecall_quite_org_click");
                }
                ConferenceDialogs.showAlreadyQuitDialog(activity);
            }
        } else if (uid == uid_self) {
            ActivityUtils.showToast(AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_call_myself_prompt));
        }
    }

    @Override
    public TeleConfCommonConsts.VoipStateType getVoipStateType(int errorCode) {
        // Maps the error code through TeleConfHelper.getVoipState.
        return TeleConfHelper.getVoipState(errorCode);
    }

    @Override
    public boolean getTeleNotificationSetting() {
        // Lazy creation shared with setTeleNotificationSetting.
        if (mTeleConfSetting == null) {
            mTeleConfSetting = new CloudSettingHelper();
        }
        return mTeleConfSetting.isAvNoticeEnabled();
    }

    @Override
    public void setTeleNotificationSetting(boolean isOpen, Callback<CloudSetting> callback) {
        if (mTeleConfSetting == null) {
            mTeleConfSetting = new CloudSettingHelper();
        }
        // The sync result arrives through the caller's callback.
        mTeleConfSetting.syncSettings(isOpen, callback);
    }

    @Override
    public void createVideoCall(Context context, ItemInfo item, Callback<String> callback) {
        // The open-API methods below fetch the API object from OpenApiManager2 on each call and
        // forward to it.
        OpenApiManager2.getInstance().getApi(CreateVideoCallApi.class).createVideoCall(context, item, callback);
    }

    @Override
    public void getRecord(StatusMessage message, Callback<ConfRecord> callback) {
        OpenApiManager2.getInstance().getApi(QueryConfRecordApi.class).queryConfRecord(message, callback);
    }

    @Override
    public void captureVideoFrame(ScreencastConfig config, Callback<String> callback) {
        // Capture and clean-up go through static CaptureVideoFrameApi helpers rather than
        // OpenApiManager2.
        CaptureVideoFrameApi.captureToFile(config, callback);
    }

    @Override
    public void clearVideoCaptureFiles() {
        CaptureVideoFrameApi.clearCaptures();
    }

    @Override
    public void getUidByCorpAndStaffId(String corpId, String openId, Callback<String> callback) {
        OpenApiManager2.getInstance().getApi(GetUidApi.class).getUid(corpId, openId, callback);
    }

    @Override
    public void navToJoinConf(final Context context, final PasswordRequest request) {
        // A request is needed, and its password must not be empty.
        if (request == null || TextUtils.isEmpty(request.password)) {
            DDLog.warn(TAG, "navToJoinConf with illegal arguments");
            return;
        }

        // An unreachable network shows an error tip before any request.
        if (!DoraemonChecker.isAvailable()) {
            DialogUtils3.showErrorTips(context, StringResolver.getString(ResourceIds4.StringRes.dt_net_unreachable_warning));
            return;
        }

        //如果是从dingpassword面板点击过来，统一跳到预入会页面显示confInfo（除非灰度没开，直接加入会议）
        if (TextUtils.equals(request.userId, "dingPassword")
                && context instanceof AppCompatActivity) {
            // Only for requests from the ding-password panel in an AppCompatActivity: with
            // pre-join disabled, it joins straight through PasswordJoinDialog and returns; with it
            // enabled, it falls through to the info request.
            final boolean enablePreJoinConf = ConferenceFeatureFlags.isPreJoinConfEnabled();
            DDLog.debug(TAG, StringUtils2.concat("SOURCE_DING_PASSWORD", enablePreJoinConf));
            if (!enablePreJoinConf) {
                PasswordJoinDialog.joinByPassword((AppCompatActivity) context, request.password);
                return;
            }
        }

        // Fetches join info for the password. On success a non-null confInfo is required;
        // showDialog picks a direct join by conf id, otherwise the pre-join page opens with the
        // request's listener.
        ConfManagerImpl.getConfInfoDetail(request.password, false, new Callback3<MoziConfInfoObject>() {
            @Override
            public void onSuccess3(MoziConfInfoObject confInfo) {
                DDLog.debug(TAG, "getJoinConfInfo onSuccess");
                if (confInfo != null) {
                    // A true result from ConfUtil.isValidOrg lets the join continue; false shows
                    // the org tips instead.
                    if (ConfUtil.isValidOrg(confInfo.extInfo)) {
                        if (request.showDialog) {
                            VideoConfNavigator.getInstance().joinConfById(context, confInfo.confId);
                        } else {
                            VideoConfNavigator.getInstance().navToPreJoinConfInfo(context, request, confInfo, request.listener);
                        }
                    } else {
                        ConfUtils2.showInternalConfError();
                    }

                } else {
                    DDLog.error(TAG, "getJoinConfInfo onSuccess: confInfo is null");
                    // A null confInfo on success is handled like a timeout.
                    ActivityUtils.showToast(ResourceIds4.StringRes.dt_error_lwp_timeout);
                }
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.error(TAG, StringUtils3.concat("getJoinConfInfo onFail: ", CallResult.toText(result)));
                // Failures show a tip from the result, with the timeout text as the fallback.
                ConfUtils2.showErrorToastByCode(result, ResourceIds4.StringRes.dt_error_lwp_timeout);
            }
        });
    }

    @Override
    public void navToJoinConf(Context context, String passwordNO) {
        // An empty password is ignored; otherwise it becomes a PasswordRequest with default
        // fields.
        if (!StringUtils2.isEmpty(passwordNO)) {
            PasswordRequest request = new PasswordRequest();
            request.password = passwordNO;
            navToJoinConf(context, request);
        }
    }

    @Override
    public void navToConfDetail(Context context, String cid) {
        // Ignores both arguments and always shows the terminated toast.
        ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_terminated);
    }

    @Override
    public void shareConfToConversation(String cid, Conversation conversation) {
        // A null conversation or one without an id is logged and dropped.
        if (null == conversation || TextUtils.isEmpty(conversation.conversationId())) {
            DDLog.error(TAG, StringUtils2.concat("shareConfToConversation failed: conv null!"));
            return;
        }
        ConfManagerImpl.shareConfToConversation(cid, conversation.conversationId(), new Callback3() {
            @Override
            public void onSuccess3(Object o) {
                // The outcome is reported only as a ConfToast subtitle: share tips on success,
                // share-failed text on failure.
                ConfToast.getInstance().setSubtitle(StringResolver.getString(ResourceIds4.StringRes.dt_conf_share_to_chat_tips));
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.error(TAG, StringUtils2.concat("shareConfToConversation failed: ", CallResult.toText(result)));
                ConfToast.getInstance().setSubtitle(StringResolver.getString(ResourceIds4.StringRes.and_share_fail));
            }
        });
    }

    @Override
    public void navToJoinScheduledConf(Context context, String scheduledConfId) {
        DDLog.debug(TAG, "navToJoinScheduledConf " + scheduledConfId);
        // The overloads below all end in joinScheduleConf; this one passes no calendar id and no
        // callback.
        navToJoinScheduledConf(context, scheduledConfId, null, null);
    }

    @Override
    public void navToJoinScheduledConf(Context context, String scheduledConfId, String calendarId) {
        navToJoinScheduledConf(context, scheduledConfId, calendarId, null);
    }

    @Override
    public void navToJoinScheduledConf(Context context, String scheduledConfId, String calendarId, DataCallback<Void> callback) {
        DDLog.debug(TAG, StringUtils2.concat("navToJoinScheduledConf() called with: confId = [",
                String.valueOf(scheduledConfId), "], calendarId = [", String.valueOf(calendarId), "]"));
        joinScheduleConf(context, scheduledConfId, calendarId, null, callback);
    }

    @Override
    public void navToJoinScheduledConf(Context context, StringPair3 conf, DataCallback<Void> callback) {
        if (conf == null) {
            return;
        }
        DDLog.debug(TAG, StringUtils2.concat("navToJoinScheduledConf() called with: scheduleConfId = [",
                conf.first, "], calendarId = [", conf.second, "]"));
        // The pair's second value is passed as scheduleAggId, not calendarId, and the calendar id
        // is left null.
        joinScheduleConf(context, conf.first, null, conf.second, callback);
    }

    private static void joinScheduleConf(final Context context, String scheduledConfId, String calendarId, String scheduleAggId,
                                         final DataCallback<Void> callback) {
        // When a callback is given, each request ends in exactly one call: onDataReceived(null)
        // after the pre-join page opens, or onException.
        ConfManagerImpl.joinScheduledConf(scheduledConfId, calendarId, scheduleAggId, new Callback3<MoziConfInfoObject>() {
            @Override
            public void onSuccess3(MoziConfInfoObject confInfo) {
                DDLog.debug(TAG, "navToJoinScheduledConf onSuccess");
                if (confInfo != null) {
                    if (ConfUtil.isValidOrg(confInfo.extInfo)) {
                        // The pre-join page gets a cancelable request with no password and no
                        // listener.
                        PasswordRequest request = new PasswordRequest();
                        request.cancelable = true;
                        VideoConfNavigator.getInstance().navToPreJoinConfInfo(context, request, confInfo, null);
                        if (callback != null) {
                            callback.onDataReceived(null);
                        }
                        return;
                    } else {
                        ConfUtils2.showInternalConfError();
                        if (callback != null) {
                            // The two error paths in onSuccess report the code as "-1," with a
                            // trailing comma, while onFailure uses "-1".
                            callback.onException("-1,", StringResolver.getString(ResourceIds4.StringRes.dt_conf_internal_conf_error_tips));
                        }
                    }

                } else {
                    DDLog.error(TAG, "navToJoinScheduledConf onSuccess: confInfo is null");
                    ActivityUtils.showToast(ResourceIds4.StringRes.dt_error_lwp_timeout);
                    if (callback != null) {
                        callback.onException("-1,", "confInfo is null");
                    }
                }
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.error(TAG, StringUtils3.concat("navToJoinScheduledConf onFail: ", CallResult.toText(result)));
                ConfUtils2.showErrorToastByCode(result, ResourceIds4.StringRes.dt_error_lwp_timeout);
                if (callback != null) {
                    String errorCode = "-1";
                    String errorMsg = "unknown error";
                    // A null result keeps the fallback "-1" and "unknown error".
                    if (result != null) {
                        errorCode = result.getCodeText();
                        errorMsg = result.getMessage();
                    }
                    callback.onException(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void navToCreateMoziVideoConf(Activity activity, Bundle bundle) {
        DDLog.info(TAG, "navToCreateMoziVideoConf");
        // Video and audio creation differ only in the bizType set in navToCreateConf.
        navToCreateConf(activity, bundle, false);
    }

    @Override
    public void navToCreateMoziAudioConf(Activity activity, Bundle bundle) {
        DDLog.info(TAG, "navToCreateMoziAudioConf");
        navToCreateConf(activity, bundle, true);
    }

    private void navToCreateConf(Activity activity, Bundle bundle, boolean audioConf) {
        // A null activity falls back to the application context.
        Context context = activity;
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }

        CreateConfIntent intent = new CreateConfIntent();
        // The conference type is always VideoConf with pre-create on; audio is marked only through
        // bizType "audio_conf".
        intent.confType = ConfType.VideoConf.name();
        intent.needPreCreate = true;
        intent.bizType = audioConf ? "audio_conf" : null;
        if (bundle != null) {
            intent.fromCid = bundle.getString("conversation_id");
            intent.confTitle = bundle.getString("title");
            // user_id is parsed into the callee list.
            List<Long> calleeList = UserIdParser.parseUserIds(bundle.getString("user_id"));
            // Missing bundle keys are put into extInfo as null values.
            Map<String, String> extInfoMap = new HashMap<>();
            extInfoMap.put("save_replay", bundle.getString("save_replay"));
            extInfoMap.put("subject_code", bundle.getString("subject_code"));
            extInfoMap.put("subject_name", bundle.getString("subject_name"));
            extInfoMap.put("ui_template", bundle.getString("ui_template"));

            String collaborativeContext = bundle.getString("collaborative_context");
            if (!TextUtils.isEmpty(collaborativeContext)) {
                // Collaborative context keys are added last, so a key with the same name replaces
                // one of the four above.
                Map<String, String> contextParams = CollaborativeConverter.buildContextParams(collaborativeContext);
                extInfoMap.putAll(contextParams);
            }

            intent.extInfo = JsonUtils6.mapToJsonString(extInfoMap);
            intent.calleeList = calleeList;
        }
        // With a null bundle the intent has no cid, title, callees or extInfo.
        VideoConfNavigator.getInstance().createConf(context, intent);

    }

    @Override
    public void navToCreateMoziConf(Activity activity, ConfRoomParams params) {
        // Null params are ignored.
        if (params == null) {
            return;
        }

        DDLog.info(TAG, "navToCreateMoziConf");
        Context context = activity;
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }

        CreateConfIntent intent = new CreateConfIntent();
        intent.confType = ConfType.VideoConf.name();
        intent.needPreCreate = true;
        // ConfRoomParams fields are mapped as they stand: title to bizType, hostId to fromCid,
        // confId to confTitle, and topic to the ui_template value.
        intent.bizType = params.title;
        intent.fromCid = params.hostId;
        intent.confTitle = params.confId;
        intent.extInfo = JsonUtils6.toJsonPair("ui_template", params.topic);
        intent.calleeList = params.memberIds;

        // The room, the create listener and the callback tag go straight onto the intent.
        intent.room = params.roomObject;
        intent.createCallback = params.listener;
        intent.startSource = params.callbackTag;

        VideoConfNavigator.getInstance().createConf(context, intent);
    }

    @Override
    public void navToCreateClassroom(Activity activity, ConfGroupInfo info) {
        DDLog.info(TAG, "navToCreateClassroom");
        if (info == null) {
            Logger3.log("mozi_conf", TAG, "navToCreateClassroom: params null");
            return;
        }

        Context context = activity;
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }

        CreateConfIntent intent = new CreateConfIntent();
        intent.confType = ConfType.VideoConf.name();
        // Classroom creation skips pre-create and always uses the education template.
        intent.needPreCreate = false;
        intent.bizType = "video_conf";
        intent.fromCid = info.groupId;
        intent.extInfo = JsonUtils6.toJsonPair("ui_template", "education");
        intent.calleeList = info.userIds;
        // name becomes the start source, avatar the mediaId and description the mediaFileType.
        intent.startSource = info.name;
        intent.mediaId = info.avatar;
        intent.mediaFileType = info.description;
        VideoConfNavigator.getInstance().createConf(context, intent);
    }

    @Override
    public void navToCreateMoziVideoTalk(Activity activity, Bundle bundle) {
        DDLog.info(TAG, "navToCreateMoziVideoTalk");
        Context context = activity;
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }

        // The bundle is not null-checked; user_id is parsed as the peer uid, and title is read as
        // the encrypted uid.
        long peerUid = LongParser.parseLong(bundle.getString("user_id"));
        String encryptUid = bundle.getString("title");
        VideoConfNavigator.getInstance().navToSingleTalk(context, peerUid, encryptUid);
    }

    @Override
    public void navToCreateMoziAudioTalk(Activity activity, Bundle bundle, Callback callback) {
        // The audio talk goes through AudioCallApi with the caller's bundle and callback.
        OpenApiManager2.getInstance().getApi(AudioCallApi.class).createAudioCall(activity, bundle, callback);
    }

    @Override
    public void checkDingClipBoard() {
        DingPasswordManager.getInstance().checkClipboard();
    }

    @Override
    public BaseTeleEmbeddedFragment getMyConfMiniAppFragment() {
        // A new fragment is returned on each call.
        return new TeleMyConfMiniAppFragment();
    }

    @Override
    public View getMyConfMiniAppHeader(Activity activity) {
        // Inflating with a null root returns the header unattached, without parent layout params;
        // the caller adds it.
        return View.inflate(activity, ResourceIds4.Layout.layout_conf_video_home_header_old, null);
    }

    @Override
    public void onStartScan(final Runnable afterRun) {
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        // When a session is running, video is switched off first, and afterRun is posted to the
        // main handler on both success and failure, so it runs after the switch ends either way.
        if (session != null && session.isRunning()) {
            session.setVideoEnabledWithCallback(false, ConfMember.StateCause.Unknown,
                new Callback3() {
                    @Override
                    public void onSuccess3(Object o) {
                        MainHandler2.getInstance().post(afterRun);
                    }

                    @Override
                    public void onFailure(CallResult result) {
                        MainHandler2.getInstance().post(afterRun);
                    }
                });

            // A LevelState at the report service's current level is installed as the room
            // listener, and the flag is set so onStopScan knows scanning changed the session.
            LevelState levelState = new LevelState();
            levelState.setEnabled(true);
            levelState.setLevel(session.getReportService().getState());
            session.setRoomListener(levelState);
            openAfterScan = true;
        } else {
            // With no running session, afterRun is posted at once.
            MainHandler2.getInstance().post(afterRun);
        }

    }

    @Override
    public void onStopScan() {
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session != null) {
            // Pauses only when onStartScan set the flag and the session is no longer running; if
            // it is still running, the flag stays set.
            if (openAfterScan && !session.isRunning()) {
                openAfterScan = false;
                ConfEngine.getInstance().getCurrentSession().pause();
            }
        }
    }

    @Override
    public void confInvite(Activity activity, ConversationInfo conversationInfo, final DataCallback callback) {
        // The confirm dialog's result goes to the caller's callback, which may be null; progress
        // is ignored.
        ShareConfConfirmDialog.showWithCallback(activity,
            conversationInfo, new Callback<InviteRequest2>() {
                @Override
                public void onProgress(InviteRequest2 data, int progress) {
                    onInviteProgress(data, progress);
                }

                @Override
                public void onSuccess(InviteRequest2 data) {
                    deliverInvite(data);
                }

                public void deliverInvite(InviteRequest2 result) {
                    if (callback != null) {
                        callback.onDataReceived(result);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    DDLog.error(TAG, StringUtils3.concat("confInvite failed, code: ", code, ", reason: ", reason));

                    if (callback != null) {
                        callback.onException(code, reason);
                    }
                }

                public void onInviteProgress(InviteRequest2 data, int progress) {
                }
            });
    }

    @Override
    public String getRoomCodeFromDingPassword(CharSequence text) {
        // Returns DingPasswordManager's match for the text.
        return DingPasswordManager.getInstance().matchPassword(text);
    }

    @Override
    public void getJoinInfoWithRoomCode(NameHolder request, Callback<MoziConfInfoObject> callback) {
        ConfManagerImpl.getConfInfoByRoomCode(request, callback);
    }

    @Override
    public void navToJoinConfRoomCode(final Activity activity, NavToJoinConfRoomCodeParams params, Bundle extras) {
        // Null params or an inactive activity stop the flow.
        if (params == null) {
            return;
        }
        if (!ActivityUtils.isActivityActive(activity)) {
            DDLog.debug(TAG, "navToJoinConfRoomCode activity is not active");
            return;
        }
        // The legacy join URL is used when pre-join is off, unless the source is no-login and the
        // no-login pre-join flag is on. Example: pre-join off, no-login source, flag on gives
        // navToPreJoinRoom.
        if (!ConferenceFeatureFlags.isPreJoinConfEnabled()
            && (!NavToJoinConfRoomCodeParams.SOURCE_NO_LOGIN.equals(params.source) || !ConferenceFeatureFlags.isEnablePreJoinConfV4())) {
            MainModuleUtils.navigateFromUrlInternally2(activity, JoinUrlBuilder.buildJoinUri(params), extras);
        } else {
            //无论是否有登录态都尝试加入会议
            VideoConfNavigator.getInstance().navToPreJoinRoom(activity, params.roomCode);
        }
    }

    @Override
    public void reportXpnNotificationStatistic(Intent intent) {
        XpnPushStatisticsHelper.INSTANCE.recordStatistics(intent);
    }

    @Override
    public void navToConfSettings(Activity activity) {
        VideoConfNavigator.getInstance().navToRuntimeSetting(activity);
    }

    @Override
    public boolean isPreJoinConfV4Enabled() {
        // Reports only ConferenceFeatureFlags.isPreJoinConfEnabled.
        return ConferenceFeatureFlags.isPreJoinConfEnabled();
    }

    @Override
    public void getCloudCallInfo(String jsonString, final Callback<String> callback) {
        // An empty request reports code "408" right away; the callback must be non-null because
        // every path calls it.
        if (TextUtils.isEmpty(jsonString)) {
            callback.onException("408", "Invalid params");
            return;
        }
        ServiceFactory.get(FusionCloudCallJsapiService.class)
            .getCloudCallInfo(jsonString, new RpcCallback<GetCloudCallInfoRspModel>() {
                @Override
                public void onFailure(String code, String msg, Throwable throwable) {
                    callback.onException(code, msg);
                }

                @Override
                public void onResult(GetCloudCallInfoRspModel getCloudCallInfoRspModel) {
                    // A non-null response is serialized to JSON for the callback; a null one
                    // becomes onSuccess(null).
                    if (getCloudCallInfoRspModel != null) {
                        String rspJson = JsonUtils3.toJson(getCloudCallInfoRspModel);
                        callback.onSuccess(rspJson);
                    } else {
                        callback.onSuccess(null);
                    }
                }
            });
    }

    @Override
    public void getCloudCallRecordList(String jsonString, final Callback<String> callback) {
        if (TextUtils.isEmpty(jsonString)) {
            callback.onException("408", "Invalid params");
            return;
        }
        // The list request is first turned from JSON into GetCloudCallListReqModel, then sent the
        // same way.
        GetCloudCallListReqModel reqSm = JsonUtils3.fromJson(jsonString, GetCloudCallListReqModel.class);
        ServiceFactory.get(FusionCloudCallJsapiService.class)
            .getCloudCallList(reqSm, new RpcCallback<GetCloudCallListRspModel>() {
                @Override
                public void onFailure(String code, String msg, Throwable throwable) {
                    callback.onException(code, msg);
                }

                @Override
                public void onResult(GetCloudCallListRspModel result) {
                    if (result != null) {
                        String rspJson = JsonUtils3.toJson(result);
                        callback.onSuccess(rspJson);
                    } else {
                        callback.onSuccess(null);
                    }
                }
            });

    }

    @Override
    public void createCloudCall(final Activity activity, final String from, String jsonString, final Callback<String> callback) {
        if (TextUtils.isEmpty(jsonString)) {
            callback.onException("408", "Invalid params");
            return;
        }
        // The callee is found in this order: an extension number looked up through orgId, else
        // calleeUid inside the appExtInfo JSON, else a "408" error.
        final Map params = JsonUtils6.jsonStringToMap(jsonString);
        String appExtInfo = (String) params.get("appExtInfo");
        String corpId = (String) params.get("corpId");
        String calleeExtNumber = (String) params.get("calleeNumber");
        // The org id comes from corpId and is used only by the extension-number lookup.
        long orgId = ContactUtils.getOrgIdByCorpId2(corpId);
        final Function1<Long, Boolean> createCloudCallAction = new Function1<Long, Boolean>() {
            @Override
            public Boolean invoke(Long calleeUserId) {
                // extInfo copies params before from is written into params, so from reaches the
                // conference only as startSource; bizNumber is copied under biz_number.
                Map extInfo = new HashMap(params);
                extInfo.put("biz_number", (String) params.get("bizNumber"));
                params.put("from", from);
                Context context = activity;
                if (context == null) {
                    context = AppContextHolder.getInstance().getContext();
                }
                CreateConfIntent intent = new CreateConfIntent();
                intent.confType = ConfType.VideoConf.name();
                intent.bizType = "cloud_call";
                intent.extInfo = JsonUtils6.mapToJsonString(extInfo);
                // The cloud call always has exactly one callee.
                intent.calleeList = Collections.singletonList(calleeUserId);
                intent.startSource = from;
                intent.createCallback = new IApiEventListener.Stub() {
                    @Override
                    public void onDataReceived(IpcResult ipcResult) {
                        // Success returns code "200" and the IPC value as sessionId in JSON; a
                        // null IPC result becomes onSuccess(null).
                        if (ipcResult != null) {
                            Map<String, String> retMap = new HashMap<>();
                            retMap.put("code", "200");
                            retMap.put("sessionId", (String) ipcResult.getValue());
                            Logger3.log("tele_conf", TAG, "createCloudCall, success: " + ipcResult.getValue());
                            callback.onSuccess(JsonUtils6.mapToJsonString(retMap));
                        } else {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onProgress(IpcResult ipcResult, int i) {

                    }

                    @Override
                    public void onException(String errCode, String errReason) {
                        Logger3.log("tele_conf", TAG, "createCloudCall, failed: " + errCode);
                        callback.onException(errCode, errReason);
                    }
                };
                VideoConfNavigator.getInstance().createConf(context, intent);
                // Always returns true, and both call sites ignore the value.
                return true;
            }
        };

        if (!TextUtils.isEmpty(calleeExtNumber)) {
            ConferenceManager3.getInstance().queryExtensionNum(Long.valueOf(orgId), calleeExtNumber,
                new ConfCallbacks.StateCallback<ExtensionNumModel>() {
                    @Override
                    public void onFailure(String errCode, String errMsg, Throwable throwable) {
                        Logger3.log("tele_conf", TAG, "createCloudCall, getExtensionCallNum failed: " + errCode + " " + errMsg);
                        callback.onException(errCode, errMsg);
                    }

                    @Override
                    public void onSuccess(ExtensionNumModel extensionNumModel) {
                        // The lookup must give a model with a non-zero uid; otherwise the callback
                        // gets "408".
                        if (extensionNumModel != null && extensionNumModel.uid.longValue() != 0) {
                            Logger3.log("tele_conf", TAG, "createCloudCall, getExtensionCallNum success");
                            createCloudCallAction.invoke(extensionNumModel.uid);
                        } else {
                            callback.onException("408", "No invalid uid");
                            Logger3.log("tele_conf", TAG, "createCloudCall, getExtensionCallNum empty");
                        }
                    }
                });
        } else {
            if (!TextUtils.isEmpty(appExtInfo)) {
                String appExtString = JsonUtils6.jsonStringToMap(appExtInfo).get("calleeUid");
                // A parsed calleeUid of 0 falls through to the error below.
                long calleeUid = LongParser.parseLong(appExtString);
                if (calleeUid != 0) {
                    createCloudCallAction.invoke(calleeUid);
                    return;
                }
            }
            Logger3.log("tele_conf", TAG, "createCloudCall failed, no invalid params");
            callback.onException("408", "No invalid params");
        }
    }

    @Override
    public boolean needShowTeleConfHeader(Conversation conversation) {
        // The header methods below forward to TeleConfHeaderUtils.
        return TeleConfHeaderUtils.shouldShowHeader(conversation);
    }

    @Override
    public TeleConfHeaderObject parseConfHeader(Conversation conversation) {
        return TeleConfHeaderUtils.parseConfHeader(conversation);
    }

    @Override
    public void setHomeConfBannerClosed(String confId) {
        TeleConfHeaderUtils.setClosedConfId(confId);
    }

    @Override
    public boolean isTeleConfConversation(Conversation conversation) {
        return TeleConfHeaderUtils.isConfConversation2(conversation);
    }

    @Override
    public JSONObject getConfSetting(JSONArray options) {
        // ConferenceChannel turns the requested options into the returned JSON.
        return ConferenceChannel.getInstance().toJsonObject(options);
    }

    @Override
    public void updateCollaborativeDocRoomStatus(String presenterUid, String isFollowing) {
        try {
            // The event goes into the session statistics store (its listeners report it) only when a
            // session exists; a JSONException is swallowed.
            JSONObject params = new JSONObject();
            params.put("presenter_uid", presenterUid);
            params.put("is_following", isFollowing);
            IConfSession curSession = ConfEngine.getInstance().getCurrentSession();
            if (curSession != null) {
                curSession.getStatistics().put("collaborative_doc_room_status_update", params.toString());
            }
        } catch (JSONException e) {
            // 数据解析异常，不影响本身功能
        }
    }

    @Override
    public void collaborativeOpenLink(String url, String pageType, Map<String, Object> extraParams) {
        try {
            JSONObject params = new JSONObject();
            // url and type are always put; the four extras only when the map is given, and the
            // timestamp only when a session exists.
            params.put("url", url);
            params.put("type", pageType);
            if (extraParams != null) {
                params.put("title", extraParams.get("title"));
                params.put("spaceId", extraParams.get("spaceId"));
                params.put("dentryId", extraParams.get("dentryId"));
                params.put("docExt", extraParams.get("docExt"));
            }
            IConfSession curSession = ConfEngine.getInstance().getCurrentSession();
            if (curSession != null) {
                params.put("timestamp", System.currentTimeMillis());
                curSession.getStatistics().put("collaborative_open_link", params.toString());
            }
        } catch (JSONException e) {
            // 数据解析异常，不影响本身功能
            DDLog.error(TAG, e.getMessage());
        }
    }

    @Override
    public void terminateConf(LabelValue request) {
        // Termination and leave requests go through ConfManagerImpl unchanged.
        ConfManagerImpl.terminateConf(request);
    }

    @Override
    public void leaveConf(TokenHolder request) {
        ConfManagerImpl.leaveConf(request);
    }

    @Override
    public boolean isUserPreferCameraEnabled() {
        // The preferred camera setting is read from and written to ConfSettings' default camera.
        return ConfSettings.isDefaultCamera();
    }

    @Override
    public void setUserPreferCameraEnabled(boolean isEnable) {
        Logger3.log("tele_conf", TAG, "setUserPreferCameraEnabled() called with: enabled = [" + isEnable + "]");
        ConfSettings.setDefaultCamera(isEnable);
    }

    @Override
    public ScreenShareState getScreenShareState() {
        // Each screen-share method looks up ScreenShareStateManager again from OpenApiManager2;
        // unregister should get the same listener object that was registered.
        OpenApiManager2 mgr = OpenApiManager2.getInstance();
        ScreenShareStateManager screenShareStateManager = mgr.getApi(ScreenShareStateManager.class);
        return screenShareStateManager.queryShareState();
    }

    @Override
    public void registerScreenShareObserver(ScreenShareListener shareListener) {
        OpenApiManager2 mgr = OpenApiManager2.getInstance();
        ScreenShareStateManager screenShareStateManager = mgr.getApi(ScreenShareStateManager.class);
        screenShareStateManager.addListener(shareListener);
    }

    @Override
    public void unregisterScreenShareObserver(ScreenShareListener shareListener) {
        OpenApiManager2 mgr = OpenApiManager2.getInstance();
        ScreenShareStateManager screenShareStateManager = mgr.getApi(ScreenShareStateManager.class);
        screenShareStateManager.removeListener(shareListener);
    }

    @Override
    public void setMcsRemoteProcessStartTime(long startTime) {
        OWT owt = OWT.getInstance();
        // Passes the start time to the OWT singleton.
        owt.setProcessStartupTime(startTime);
    }

    @Override
    public void getRingtoneInfos(final Callback<List<ToggleItem>> callback) {
        DDLog.debug(TAG, "getRingtoneInfos");
        // Without custom sound support the callback gets success with null, not an error.
        if (!SoundManager.INSTANCE.isCustomSoundSupported()) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }
        SoundManager.INSTANCE.queryCustomSoundPrivilege(true, new Callback3<SoundPrivilege>() {
            @Override
            public void onSuccess3(SoundPrivilege sound) {
                // A missing privilege, a missing detail or an unknown status also gives success
                // with null.
                if (sound == null || sound.getFunctionDetail() == null ||
                        !ConfBizUtils.isKnownStatus(sound.getFunctionDetail().status.intValue())) {
                    CallbackUtils.onSuccess(callback, null);
                } else {
                    // The list holds the VoIP item (state 0) then the meeting item (state 1), each
                    // only if its sound exists, so it may be empty.
                    List<ToggleItem> result = new LinkedList<>();
                    MoziSoundModel voipSound = SoundManager.INSTANCE.getSound(true);
                    if (voipSound != null) {
                        ToggleItem item = new ToggleItem();
                        item.state = 0;
                        item.title = StringResolver.getString(AppResources4.StringRes.dt_conf_ringtone_voip);
                        item.subtitle = StringResolver.getString(AppResources4.StringRes.dt_conf_ringtone_voip_detail);
                        item.iconUrl = sound.getFunctionDetail().decoratorText;
                        // actionUrl carries the label shown for the sound: the default-ringtone
                        // text, or the sound's own name.
                        if (SoundManager.INSTANCE.isDefaultSound(voipSound)) {
                            item.actionUrl = StringResolver.getString(ResourceIds4.StringRes.dt_conf_ringtone_default);
                        } else {
                            item.actionUrl = voipSound.soundName;
                        }
                        result.add(item);
                    }
                    MoziSoundModel meetingSound = SoundManager.INSTANCE.getSound(false);
                    if (meetingSound != null) {
                        ToggleItem item = new ToggleItem();
                        item.state = 1;
                        item.title = StringResolver.getString(AppResources4.StringRes.dt_conf_ringtone_meeting);
                        item.subtitle = StringResolver.getString(AppResources4.StringRes.dt_conf_ringtone_meeting_detail);
                        item.iconUrl = sound.getFunctionDetail().decoratorText;
                        if (SoundManager.INSTANCE.isDefaultSound(meetingSound)) {
                            item.actionUrl = StringResolver.getString(ResourceIds4.StringRes.dt_conf_ringtone_default);
                        } else {
                            item.actionUrl = meetingSound.soundName;
                        }
                        result.add(item);
                    }
                    CallbackUtils.onSuccess(callback, result);
                }
            }

            @Override
            public void onFailure(CallResult result) {
                // A failure passes the result's code text and message to the callback.
                CallbackUtils.onException(callback, result.getCodeText(), result.getMessage());
            }
        });
    }

    @Override
    public void navToRingtoneSettings(Context context, ToggleItem tab) {
        // state 0 opens the VoIP ringtone page (talk_or_conf true); any other state opens the
        // meeting one.
        boolean voipOrMeeting = tab.state == 0;
        Intent intent = new Intent(context, TeleRingtoneSettingsActivity.class);
        intent.putExtra("talk_or_conf", voipOrMeeting);
        context.startActivity(intent);
    }

    @Override
    public void setStartUpTime(String startUpTime) {
        // The value is passed to the parent and also kept here for getStartUpTime.
        super.setStartUpTime(startUpTime);
        mStartUpTime = startUpTime;
    }

    @Override
    public String getStartUpTime() {
        return mStartUpTime;
    }

    @Override
    public String getTelConfHomePageUri() {
        // The same page navToBusiConfHome opens.
        return "https://qr.example/page/businessConference";
    }

    @Override
    public String getTelConfRecordPageUri() {
        // The same page navToConfHomePage opens.
        return "https://qr.example/page/confenencelist";
    }

    @Override
    public boolean isShowDingCardNotice() {
        // Always false and true, with no lookup.
        return false;
    }

    @Override
    public boolean showCollaborativeEntry() {
        return true;
    }

    @Override
    public void showConfIntroDialogIfNeeded(Activity activity, boolean createConf) {
        //empty impl
    }

    @Deprecated
    @Override
    public void takeVideoConfGroupPhoto() {
        //empty impl
    }

    // 将受检异常原样抛出，不做包装
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, and the cast is not checked at run
        // time, so the original throwable leaves unchanged without being declared.
        throw (T) thrown;
    }
}
