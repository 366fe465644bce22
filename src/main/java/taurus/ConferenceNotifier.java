/*
 * Turns conference push events and instant-message changes into conference state, screen launches
 * and status-bar notifications for phone, VoIP and video conferences. One lazily created instance
 * builds an anonymous listener per push event type in its constructor. registerListeners attaches
 * them to ConfSdk and to the IM message service, and unregisterListeners detaches them but keeps
 * the references. Push handlers write state into ConferenceManager and the video state holders,
 * then call showNotification or dismissNotification, which share the fixed notification id 2000.
 * The create*Intent methods build the PendingIntents that showNotification and buildNotification
 * attach, and ConfRecordListener observers receive call records derived from conference messages
 * that are added or removed.
 */
package taurus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.teleconf.activities.TeleConfRunningActivity;
import com.alibaba.android.teleconf.activities.TeleConfWaitingActivity;
import com.alibaba.android.teleconf.activities.TeleVideoControllerConfActivity;
import com.alibaba.android.teleconf.activities.TeleVideoControllerConfActivity;
import com.alibaba.android.teleconf.activities.TeleVoipConfRunningActivity;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.VideoConfHoldDataCache;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.sdk.idl.model.ActivityTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.BigShowModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.MemberChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatStatusChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.objects.BigShowObject;
import com.alibaba.android.teleconf.sdk.objects.ConfMemberInfoObject;
import com.alibaba.android.teleconf.service.ConfNotificationService;
import com.alibaba.android.teleconf.service.ListenPhoneService;
import com.alibaba.android.teleconf.service.VoIPCallActionReceiver;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.PendingIntentUtils;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles conference push events and the conference notifications.
 */
public class ConferenceNotifier {
    /**
     * Only handle following notify id for VOIP conference & calling now
     */
    public static final int ID_VOIP_CALL_WAITING = 166923;
    /**
     * Ids are consecutive offsets from ID_VOIP_CALL_WAITING, so ID_VOIP_CONF_RUNNING is 166924;
     * buildNotification maps each of the four VoIP and video ids to its own content intent and
     * title.
     */
    public static final int ID_VOIP_CONF_RUNNING = ID_VOIP_CALL_WAITING + 1;
    /**
     * General video conference ids
     */
    public static final int ID_VIDEO_CONF_POWERFUL = ID_VOIP_CALL_WAITING + 2;
    /**
     * Both video ids get the video small icon in buildNotification and differ only in the activity
     * their content intent opens (166925 for powerful, 166926 for controller).
     */
    public static final int ID_VIDEO_CONF_CONTROLLER = ID_VOIP_CALL_WAITING + 3;

    /**
     * Other notification ids
     */
    public static final int ID_RESERVED_E = ID_VOIP_CALL_WAITING + 4;
    /**
     * These are offsets from ID_RESERVED_E, which is 166927, giving 166932, 166934 and 166935, so
     * they stay clear of the four ids above.
     */
    public static final int ID_RESERVED_F = ID_RESERVED_E + 5;
    public static final int ID_RESERVED_G = ID_RESERVED_E + 7;
    public static final int ID_RESERVED_H = ID_RESERVED_E + 8;

    /**
     * Matches the value of Context.NOTIFICATION_SERVICE; it is used both for getSystemService and
     * as the key passed to lockNotification and unlockNotification.
     */
    private static final String NOTIFICATION_SERVICE_NAME = "notification";

    /**
     * ARGB colour passed to setLights with the on and off durations below; showNotification and
     * buildNotification use the same three values.
     */
    private static final int LIGHT_COLOR = 0xff0000ff;
    private static final int LIGHT_ON_MS = 1000;
    private static final int LIGHT_OFF_MS = 1000;
    /**
     * Window in milliseconds: the feedback page opens only when the push's end time, converted
     * from seconds to milliseconds, lies within 60 seconds of the device clock in either
     * direction.
     */
    private static final int SCORE_WINDOW_MS = 60 * 1000;
    private static final String LOG_TAG = ConferenceNotifier.class.getSimpleName();
    /**
     * getInstance creates this on its first call, and every later call returns it unchanged, so
     * the context given first decides the application context for the process.
     */
    private static ConferenceNotifier instance = null;
    /**
     * Evaluated once per instance at construction, from the global app context's package name and
     * a raw resource id, to form the android.resource URI played for incoming-conference
     * notifications.
     */
    private final Uri SOUND_URI = Uri.parse("android.resource://" + AppContextHolder.getInstance().getContext().getPackageName() + "/" + ResourceIds4.RawRes.general);

    /**
     * Observers of conference records. Because this is a HashSet, adding the same listener twice
     * keeps one entry, and each observer is notified once per batch.
     */
    private Set<ConfRecordListener> listeners = new HashSet<ConfRecordListener>();
    /**
     * Guards registerListeners and unregisterListeners so the push listeners are attached only
     * once and are removed only after they were attached.
     */
    private boolean registered = false;
    private Context context;
    private NotificationManager notificationManager;
    private CloudSettingStore confHelper;

    /**
     * All of these listeners are created once in the constructor; unregisterListeners removes them
     * from their sources and keeps them for a later registerListeners.
     */
    private ListenerRegistry.BundleListener confChangedListener;
    private ListenerRegistry.BundleListener memberChangedListener;
    private ListenerRegistry.BundleListener chatStatusListener;
    private ListenerRegistry.BundleListener callInfoListener;
    private ListenerRegistry.BundleListener videoInviteListener;
    private ListenerRegistry.BundleListener bizCallListener;
    private ListenerRegistry.BundleListener bigShowListener;
    private MessageListener messageListener;



    /**
     * With a null context the constructor returns at once, leaving context, notificationManager
     * and every listener null; the service start and stop methods and cancelOngoingNotification
     * check for this and return early.
     */
    private ConferenceNotifier(Context context) {
        if (context == null) {
            return;
        }

        // Holding the application context rather than the caller's keeps this process-wide
        // instance from referencing a short-lived activity.
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE_NAME);
        this.confHelper = new CloudSettingHelper();

        // Handles conference begin and end pushes. A begin push records the caller, fills
        // ConferenceManager and launches the conference screen. An end push clears the state and
        // the notification when it concerns the current conference or when no conference is
        // ongoing.
        confChangedListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                // Accepts only event types 2000 and 2005 that carry a ConfChangedModel; since &&
                // binds tighter than ||, the condition reads as null, OR neither type, OR the
                // wrong payload.
                if (bundleEvent == null || (bundleEvent.type != 2000) && (bundleEvent.type != 2005)
                        || !(bundleEvent.data instanceof ConfChangedModel)) {
                    Logger3.log("tele_conf", LOG_TAG, "Note invalid msg");
                    return;
                }

                ConfChangedModel confChangedModel = (ConfChangedModel)bundleEvent.data;
                // fromModel copies the model into a local ConfChanged whose fields the rest of
                // this handler and its async callback read.
                ConfChanged confChanged = new ConfChanged();
                confChanged.fromModel(confChangedModel);
                // A missing action or a confType of exactly 2 drops the push; a null confType
                // passes, and the event type then decides the type below.
                if (TextUtils.isEmpty(confChanged.action) || (confChanged.confType != null && confChanged.confType == 2)) {
                    Logger3.log("tele_conf", LOG_TAG, StringUtils2.join(new String[]{"Note conf invalid action/type ", String.valueOf(confChanged.confType)}));
                    return;
                }

                // Default conference type taken from the event: 2005 gives 1 and 2000 gives 0. A
                // non-null confType in the payload overrides it inside the profile callback.
                int confType = bundleEvent.type == 2005 ? 1 : 0;
                // Builds one log line with every field of the push before branching, so both begin
                // and end pushes are logged the same way.
                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                ddStringBuilder.append("CONF_PUSH_CONF_CHANGED Push,");
                ddStringBuilder.append("confType " + confType + ",");
                ddStringBuilder.append("confId " + confChanged.conferenceId + ",");
                ddStringBuilder.append("action " + confChanged.action + ",");
                ddStringBuilder.append("cause " + confChanged.cause + ",");
                ddStringBuilder.append("caller " + confChanged.callerId + ",");
                ddStringBuilder.append("duration " + confChanged.duration + ",");
                ddStringBuilder.append("time " + confChanged.time);
                Logger3.log("tele_conf", LOG_TAG, ddStringBuilder.toString());
                if ("begin-conference".equals(confChanged.action)) {
                    // Adds the caller to commonly used contacts, stamped with the current time,
                    // unless the push has no caller or names the current user.
                    if (confChanged.callerId != null && confChanged.callerId != ContactUtils.getCurrentUid2()) {
                        ContactUtils.addToCommonlyContact2(ConferenceNotifier.this.context, confChanged.callerId, "common_contact_tele", System.currentTimeMillis());
                    }

                    // Check outgoing & ongoing first
                    if (ConferenceManager.getInstance().isConfOnGoing()) {
                        Logger3.log("tele_conf", LOG_TAG, "Conference is Ongoing now, return");
                        return;
                    }

                    // Set first
                    ConferenceManager.getInstance().setFlagFive(false);

                    // Broadcast APP state action
                    TeleConfTools.sendConfIncomingBroadcast(ConferenceNotifier.this.context, 10000);

                    // The caller's profile is resolved asynchronously, and all conference setup
                    // happens in onDataReceived, so a failed lookup only logs. callerId is unboxed
                    // here, so a begin push must carry a caller id. By this point flag five has
                    // already been cleared and the incoming broadcast sent.
                    ContactUtils.getUserProfileInMerge2(confChanged.callerId.longValue(), new DataCallback<UserProfileObject>() {
                        @Override
                        public void onDataReceived(UserProfileObject data) {
                            // A null profile skips the whole setup without logging, leaving
                            // ConferenceManager as it was before the push.
                            if (data != null) {
                                Logger3.log("tele_conf", LOG_TAG, "ACTION_BEGIN_CONFERENCE success");
                                // Prefers the alias derived from the fetched profile and falls
                                // back to the caller name carried in the push when that alias is
                                // empty.
                                String alias = confChanged.callerNick;
                                String newAlias = ContactUtils.getAlias2(data);
                                if (!TextUtils.isEmpty(newAlias)) {
                                    alias = newAlias;
                                }

                                // Notify notification center for new comming conference
                                if (data.uid != ContactUtils.getCurrentUid2()) {
                                    // The incoming notification is raised only when someone else
                                    // started the conference; its text uses the push's callerName,
                                    // not the resolved alias.
                                    String notificationText = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.comming_tele_conf, confChanged.callerNick);
                                    // STATUS_INCOMING makes showNotification add vibration and
                                    // sound according to the user's preferences.
                                    ConferenceNotifier.this.showNotification(notificationText, ConferenceConstants.STATUS_INCOMING);
                                }

                                // Launch conference activity & initialize status
                                ConferenceManager.getInstance().setConfCallerId(data.uid);
                                // Host id and conference id are overwritten only when the push
                                // carries them, so values already stored in ConferenceManager
                                // survive otherwise.
                                if (confChanged.hostess != null) {
                                    ConferenceManager.getInstance().setConfHostId(confChanged.hostess);
                                }
                                if (confChanged.conferenceId != null) {
                                    ConferenceManager.getInstance().setConfId(confChanged.conferenceId);
                                }
                                ConferenceManager.getInstance().setConfCallerNick(alias);
                                ConferenceManager.getInstance().setConfCallerMediaId(data.avatarMediaId);
                                if (confChanged.duration != null) {
                                    // The push gives the duration in seconds while
                                    // ConferenceManager stores milliseconds; for example, 30
                                    // becomes 30000.
                                    ConferenceManager.getInstance().setConfDuration(confChanged.duration * 1000);
                                }
                                // The type from the payload wins over the event-derived default;
                                // for example, event 2005 with confType 0 stores 0.
                                int finalConfType = confType;
                                if (confChanged.confType != null) {
                                    finalConfType = confChanged.confType.intValue();
                                }
                                ConferenceManager.getInstance().setConfType(finalConfType);
                                // Begin time defaults to the device clock in milliseconds. For
                                // types 0 and 2, the push time times 1000 replaces it only when
                                // the raw push time is larger than that clock value. For every
                                // other type, the push time times 1000 is always used; for
                                // example, a time of 5 becomes 5000.
                                long beginTime = System.currentTimeMillis();
                                if (finalConfType == 0 || 2 == finalConfType) {
                                    // use local device time.
                                    if (confChanged.time > beginTime) {
                                        beginTime = confChanged.time * 1000;
                                    }
                                } else {
                                    beginTime = confChanged.time * 1000;
                                }
                                ConferenceManager.getInstance().setBeginTime(beginTime);

                                // Status, theme, SMS content and flag three are all set before the
                                // screen is launched, so the launched activity finds a fully
                                // populated ConferenceManager.
                                ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ONGOING);
                                ConferenceManager.getInstance().setConfTheme(confChanged.title);
                                ConferenceManager.getInstance().setSmsContent(confChanged.smsContent);
                                ConferenceManager.getInstance().setFlagThree(true);

                                // When the current user is the caller, activity status of type
                                // TYPE_CONF_2_8_0 is also pulled from TeleConfManager.
                                if (data.uid == ContactUtils.getCurrentUid2()) {
                                    TeleConfManager.getInstance().pullActivityStatus(ActivityTypeEnum.TYPE_CONF_2_8_0);
                                }

                                // Fully launch conference activity
                                Bundle bundle = new Bundle();
                                // The bundle hands CallLauncher.goToConference the resolved type,
                                // an empty next title and the caller uid, with isFromService set
                                // to false.
                                bundle.putBoolean("isFromService", false);
                                bundle.putInt("conf_type", finalConfType);
                                bundle.putString("conf_next_title", "");
                                bundle.putLong("conf_caller_id", data.uid);
                                CallLauncher.goToConference(ConferenceNotifier.this.context, null, bundle);
                            }
                        }

                        // Lookup failures are only logged; nothing from this push reaches
                        // ConferenceManager, apart from flag five that was cleared earlier.
                        @Override
                        public void onException(String code, String reason) {
                            Logger3.log("tele_conf", LOG_TAG, "ACTION_BEGIN_CONFERENCE exp " + code + "," + reason);
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }
                    });
                } else if ("end-conference".equals(confChanged.action)) {
                    // While a conference is ongoing, an end push for a different id is ignored and
                    // one for the same id shows a toast before the reset. When nothing is ongoing,
                    // the reset runs whatever the id.
                    if (ConferenceManager.getInstance().isConfOnGoing()) {
                        // confId is unboxed here, so an end push that arrives during an ongoing
                        // conference must carry an id.
                        if (ConferenceManager.getInstance().getConfId() != confChanged.conferenceId.longValue()) {
                            return;
                        }

                        ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_already_terminated);
                    }

                    // Reset all conference flags.
                    Logger3.log("tele_conf", LOG_TAG, "ACTION_END_CONFERENCE reset");
                    // Teardown order: cancel the notification, mark the status ended, hide the
                    // floating window, reset the manager, then broadcast. The member-removal path
                    // repeats this same sequence.
                    ConferenceNotifier.this.dismissNotification();
                    ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                    ConfFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
                    ConferenceManager.getInstance().reset2();

                    // Broadcast APP state action.
                    TeleConfTools.sendConfEndingBroadcast(null, 10000);
                }
            }
        };

        // Reacts only when the current user is removed from the current conference; every other
        // member change is just logged.
        memberChangedListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                // Accepts event types 2001 and 2007 whose payload is a MemberChangedModel.
                if (bundleEvent == null || (bundleEvent.type != 2001 && bundleEvent.type != 2007)
                        || !(bundleEvent.data instanceof MemberChangedModel)) {
                    Logger3.log("tele_conf", LOG_TAG, "Note invalid msg");
                    return;
                }

                MemberChangedModel memberChangedModel = (MemberChangedModel) bundleEvent.data;
                MemberChanged memberChanged = new MemberChanged();
                memberChanged.fromModel(memberChangedModel);
                // Drops pushes that lack an action or a member, or that have confType 2, using the
                // same type rule as the conference listener.
                if (TextUtils.isEmpty(memberChanged.action) || memberChanged.member == null || (memberChanged.confType != null && memberChanged.confType.intValue() == 2)) {
                    Logger3.log("tele_conf", LOG_TAG, StringUtils2.join(new String[]{"Note conf invalid action/type ", String.valueOf(memberChanged.confType)}));
                    return;
                }

                // The raw model's conferenceId is compared with the current conference id through
                // equals, so a push for any other conference is logged and ignored.
                if (!memberChangedModel.conferenceId.equals(ConferenceManager.getInstance().getConfId())) {
                    Logger3.log("tele_conf", LOG_TAG, "Receive CONF_PUSH_MEMBER_CHANGED Push, ERROR, not my conference, id " + memberChangedModel.conferenceId);
                    return;
                }

                ConfMemberInfoObject memberInfo = memberChanged.member;
                String action = memberChanged.action;
                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                ddStringBuilder.append("CONF_PUSH_MEMBER_CHANGED Push,");
                ddStringBuilder.append("confId " + memberChanged.conferenceId + ",");
                ddStringBuilder.append("action " + action + ",");
                ddStringBuilder.append("cause " + memberChanged.cause + ",");
                ddStringBuilder.append("text " + memberChanged.text + ",");
                ddStringBuilder.append("member uid " + memberInfo.uid + ",");
                ddStringBuilder.append("member status " + memberInfo.status);
                Logger3.log("tele_conf", LOG_TAG, ddStringBuilder.toString());

                // Check member removed, reset all
                if (action.equals("remove-member") && memberInfo.uid == ContactUtils.getCurrentUid2()) {
                    // Runs the same teardown as an end-conference push, but only when the removed
                    // member is this device's user.
                    ConferenceNotifier.this.dismissNotification();
                    ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                    ConfFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
                    ConferenceManager.getInstance().reset2();
                    TeleConfTools.sendConfEndingBroadcast(null, 10000);
                }
            }
        };

        // Opens the call-quality feedback page after a caller-bye push that asks for the score
        // view, provided the call ended within SCORE_WINDOW_MS of the device clock.
        chatStatusListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                if (bundleEvent == null || bundleEvent.type != 2004) {
                    return;
                }

                if (!(bundleEvent.data instanceof TeleChatStatusChangedModel)) {
                    return;
                }

                final TeleChatStatusChangedModel chatStatusModel = (TeleChatStatusChangedModel)bundleEvent.data;
                final String action = chatStatusModel.action;
                final String uuid = chatStatusModel.uuid;
                // Both action and uuid are required; the uuid is later handed to the feedback page
                // as its message extra.
                if (TextUtils.isEmpty(action) || TextUtils.isEmpty(uuid)) {
                    return;
                }

                // A missing score count or average defaults to 0 or 0.0, and both are captured as
                // finals for the intent rewriter.
                final int countForIntent = chatStatusModel.scoreCnt != null ? chatStatusModel.scoreCnt.intValue() : 0;
                final float averageForIntent = chatStatusModel.avgScore != null ? chatStatusModel.avgScore.floatValue() : 0.0f;
                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                ddStringBuilder.append("CONF_PUSH_STATUS_CHANGED Push,");
                ddStringBuilder.append("action ");
                ddStringBuilder.append(action);
                ddStringBuilder.append(",");
                ddStringBuilder.append("uuid ");
                ddStringBuilder.append(uuid);
                Logger3.log("tele_conf", LOG_TAG, ddStringBuilder.toString());

                // showScoreView must be present and true; a null endTime skips both the page
                // launch and the time log.
                if (action.equals("caller-bye") && chatStatusModel.showScoreView != null && chatStatusModel.showScoreView.booleanValue()) {
                    long local = System.currentTimeMillis();
                    if (chatStatusModel.endTime != null) {
                        // endTime is in seconds. Example: a device time of 100000 ms and an
                        // endTime of 70 give |100000 - 70000| = 30000, which is under 60000, so
                        // the page opens; an endTime of 30 gives 70000, so it does not.
                        if (SCORE_WINDOW_MS > Math.abs(local - chatStatusModel.endTime.longValue() * 1000)) {
                            // Launch score activity.
                            MainThreadHandler3.getHandler().post(new Runnable() {
                                // The navigation is posted to the main-thread handler, and the
                                // rewriter below adjusts the intent before it starts.
                                @Override
                                public void run() {
                                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(ConferenceNotifier.this.context).to("https://qr.app.example/conference/feedback.html", new IntentRewriter() {
                                        @Override
                                        public Intent onIntentRewrite(Intent intent) {
                                            // NEW_TASK is needed because the navigation starts
                                            // from the application context rather than an
                                            // activity; SINGLE_TOP reuses the page when it is
                                            // already on top.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("message", uuid);
                                            intent.putExtra("conf_quality_count", countForIntent);
                                            intent.putExtra("conf_quality_average", averageForIntent);
                                            return intent;
                                        }
                                    });
                                }
                            });
                        }

                        // Both clock values are logged whether or not the page was shown, so the
                        // window comparison can be checked from the log.
                        String logTime = DateTextFormatter.getClockWithSeconds(local);
                        String endTime = DateTextFormatter.getClockWithSeconds(chatStatusModel.endTime.longValue() * 1000);
                        Logger3.log("tele_conf", LOG_TAG, "Show score,Time " + logTime + "-" + endTime);
                    }
                }
            }
        };

        // Handles event 2011. In the foreground the caller card is shown at once; otherwise it is
        // cached in ConfAutoAnswer and the phone-listening service is started so the card can
        // appear later.
        callInfoListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                if (bundleEvent == null || bundleEvent.type != 2011) {
                    return;
                }

                if (!(bundleEvent.data instanceof CallInfoModel)) {
                    return;
                }

                CallInfoModel callInfoModel = (CallInfoModel) bundleEvent.data;
                if (callInfoModel == null) {
                    return;
                }

                CallInfo callInfo = new CallInfo();
                callInfo.fromModel(callInfoModel);
                long uid = callInfo.uid;
                // Logs only whether the uid is positive, never the uid itself.
                Logger3.log("tele_conf", LOG_TAG, StringUtils2.join(new String[]{"Push card: ", uid > 0 ? "valid user" : "invalid user"}));
                if (ActivityUtils.isAppForeground(ConferenceNotifier.this.context)) {
                    // Show and move on
                    ConfAutoAnswer.getInstance().showContactCard(callInfo);
                } else {
                    // Cache it for later use.
                    ConfAutoAnswer.getInstance().setCardInfo(callInfo, true);

                    // Start listen phone service.
                    if (!ListenPhoneService.isRunning()) {
                        // The service is started only when ListenPhoneService.isRunning reports
                        // that it is not already running.
                        Logger3.log("tele_conf", LOG_TAG, "Start service for card showing");
                        ConfAutoAnswer.getInstance().startListenPhoneService();
                    }
                }
            }
        };

        // Passes every event to handleVideoInvitePush, which filters for 2430 on its own, and
        // passes 2431 events to handleVideoStatusPush; this listener is attached only when video
        // conference push is enabled.
        videoInviteListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                ConferenceNotifier.this.handleVideoInvitePush(bundleEvent);

                if (bundleEvent != null && bundleEvent.type == 2431) {
                    ConferenceNotifier.this.handleVideoStatusPush(bundleEvent);
                }
            }

        };

        // Event 2020 with a BizCallNumModel forces a refresh of all biz number infos and of the
        // preferred one; the payload's contents are never read.
        bizCallListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                if (bundleEvent == null || bundleEvent.type != 2020) {
                    return;
                }

                if (!(bundleEvent.data instanceof BizCallNumModel)) {
                    return;
                }

                Logger3.log("tele_conf", LOG_TAG, "Update biz info because push force");
                TeleConfManager.getInstance().updateAllBizNumInfos(true, null);
                TeleConfManager.getInstance().updatePreferBizNumInfo(true, null);
            }
        };

        // Event 2012 converts its BigShowModel into a BigShowObject and hands it to
        // BigShowLauncher together with the application context.
        bigShowListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                if (bundleEvent == null || bundleEvent.type != 2012) {
                    return;
                }

                if (!(bundleEvent.data instanceof BigShowModel)) {
                    return;
                }

                Logger3.log("tele_conf", LOG_TAG, "start bigshow");
                BigShowModel bigShowModel = (BigShowModel) bundleEvent.data;
                BigShowLauncher.show(ConferenceNotifier.this.context, BigShowObject.fromIDLModel(bigShowModel));
            }
        };

        // Filters IM messages down to those in conference conversations. Additions are recorded in
        // statistics, may trigger a missed-call alarm and are passed to record observers; removals
        // only reach observers; changes are ignored.
        messageListener = new MessageListener() {
            @Override
            public void onAdded(final List<Message> messages, MessageListener.DataType dataType) {
                // A null or empty batch returns at once.
                if (messages == null || messages.isEmpty()) {
                    return;
                }

                // Null messages and messages without a conversation are skipped; conversationId
                // only holds the most recently checked id.
                final List<Message> newMessages = new ArrayList<Message>();
                String conversationId = null;
                for (Message m : messages) {
                    if (m == null || m.conversation() == null) {
                        continue;
                    }

                    conversationId = m.conversation().conversationId();
                    if (TelConfInterface.getInterfaceImpl().isConfConversation(conversationId)) {
                        newMessages.add(m);
                    }
                }

                if (!newMessages.isEmpty()) {
                    // record the call statistics
                    final List<ConfRecordItem> records = TeleConfHelper.convertToConfRecords(newMessages);
                    TeleConfStatistics.getInstance().recordCallRecords(records);

                    // The missed-call alarm requires the lockscreen notification feature flag,
                    // screen notification enabled in ConfAutoAnswer, and at least one converted
                    // record.
                    if (ConferenceFeatureFlags.isConfLockscreenNotificationEnable()) {
                        if (ConfAutoAnswer.getInstance().isScreenNotification() && records != null && !records.isEmpty()) {
                            // first missed voip call
                            ConfRecordItem rItem = null;
                            // Only the first missed VoIP call record in a batch is used; later
                            // missed calls in the same batch get no alarm of their own.
                            for (ConfRecordItem record : records) {
                                if (record != null && record.isMissedVoIPCall()) {
                                    rItem = record;
                                    break;
                                }
                            }

                            if (rItem != null) {
                                final ConfRecordItem finalRItem = rItem;
                                // Runs 2500 ms later on the main-thread handler, with the chosen
                                // record captured as final for the runnable.
                                MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Check if local screen is ok
                                        boolean inWhiteList = TeleConfHelper.isBusyCheckPassed();
                                        boolean allowed = TeleConfHelper.isCallAllowed();
                                        // The alarm opens when the call is allowed or when the
                                        // busy check fails. For example, allowed=false with
                                        // inWhiteList=true shows nothing, while allowed=false with
                                        // inWhiteList=false shows the alarm.
                                        if (allowed || !inWhiteList) {
                                            Logger3.log("tele_conf", LOG_TAG, "Show alarm activity");
                                            CallLauncher.goToCallAlarm(ConferenceNotifier.this.context, finalRItem, null);
                                        }

                                        // Both flags are logged whatever the outcome, so the
                                        // decision can be traced.
                                        Logger3.log("tele_conf", LOG_TAG, StringUtils2.join(new String[]{"Screen state: ", String.valueOf(allowed), ",", String.valueOf(inWhiteList)}));
                                    }
                                }, 2500);
                            }
                        }
                    }

                    // notify the observer
                    notifyMessagesAdded(newMessages);
                }
            }

            @Override
            public void onChanged(List<Message> messages) {
                // do nothing
            }

            // Applies the same conference-conversation filter as onAdded, with no statistics or
            // alarm, and notifies observers only when at least one message is left.
            @Override
            public void onRemoved(List<Message> messages) {
                if (messages == null || messages.isEmpty()) {
                    return;
                }

                List<Message> newMessages = new ArrayList<Message>();
                String conversationId = null;
                for (Message m : messages) {
                    if (m == null || m.conversation() == null) {
                        continue;
                    }

                    conversationId = m.conversation().conversationId();
                    if (TelConfInterface.getInterfaceImpl().isConfConversation(conversationId)) {
                        newMessages.add(m);
                    }
                }

                if (!newMessages.isEmpty()) {
                    notifyMessagesRemoved(newMessages);
                }
            }
        };
    }

    /**
     * The first call creates the instance with the given context, and later calls ignore their
     * argument. An instance created with a null context is kept and keeps no context.
     */
    public static ConferenceNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ConferenceNotifier(context);
        }

        return instance;
    }

    /**
     * Clears a held video conference when event 2431 reports status 2 from the peer of the held
     * room. The run-holder floating window must be showing, and the holder must be in a biz-type-1
     * conference with the same id.
     */
    private void handleVideoStatusPush(ListenerRegistry.BundleEvent bundleEvent) {
        if (bundleEvent == null || bundleEvent.type != 2431) {
            return;
        }

        if (!(bundleEvent.data instanceof VideoConferenceStatusModel)) {
            return;
        }

        VideoConferenceStatusModel videoConferenceStatusModel = (VideoConferenceStatusModel) bundleEvent.data;
        // status is unboxed, so a status push must carry one; any value other than 2, or a hidden
        // run-holder window, ends the handling here.
        if (videoConferenceStatusModel.status.intValue() != 2 || !VideoFloatingManager.getInstance().isVideoFloatingShown(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_HOLDER)) {
            return;
        }

        VideoConfRoomInfoObject holdObject = VideoConfStateHolder.getInstance().getRoomInfo();
        // Every check must pass; the push uid is unboxed and compared with LongParser.parse of the
        // room's getBizExtInfo, so a different sender leaves the held conference alone.
        if (!VideoConfStateHolder.getInstance().isInConference() || holdObject == null || holdObject.getConferenceId() == null || holdObject.getBizType() != 1 ||
                !holdObject.getConferenceId().equals(videoConferenceStatusModel.conferenceId) || videoConferenceStatusModel.uid.longValue() != LongParser.parse(holdObject.getBizExtInfo())) {
            return;
        }

        // Clearing order: an empty VideoConfHoldDataCache replaces the cached controller info,
        // then the floating window is hidden and the state holder is reset. The end branch of
        // handleVideoInvitePush does the same.
        HoldCacheStore.put("conf_video_controler_info", new VideoConfHoldDataCache());
        VideoFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_HOLDER);
        VideoConfStateHolder.getInstance().reset();
    }

    /**
     * Hands a fresh ConfInitTask to ConfSdk.init, which runs only the first task it is given: it
     * builds the conference push and sync handlers once.
     */
    public void registerDefaultListener() {
        ConfSdk.getInstance().init(new ConfInitTask());
    }

    /**
     * Attaches the push listeners to ConfSdk and the message listener to the IM message service.
     * The video invite listener is attached only when ConfSettings2 enables video push at the time
     * of this call.
     */
    public void registerListeners() {
        if (registered) {
            return;
        }

        ConfSdk.getInstance().addListener(confChangedListener);
        ConfSdk.getInstance().addListener(memberChangedListener);
        ConfSdk.getInstance().addListener(callInfoListener);
        ConfSdk.getInstance().addListener(chatStatusListener);
        if (ConfSettings2.isLegacyVideoConfEnabled()) {
            ConfSdk.getInstance().addListener(videoInviteListener);
        }
        ConfSdk.getInstance().addListener(bizCallListener);
        ConfSdk.getInstance().addListener(bigShowListener);
        IMEngine.getIMService(MessageService.class).addMessageListener(messageListener);
        registered = true;
    }

    /**
     * registered is cleared first. Every listener is removed, including the video one even when it
     * was never added, and the fields are kept, since only the constructor creates them.
     */
    public void unregisterListeners() {
        if (!registered) {
            return;
        }

        registered = false;
        ConfSdk.getInstance().removeListener(confChangedListener);
        ConfSdk.getInstance().removeListener(memberChangedListener);
        ConfSdk.getInstance().removeListener(callInfoListener);
        ConfSdk.getInstance().removeListener(chatStatusListener);
        ConfSdk.getInstance().removeListener(videoInviteListener);
        ConfSdk.getInstance().removeListener(bizCallListener);
        ConfSdk.getInstance().removeListener(bigShowListener);
        IMEngine.getIMService(MessageService.class).removeMessageListener(messageListener);
    }

    /**
     * Observers stay in the set until removeListener is called; nothing here removes them on its
     * own.
     */
    public void addListener(ConfRecordListener l) {
        listeners.add(l);
    }

    public void removeListener(ConfRecordListener l) {
        listeners.remove(l);
    }

    /**
     * The messages are converted anew for each observer, so every observer gets its own record
     * list; with no observers, nothing is converted.
     */
    private void notifyMessagesAdded(List<Message> messages) {
        for (ConfRecordListener l : listeners) {
            List<ConfRecordItem> records = TeleConfHelper.convertToConfRecords(messages);
            l.onRecordsLoaded(records);
        }
    }

    /**
     * Removed messages are reported through onRecordsUpdated, converted the same way as additions.
     */
    private void notifyMessagesRemoved(List<Message> messages) {
        for (ConfRecordListener l : listeners) {
            List<ConfRecordItem> records = TeleConfHelper.convertToConfRecords(messages);
            l.onRecordsUpdated(records);
        }
    }

    /**
     * Handle video conference invitation push.
     */
    private void handleVideoInvitePush(ListenerRegistry.BundleEvent bundleEvent) {
        // Callers may pass any event; only event 2430 whose payload is a VideoConferenceInfoModel
        // is handled.
        if (bundleEvent == null || bundleEvent.type != 2430) {
            return;
        }

        if (!(bundleEvent.data instanceof VideoConferenceInfoModel)) {
            return;
        }

        VideoConferenceInfoModel videoConferenceInfoModel = (VideoConferenceInfoModel) bundleEvent.data;
        // Action 103 ends a held video conference. If the holder is in a biz-type-1 conference
        // with the same id, its cache, floating window and state are cleared; the method returns
        // in either case.
        if (videoConferenceInfoModel.action != null && videoConferenceInfoModel.action.intValue() == 103) {
            Logger3.log("tele_video_h", LOG_TAG, "TeleConfConsts.CONF_ACTION_END for video conf push");

            VideoConfRoomInfoObject holdObject = VideoConfStateHolder.getInstance().getRoomInfo();
            if (VideoConfStateHolder.getInstance().isInConference() &&
                    holdObject != null && holdObject.getConferenceId() != null &&
                    holdObject.getBizType() == 1 &&
                    holdObject.getConferenceId().equals(videoConferenceInfoModel.conferenceId)) {
                HoldCacheStore.put("conf_video_controler_info", new VideoConfHoldDataCache());
                VideoFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_HOLDER);
                VideoConfStateHolder.getInstance().reset();
            }
            return;
        }

        // Return if not valid
        if (videoConferenceInfoModel.action == null || (videoConferenceInfoModel.action.intValue() != 100 && videoConferenceInfoModel.action.intValue() != 101)) {
            // Only actions 100 and 101 go on to the invite; a null action or any other value is
            // dropped after this log.
            Logger3.log("tele_video_h", LOG_TAG, "Invalid action for video conf push");
            return;
        }

        // Check call & conf run for me
        boolean inCall = (FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_live_call_busy_enable")
                && TeleConfHelper.isCallActive());
        // The device counts as busy if any of these holds: a running video, phone or VoIP
        // conference; an active TeleConfMoziHelper session; a locked screen; an active call while
        // f_conf_live_call_busy_enable is open; or a ConfRoomState call. A busy invite gets a
        // status reply instead of being shown.
        if (VideoConfStateHolder.getInstance().isInConference() || ConferenceState.getInstance().isRunning() ||
				ConferenceManager.getInstance().isConfOnGoing() || ConferenceInfo2.getInstance().isConfOnGoing()
				|| TeleConfMoziHelper.hasActiveSession() || ActivityUtils.isScreenLocked(null)
                || (inCall) || ConfRoomState.getInstance().isInCall()) {
            DDStringBuilder ddStringBuilder = new DDStringBuilder();
            ddStringBuilder.append("Room :");
            ddStringBuilder.append(videoConferenceInfoModel.conferenceId);
            ddStringBuilder.append(",video/call/conf run;");
            Logger3.log("tele_video_h", LOG_TAG, ddStringBuilder.toString());

            // Reply busy
            VideoConferenceStatusModel videoConferenceStatusModel = new VideoConferenceStatusModel();
            // The busy reply carries the invited conference id and the current uid, with status 6,
            // or 7 when the screen is locked. Its callback is null, so the result is not observed.
            videoConferenceStatusModel.conferenceId = videoConferenceInfoModel.conferenceId;
            videoConferenceStatusModel.uid = ContactUtils.getCurrentUid2();
            videoConferenceStatusModel.status = Integer.valueOf(6);
            if (ActivityUtils.isScreenLocked(null)) {
                videoConferenceStatusModel.status = Integer.valueOf(7);
            }
            VideoConferenceApi.updateConferenceStatus(videoConferenceStatusModel, null);
            return;
        }

        Logger3.log("tele_video_h", LOG_TAG, StringUtils2.join(new String[]{"Video invite push ", videoConferenceInfoModel.conferenceId}));

        // The incoming state is broadcast with code 10002 first. The incoming video screen is then
        // shown while a pending task (wake lock) is held on that key.
        TeleConfTools.sendConfIncomingBroadcast(context, 10002);
        TeleConfHelper.startPendingTask(null, NOTIFICATION_SERVICE_NAME);
        Bundle bundle = new Bundle();
        // The message extra is conf_callee here, while the resume intents built below use
        // conf_talker.
        bundle.putString("message", "conf_callee");
        TeleIncomingManager.getInstance().showIncomingVideoConf(VideoConfInviteObject.fromIDL(videoConferenceInfoModel), bundle);
        TeleConfHelper.cancelPendingTask(NOTIFICATION_SERVICE_NAME);
    }

    /**
     * show notification for video conference & normal conference
     */
    public void showOngoingNotification(boolean forCallNow) {
        // When forCallNow is true and TeleConfHelper reports no active call, nothing is posted;
        // showConfNotification passes false, which skips this check.
        if (forCallNow && !TeleConfHelper.isCallBusy()) {
            Logger3.log("tele_conf", LOG_TAG, "not show notification when floating");
            return;
        }

        // update the conf notification.
        showNotification(AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_click_to_going), ConferenceConstants.STATUS_ONGOING);
    }

    public void showConfNotification() {
        showOngoingNotification(false);
    }

    public void dismissNotification() {
        cancelOngoingNotification();
    }

    /**
     * Show notification on notification bar.
     *
     * @param title content text
     * @param status conference status
     */
    private void showNotification(String title, int status) {
        // The previous notification is cancelled first, so each call replaces it and incoming
        // sound or vibration settings are not carried over to an ongoing update.
        cancelOngoingNotification();

        // Create notification builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // The content title is always the ongoing-conference string, while the caller's text fills
        // both the content text and the ticker.
        builder.setContentText(title)
                .setTicker(title)
                .setContentTitle(context.getResources().getString(ResourceIds4.StringRes.dt_conf_ongoing))
                .setLargeIcon(ActivityUtils.loadBitmap(context.getResources(), ResourceIds4.DrawableRes.notification_icon_big))
                .setSmallIcon(ResourceIds4.DrawableRes.notification_icon_small)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLights(LIGHT_COLOR, LIGHT_ON_MS, LIGHT_OFF_MS);

        // Together with FLAG_NO_CLEAR below, this keeps the notification until
        // cancelOngoingNotification removes it.
        builder.setAutoCancel(false);

        // Set content intent.
        builder.setContentIntent(createConfContentIntent());

        // Uses the Message channel id when ChannelRegistry has one; an empty id leaves the builder
        // without a channel.
        String channelId = ChannelRegistry.getInstance().getChannelId(DtChannel.Message);
        if (!TextUtils.isEmpty(channelId)) {
            builder.setChannelId(channelId);
        }

        // Vibration and sound are added only for STATUS_INCOMING and only when the current incoming
        // alert is not muted; each is also gated by its own preference, so ongoing updates stay
        // quiet.
        if (status == ConferenceConstants.STATUS_INCOMING) {
            // Personize it by setting.
            if (TeleIncomingManager.getInstance().getCurrent() == null || !TeleIncomingManager.getInstance().getCurrent().isMuted()) {
                if (PreferenceStore.getBoolean("_pref_vibrate")) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                }

                if (PreferenceStore.getBoolean("_pref_sound")) {
                    builder.setSound(SOUND_URI, AudioManager.STREAM_NOTIFICATION);
                }
            }
        }

        Notification notification = builder.build();
        // FLAG_NO_CLEAR is set on the built notification so that clearing all notifications in the
        // shade keeps it.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Exceptions from the notification manager are caught and logged, so a push handler
        // calling this does not fail on them. The id 2000 is the same one
        // cancelOngoingNotification removes.
        try {
            // Try show.
            if (notificationManager != null) {
                notificationManager.notify(2000, notification);
            }
        } catch (Exception e) {
            Logger3.log("tele_conf", LOG_TAG, "Start conf notification exp");
        }
    }

    /**
     * Returns quietly when the constructor received no context and no notification manager exists.
     */
    private void cancelOngoingNotification() {
        if (notificationManager == null) {
            return;
        }

        try {
            notificationManager.cancel(2000);
        } catch (Exception e) {
            Logger3.log("tele_conf", LOG_TAG, "Stop conf notification exp");
        }
    }

    /**
     * Show notification for conf activity, go back intent.
     */
    public Notification buildNotification(int notificationId, String text) {
        // Picks the content intent and the title by notification id. For any other id the intent
        // stays null, and the method returns null, as it also does when the resolved title is
        // empty. Unlike showNotification, it does not post the notification; the caller does.
        String contentTitle = null;
        PendingIntent contentIntent = null;
        // Default small icon; only the two video ids switch to the video icon, through
        // isVideoType.
        int notIconRes = ResourceIds4.DrawableRes.notification_icon_small;
        boolean isVideoType = false;

        // Parse notification id
        if (notificationId == ID_VOIP_CONF_RUNNING) {
            contentIntent = createVoipConfIntent();
            // Empty text falls back to the ongoing-conference string.
            contentTitle = TextUtils.isEmpty(text) ? context.getResources().getString(ResourceIds4.StringRes.dt_conf_ongoing) : text;
        } else if (notificationId == ID_VOIP_CALL_WAITING) {
            // Passing true yields a broadcast to VoIPCallActionReceiver rather than an activity
            // launch.
            contentIntent = createCallPendingIntent(true);
            if (TextUtils.isEmpty(text)) {
                // When the text is empty, one of two call-ongoing strings is chosen through
                // ConferenceFeatureFlags.isFixWaitingFragmentNotActive.
                int titleRes = ResourceIds4.StringRes.dt_conf_call_ongoing;
                if (ConferenceFeatureFlags.isFixWaitingFragmentNotActive()) {
                    titleRes = ResourceIds4.StringRes.dt_conf_call_ongoing_ext;
                }

                contentTitle = context.getResources().getString(titleRes);
            } else {
                contentTitle = text;
            }
        } else if (notificationId == ID_VIDEO_CONF_POWERFUL || notificationId == ID_VIDEO_CONF_CONTROLLER) {
            contentIntent = notificationId == ID_VIDEO_CONF_POWERFUL ? createVideoPowerfulIntent() : createVideoControllerIntent();
            contentTitle = TextUtils.isEmpty(text) ? context.getResources().getString(ResourceIds4.StringRes.dt_conf_ongoing) : text;
            notIconRes = ResourceIds4.DrawableRes.notification_videoconf_icon_small;
            isVideoType = true;
        }

        // A null intent (an unknown id) or an empty title ends here with null, and no notification
        // is built.
        if (contentIntent == null || TextUtils.isEmpty(contentTitle)) {
            return null;
        }

        // NOTE, click to resume
        String contentText = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_click_to_going);
        // The content text is always the click-to-resume string; the title resolved above fills
        // the content title.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText(contentText)
                .setTicker(contentText)
                .setContentTitle(contentTitle)
                .setLargeIcon(ActivityUtils.loadBitmap(context.getResources(), ResourceIds4.DrawableRes.notification_icon_big))
                .setSmallIcon(isVideoType ? notIconRes : ResourceIds4.DrawableRes.notification_icon_small)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLights(LIGHT_COLOR, LIGHT_ON_MS, LIGHT_OFF_MS)
                .setContentIntent(contentIntent)
                .setAutoCancel(false);

        // Same channel rule as showNotification: the Message channel is set only when its id is
        // not empty.
        String channelId = ChannelRegistry.getInstance().getChannelId(DtChannel.Message);
        if (!TextUtils.isEmpty(channelId)) {
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        // FLAG_NO_CLEAR plus setAutoCancel(false) keep the notification until its owner removes
        // it.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        return notification;
    }

    /**
     * Start notification service for specific category.
     *
     * @param notificationId notification id
     */
    public void startNotificationForId(int notificationId) {
        // Starts the service with an empty conf_header_title.
        startNotificationService(notificationId, "");
    }

    /**
     * Start notification service for specific category.
     *
     * @param notificationId int
     * @param text String
     */
    public void startNotificationService(int notificationId, String text) {
        // Returns early without a context. The id and title travel as the extras
        // conf_notification_id and conf_header_title, and exceptions from startService, such as
        // background start restrictions, are caught and only logged.
        if (context == null) {
            return;
        }

        Logger3.log("tele_conf", LOG_TAG, "Start notification service");

        try {
            Intent intent = new Intent(context, ConfNotificationService.class);
            intent.putExtra("conf_notification_id", notificationId);
            intent.putExtra("conf_header_title", text);
            context.startService(intent);
        } catch (Exception e) {
            Logger3.log("tele_conf", LOG_TAG, "Start notification service exp");
        }
    }

    /**
     * Stop notification service.
     */
    public void stopNotificationService() {
        // Without a context this does nothing; a stopService failure is caught and logged.
        if (context == null) {
            return;
        }

        Logger3.log("tele_conf", LOG_TAG, "Stop notification service");

        try {
            Intent intent = new Intent(context, ConfNotificationService.class);
            context.stopService(intent);
        } catch (Exception e) {
            Logger3.log("tele_conf", LOG_TAG, "Stop notification service exp");
        }
    }

    /**
     * Create intent for conference, back to conf.
     *
     * @return pending intent
     */
    public PendingIntent createConfContentIntent() {
        // The intent is explicit, naming both the package and TeleConfRunningActivity, with the
        // conference panel URL as its data.
        String contentUrl = ConferenceConstants.buildUrl("/page/conferencePanel", null);

        // Create pending intent, NOTE use internal intent
        Intent contentIntentTmp = new Intent();
        contentIntentTmp.setData(Uri.parse(contentUrl));
        contentIntentTmp.setPackage(context.getPackageName());
        contentIntentTmp.setAction(Intent.ACTION_VIEW);
        contentIntentTmp.setComponent(new ComponentName(context, TeleConfRunningActivity.class));
        contentIntentTmp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntentTmp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // On API 19 the cached pending intent is cancelled first
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // On SDK 19 any existing PendingIntent matching this request code and intent is
            // fetched and cancelled, so the one returned below is freshly created rather than an
            // updated cached one.
            PendingIntent mirroredIntent = PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntent.FLAG_UPDATE_CURRENT);
            mirroredIntent.cancel();
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, an intent that matches an earlier one by
        // action, data and component reuses that PendingIntent and replaces its extras.
        return PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
    }

    public PendingIntent createVideoPowerfulIntent() {
        // Both video intents share this URL, their flags and the conf_talker extra; only the
        // target component differs, which keeps their PendingIntents distinct.
        String contentUrl = ConferenceConstants.buildUrl("/page/videoConferenceNew", null);
        Intent contentIntentTmp = new Intent();
        contentIntentTmp.setData(Uri.parse(contentUrl));
        contentIntentTmp.setAction(Intent.ACTION_VIEW);
        contentIntentTmp.setPackage(context.getPackageName());
        contentIntentTmp.setComponent(new ComponentName(context, TeleVideoControllerConfActivity.class));
        contentIntentTmp.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntentTmp.putExtra("message", "conf_talker");

        // On API 19 the cached pending intent is cancelled first
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            PendingIntent mirroredIntent = PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntent.FLAG_UPDATE_CURRENT);
            mirroredIntent.cancel();
        }

        return PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
    }

    public PendingIntent createVideoControllerIntent() {
        String contentUrl = ConferenceConstants.buildUrl("/page/videoConferenceNew", null);
        Intent contentIntentTmp = new Intent();
        contentIntentTmp.setData(Uri.parse(contentUrl));
        contentIntentTmp.setAction(Intent.ACTION_VIEW);
        contentIntentTmp.setPackage(context.getPackageName());
        // Same construction as createVideoPowerfulIntent, aimed at
        // TeleVideoControllerConfActivity.
        contentIntentTmp.setComponent(new ComponentName(context, TeleVideoControllerConfActivity.class));
        contentIntentTmp.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntentTmp.putExtra("message", "conf_talker");

        // On API 19 the cached pending intent is cancelled first
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            PendingIntent mirroredIntent = PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntent.FLAG_UPDATE_CURRENT);
            mirroredIntent.cancel();
        }

        return PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
    }

    /**
     * Create intent for conference, back to waiting.
     *
     * @return pending intent
     */
    public PendingIntent createCallPendingIntent(boolean voipFlag) {
        // True yields a broadcast PendingIntent to VoIPCallActionReceiver with no extras. False
        // yields an activity PendingIntent to TeleConfWaitingActivity carrying the caller data
        // stored in VoipFloatingManager.
        PendingIntent waitingIntent = null;
        if (voipFlag) {
            Intent intent = new Intent(context, VoIPCallActionReceiver.class);
            // On API 19 the cached pending intent is cancelled first
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                // The broadcast variant is also fetched and cancelled first on SDK 19, matched by
                // request code 0 and the receiver component.
                PendingIntent mirroredIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mirroredIntent.cancel();
            }

            waitingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
        } else {
            String callingNowUrl = ConferenceConstants.buildUrl("https://qr.app.example/calling_now.html", null);
            Intent contentIntentTmp = new Intent();
            contentIntentTmp.setData(Uri.parse(callingNowUrl));
            contentIntentTmp.setAction(Intent.ACTION_VIEW);
            contentIntentTmp.setPackage(context.getPackageName());
            contentIntentTmp.setComponent(new ComponentName(context, TeleConfWaitingActivity.class));
            contentIntentTmp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntentTmp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Values are read from ConfIncomingHolder when this is called, so the intent reflects
            // the holder's state at build time; FLAG_UPDATE_CURRENT then overwrites the extras of
            // an earlier matching intent.
            long userId = VoipFloatingManager.getInstance().getUserId();
            String userName = VoipFloatingManager.getInstance().getUserName();
            String mediaId = VoipFloatingManager.getInstance().getMediaId();
            boolean from = VoipFloatingManager.getInstance().isFrom();
            boolean confVoipToPstn = VoipFloatingManager.getInstance().isConfVoipToPstn();
            String extraInfo = VoipFloatingManager.getInstance().getExtraInfo();
            VoipCallParams callParams = VoipFloatingManager.getInstance().getCallParams();
            contentIntentTmp.putExtra("user_id", userId);
            contentIntentTmp.putExtra("user_name", userName);
            contentIntentTmp.putExtra("media_id", mediaId);
            contentIntentTmp.putExtra("from", from);
            contentIntentTmp.putExtra("conf_voip_to_pstn", confVoipToPstn);
            contentIntentTmp.putExtra("message", "conf_talker");
            // The user-to-user extra is added only when present, while callParams is put even when
            // it is null.
            if (extraInfo != null) {
                contentIntentTmp.putExtra("conf_voip_user_to_user", extraInfo);
            }
            contentIntentTmp.putExtra("voip_call_params", callParams);

            // On API 19 the cached pending intent is cancelled first
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                PendingIntent mirroredIntent = PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntent.FLAG_UPDATE_CURRENT);
                mirroredIntent.cancel();
            }

            waitingIntent = PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
        }

        return waitingIntent;
    }

    /**
     * Create intent for voip conference.
     *
     * @return pending intent
     */
    public PendingIntent createVoipConfIntent() {
        String notificationUrl = ConferenceConstants.buildUrl("https://qr.app.example/page/voipConference", null);
        Intent contentIntentTmp = new Intent();
        contentIntentTmp.setData(Uri.parse(notificationUrl));
        contentIntentTmp.setAction(Intent.ACTION_VIEW);
        contentIntentTmp.setPackage(context.getPackageName());
        contentIntentTmp.setComponent(new ComponentName(context, TeleVoipConfRunningActivity.class));
        contentIntentTmp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntentTmp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The conversation id and the UserIdentityObject come from ConferenceInfo2: its uid from
        // getTimestamp and its nick from getRemark, with isFlagged passed as the from extra.
        String conversationId = ConferenceInfo2.getInstance().getConversationId();
        UserIdentityObject user = new UserIdentityObject();
        user.uid = ConferenceInfo2.getInstance().getTimestamp();
        user.nick = ConferenceInfo2.getInstance().getRemark();
        boolean from = ConferenceInfo2.getInstance().isFlagged();
        contentIntentTmp.putExtra("conversation_id", conversationId);
        // The cast selects the Parcelable overload of putExtra for the user object.
        contentIntentTmp.putExtra("user", (Parcelable) user);
        contentIntentTmp.putExtra("from", from);
        contentIntentTmp.putExtra("message", "conf_talker");

        // On API 19 the cached pending intent is cancelled first
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            PendingIntent mirroredIntent = PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntent.FLAG_UPDATE_CURRENT);
            mirroredIntent.cancel();
        }

        return PendingIntent.getActivity(context, 0, contentIntentTmp, PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
    }
}
