/*
 * Routes user actions that start, join or resume conferences to the right screen or engine call,
 * through one shared instance. The create entry points fill a CreateConfIntent and pass it to
 * createConf. createConf checks network and call state, then sends the request to
 * telephone-conference navigation, to a group permission check, or to TeleVideoConfActivity. The
 * audio_talk bizType instead creates the session directly through ConfEngine. Joins go through
 * joinConf: classroom handling first, then resuming a session already in progress, then an
 * optional remote check of the user's state, then navToJoinConf, which builds and sends a
 * JoinConfRequest. Shared state lives outside this class, in ConfEngine's current session and in
 * ConfUtils2's cached conference info and join cache.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.BundleCompat;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoResultModel;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.teleconf.activities.TeleConfRuntimeSettingActivity;
import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.mozi.activity.CreateConfIntent;
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent;
import com.alibaba.android.teleconf.mozi.activity.TeleConfIntentAction;
import com.alibaba.android.teleconf.mozi.activity.TeleConfMultiClientCheckActivity;
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity;
import com.alibaba.android.teleconf.operation.RequestType;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.webconf.audio.activity.FlashConfActivity;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import taurus.AppResources4.StringIds;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own; every branch reads state from ConfEngine, feature flags and helpers,
 * so one instance can serve all callers.
 */
public class VideoConfNavigator implements TeleCallLauncher, ConfNavigatorApi {
    /**
     * Log tag used by every log call here; it differs from the class name, so search logs by this
     * string.
     */
    private static final String TAG = "TeleConfMoziNavigator";

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private VideoConfNavigator() {
    }


    /**
     * 获取VideoConfNavigator Instance
     *
     * @return can not be null
     */
    public static VideoConfNavigator getInstance() {
        // The JVM initialises the holder class once, thread-safely, on first access, so the single
        // instance is created lazily on the first call.
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void startCall(Context context, UserIdentityObject callee, final String bizType, final boolean needPreCreate,
                          final TelBizNumInfo info, String fromCid) {
        // Pure delegation: the call start logic lives in VideoConfRouter's singleton.
        VideoConfRouter.getInstance().startCall(context, callee, bizType, needPreCreate,info,fromCid);
    }

    @Override
    public boolean canRequest(Context context, RequestType requestType, final List<UserIdentityObject> users) {
        // Delegates to the router; in this class a true result is a reason to abort, as createConf
        // and navToJoinConf show.
        return VideoConfRouter.getInstance().canRequest(context, requestType, users);
    }

    /**
     * Picks the activity for a session. Classroom sessions ask ClassroomManager for an intent and
     * flash conferences use FlashConfActivity. Everything else falls back to the class
     * TeleVideoConfActivity picks, including a null session and a classroom intent that came back
     * null.
     */
    public Intent buildVideoConfIntent2(Context context, IConfSession session) {
        Intent activity = null;
        if (session != null) {
            if (ClassroomExtensionUtils.isClassroomSession(session)) {
                activity = ClassroomManager.getInstance().buildIntent(context);
                Logger6.log(TAG, "buildVideoConfIntent() called with: classroom, intent = [" + (activity == null ? "null" : activity) + "]");
            } else if (FlashConfUtils.isFlashConfSession(session)) {
                activity = new Intent(context, FlashConfActivity.class);
                Logger6.log(TAG, "buildVideoConfIntent() called with: flashconf");
            }
        }

        if (activity == null) {
            activity = new Intent(context, TeleVideoConfActivity.getActivityClassForSession(session));
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as a Service or the application context.
        if (!(context instanceof Activity)) {
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // CLEAR_TOP brings an existing instance of the target activity forward and finishes the
        // activities above it, instead of stacking another copy.
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return activity;
    }

    /**
     * Creates a video conference with no bizType and pre-creation on, recording where the request
     * came from. No fromCid is set, so the group permission check in createConf never runs.
     */
    public void navToCreateVideoConf(final Context context, final String startSource) {
        final CreateConfIntent createIntent = new CreateConfIntent();
        createIntent.confType = ConfType.VideoConf.name();
        createIntent.bizType = null;
        createIntent.needPreCreate = true;
        createIntent.startSource = startSource;
        createConf(context, createIntent);
    }

    public void navToVideoConf(Context context) {
        navToConfByBizType(context, null);
    }

    /**
     * Returns false without doing anything when the audio conference flag is off. Otherwise it
     * starts an audio_conf creation and returns true, whether or not creation later succeeds.
     */
    public boolean navToAudioConfIfEnabled(Context context) {
        if (!ConferenceFeatureFlags.isMcsAudioConfGaea()) {
            return false;
        }
        navToConfByBizType(context, "audio_conf");
        return true;
    }

    /**
     * Passes no conversation, so neither fromCid nor a conversation title is set.
     */
    private void navToConfByBizType(Context context, String bizType) {
        createConfFromConversation(context, null, bizType);
    }

    /**
     * 创建群会议
     *
     * @param context      An availble activity
     * @param conversation The current conversation
     */
    public void navToCreateConfInConversation(final Context context, Conversation conversation) {
        // A null bizType means video here; navToAudioConfInConversation passes audio_conf instead.
        createConfFromConversation(context, conversation, null);
    }

    /**
     * 创建语音群会议
     *
     * @param context An availble activity
     * @param conversation The current conversation
     */
    public void navToAudioConfInConversation(final Context context, Conversation conversation) {
        createConfFromConversation(context, conversation, "audio_conf");
    }

    /**
     * Gatekeeper for every creation path except audio_talk. The checks run in order and each can
     * end the request silently: null arguments, no network (the checker receives bizType), then
     * canRequest reporting true for a video conference request.
     */
    public void createConf(final Context context, final CreateConfIntent createIntent) {
        if (context == null || createIntent == null) {
            return;
        }

        if (!ConfUtils2.checkNetworkAvailable(context, createIntent.bizType)) {
            return;
        }

        // A true answer from the router ends creation here, with no further feedback from this
        // method.
        if (canRequest(context, RequestType.REQUEST_CONF_VIDEO, null)) {
            return;
        }

        // tel_conf is matched case-insensitively and null-safely. These conferences are not
        // created here; they are handed to the app navigator as a page navigation.
        if (StringUtils3.equalsIgnoreCaseSafe(createIntent.bizType, "tel_conf")) {
            Logger3.log("tele_conf", TAG, "nav to create tel conf");
            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                    .from(context)
                    .to("https://qr.example/page/directCreateCall", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // Replaces the intent's data with the page address plus the query
                            // parameters type (the conference call type), source and title, taken
                            // from the request.
                            intent.setData(Uri.parse("https://qr.example/page/directCreateCall")
                                    .buildUpon()
                                    .appendQueryParameter("type", String.valueOf(CallTypeEnum.TYPE_CONF_CALL.valueOf()))
                                    .appendQueryParameter("source", createIntent.startSource)
                                    .appendQueryParameter("title", createIntent.confTitle)
                                    .build());

                            // Puts the callback's binder into a Bundle so the opened page can
                            // report the creation result back through it; without a callback, no
                            // extra is added.
                            if (createIntent.createCallback != null) {
                                Bundle bundle = new Bundle();
                                BundleCompat.putBinder(bundle, "conf_create_result_callback", createIntent.createCallback.asBinder());
                                intent.putExtras(bundle);
                            }
                            return intent;
                        }
                    });
            return;
        }

        // 只针对群聊会议做校验
        if (ConferenceFeatureFlags.isGroupConfPermissionV2() && !StringUtils2.isEmpty(createIntent.fromCid)
                && ConfUtils2.isGroupBiz(createIntent.bizType)) {
            // Loads the conversation asynchronously by fromCid. Every outcome ends in either a
            // dialog or opening the create screen, so the request is never dropped silently.
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                @Override
                public void onProgress(Conversation data, int progress) {
                }

                @Override
                public void onSuccess(Conversation data) {
                    // When allowCreateMcsConf returns true, the request is refused: it logs and
                    // shows the forbidden tips, the video text for a null bizType and the audio
                    // text otherwise.
                    if (TeleConfHelper.allowCreateMcsConf(data)) {
                        Logger3.log("mozi_conf", TAG, StringUtils2.concat("navToCreateConf failed: groupConf forbidden, cid=", createIntent.fromCid));
                        MessageDialogHelper.showMessageDialog(context, (createIntent.bizType == null ? StringIds.dt_group_video_conf_forbidden_tips : StringIds.dt_group_audio_conf_forbidden_tips));
                    } else {
                        // Copies ConfWatermarkHelper's verdict on this conversation into
                        // fromSecurityGroup before the create screen reads the intent.
                        createIntent.fromSecurityGroup = ConfWatermarkHelper.isSafeGroup(data);
                        TeleVideoConfActivity.startCreateConf(context, createIntent);
                    }
                }

                @Override
                public void onException(String errorCode, String reason) {
                    Logger3.log("mozi_conf", TAG, StringUtils2.concat("navToCreateConf getConversation failed:", errorCode, ",", reason));
                    // A failed lookup does not block creation; the conference screen opens without
                    // the permission result.
                    TeleVideoConfActivity.startCreateConf(context, createIntent);
                }
            }, createIntent.fromCid);
        } else {
            // Requests that are not group requests, or that arrive with the flag off, go straight
            // to the create screen.
            TeleVideoConfActivity.startCreateConf(context, createIntent);
        }
    }

    /**
     * One-to-one audio call. It takes the audio_talk branch of createConfWithCallback, so the
     * session is created directly instead of through the create screen.
     */
    public void navToAudioTalk(Context context, long userId, String extInfo) {
        startCallConf(context, userId, "audio_talk", extInfo, null, null);
    }

    public void startCallConf(final Context context, final long userId,
                              final String bizType, final String extInfo,
                              final String startSource, ConfPreset confPreset) {
        // Wraps the single callee id in a one-element list; needPreCreate is not set and no
        // callback is passed, so the caller gets no result back.
        final CreateConfIntent createIntent = new CreateConfIntent();
        createIntent.confType = ConfType.VideoConf.name();
        createIntent.bizType = bizType;
        createIntent.calleeList = new LinkedList<>();
        createIntent.calleeList.add(userId);
        createIntent.extInfo = extInfo;
        createIntent.confPreset = confPreset;
        createIntent.startSource = startSource;
        createConfWithCallback(context, createIntent, null);
    }

    /**
     * Only audio_talk takes the direct path with a progress dialog and the result callback. Any
     * other bizType goes to createConf, and callback is not used on that path.
     */
    public void createConfWithCallback(final Context context, final CreateConfIntent createIntent, final Callback3<IConfSession> callback) {
        // 单聊音频会议
        if (StringUtils3.equalsIgnoreCaseSafe(createIntent.bizType, "audio_talk")) {
            // audio_talk conferences are forced to p2p RTC mode before the request is built from
            // this intent.
            createIntent.rtcMode = "p2p";

            DDProgressDialog progress = null;

            // The dialog needs a live Activity: the given context if it is one and still valid,
            // otherwise the most recently resumed activity. If neither is valid, no dialog is
            // shown.
            if (context instanceof Activity && ActivityUtils.isActivityValid((Activity) context)) {
                progress = new DDProgressDialog(context);
            } else {
                // Fall back to the top activity
                Activity activityResumedRecently = TeleConfHelper.getTopActivity();
                if (ActivityUtils.isActivityValid(activityResumedRecently)) {
                    progress = new DDProgressDialog(activityResumedRecently);
                }
            }

            if (progress != null) {
                progress.setMessage(StringResolver.getString(StringIds.conf_txt_video_starting_conf));
                progress.show();
            }

            // Starts a trace named from the conf type and the bizType; of the two outcomes below,
            // only the failure path stops it.
            ConfHolmesManager.getInstance().start(ConfUtils2.buildTraceName(ConfType.parse(createIntent.confType), createIntent.bizType));
            // A final copy, so the anonymous callback can capture the dialog, which may be null.
            final DDProgressDialog finalProgress = progress;
            ConfEngine.getInstance().createConfWithProgress(ConfUtils2.toCreateConfRequest(createIntent), new Callback3<IConfSession>() {
                @Override
                public void onSuccess3(IConfSession data) {
                    // Dismissed first on both outcomes so the dialog never outlives the request.
                    if (finalProgress != null) {
                        finalProgress.dismiss();
                    }
                    // A success with a null session shows the failure toast to the user, but it is
                    // still passed on to the callback as null.
                    if (data != null) {
                        // Tags the session statistics with the start source before
                        // resumeActiveConf shows the conference page.
                        data.getStatistics().put("ready_to_make_call", "1");
                        data.getStatistics().put("k_start_source", createIntent.startSource);
                        resumeActiveConf(context);
                    } else {
                        ConfToast.getInstance().setSubtitle(ResourceKt.getString3(StringIds.dt_mozi_make_call_failed_tips));
                    }
                    // The result reaches the caller on the main thread, whatever thread the engine
                    // callback ran on.
                    ThreadUtils2.callOnMain(callback, data);
                }

                @Override
                public void onFailure(CallResult callResult) {
                    if (finalProgress != null) {
                        finalProgress.dismiss();
                    }
                    ConfHolmesManager.getInstance().stopNow();
                    // Code 50413 shows an error dialog with the timeout text. Code 50428 shows a
                    // dialog with the generic failure text, with the server message attached as
                    // extra. Any other code only sets a toast subtitle with the generic failure
                    // text.
                    if ((callResult != null) && 50413 == callResult.getCode()) {
                        String text = ResourceKt.getString3(StringIds.dt_error_lwp_timeout);
                        callResult.setExtra(text);
                        ConfUtils2.showErrorDialogWithButton(context, callResult, text, ResourceKt.getString3(StringIds.dt_common_i_know), null, true);
                    } else if ((callResult != null) && (callResult.getCode() == 50428)) {
                        String text = StringResolver.getString(StringIds.dt_mozi_make_call_failed_tips);
                        callResult.setExtra(callResult.getMessage());
                        ConfUtils2.showErrorDialogWithButton(context, callResult, text, ResourceKt.getString3(StringIds.dt_common_i_know), null, true);
                    } else {
                        ConfToast.getInstance().setSubtitle(((callResult != null) && (callResult.getCode() == 50428)) ?
                                callResult.getMessage() : StringResolver.getString(StringIds.dt_mozi_make_call_failed_tips));
                    }
                    // The CallResult itself is handed to the callback on the main thread.
                    ThreadUtils2.callOnMain(callback, callResult);
                }
            });
        } else {
            createConf(context, createIntent);
        }
    }

    public void navToSingleTalk(Context context, long userId, String confTitle) {
        // Ignores a null context or a non-positive user id. Otherwise it creates a single_talk
        // with pre-creation off and only userId in the callee list, still subject to createConf's
        // checks.
        if (context != null && userId > 0) {
            CreateConfIntent createIntent = new CreateConfIntent();
            createIntent.confType = ConfType.VideoConf.name();
            createIntent.bizType = "single_talk";
            createIntent.confTitle = confTitle;
            createIntent.needPreCreate = false;
            createIntent.calleeList = new LinkedList<>();
            createIntent.calleeList.add(userId);

            createConf(context, createIntent);
        }
    }

    /**
     * Shared by the conversation and no-conversation entry points. fromCid comes from the
     * conversation, and so does confTitle when the title flag is on; both stay null without a
     * conversation. Pre-creation is always requested.
     */
    private void createConfFromConversation(final Context context, Conversation conversation, String bizType) {
        final CreateConfIntent createIntent = new CreateConfIntent();
        createIntent.confType = ConfType.VideoConf.name();
        createIntent.bizType = bizType;
        createIntent.fromCid = conversation == null ? null : conversation.conversationId();
        if (ConferenceFeatureFlags.isConversationGroupConfTitle()) {
            createIntent.confTitle = conversation == null ? null : conversation.title();
        }
        createIntent.needPreCreate = true;
        createConf(context, createIntent);
    }

    /**
     * 创建语音会议，并拉取calleeList中的用户进会
     *
     * @param context context, can be null
     * @param calleeList calleeList
     * @param extInfo extInfo
     * @return false if the audio conf is disabled
     */
    public boolean navToVideoConfWithUsers(Context context, List<UserIdentityObject> calleeList, final Bundle extInfo) {
        // Despite its name, this checks the audio conference flag and creates an audio_conf
        // conference. It returns false only when that flag is off.
        if (!ConferenceFeatureFlags.isMcsAudioConfGaea()) {
            return false;
        }
        createConfWithUsers(context, calleeList, extInfo, "audio_conf");
        return true;
    }

    /**
     * 创建视频会议，并拉取calleeList中的用户进会
     */
    public boolean navToConfWithUsers(Context context, List<UserIdentityObject> calleeList, final Bundle extInfo) {
        // Always returns true; a null bizType means a video conference.
        createConfWithUsers(context, calleeList, extInfo, null);
        return true;
    }

    /**
     * Builds the request from the users and an optional Bundle of extra settings, which can
     * override bizType, then sends it through createConf.
     */
    private void createConfWithUsers(Context context, List<UserIdentityObject> calleeList, final Bundle extInfo, String bizType) {
        final CreateConfIntent createIntent = new CreateConfIntent();
        // Null entries and the current user are dropped: [current uid, 42, null] gives the callee
        // list [42]. A null calleeList leaves calleeList unset rather than empty.
        if (calleeList != null) {
            createIntent.calleeList = new LinkedList<>();
            for (UserIdentityObject userModel : calleeList) {
                if (userModel != null && (userModel.uid != ContactUtils.getCurrentUid2())) {
                    createIntent.calleeList.add(userModel.uid);
                }
            }
        }
        createIntent.confType = ConfType.VideoConf.name();
        createIntent.bizType = bizType;
        if (extInfo != null) {
            // key_record_conf_nick_map holds a JSON object. Title and caller nick are taken out of
            // it, and whatever remains is wrapped again as JSON under key_nickname_map_info to
            // form extInfo.
            Map<String, String> info = JsonUtils6.jsonStringToMap(extInfo.getString("key_record_conf_nick_map"));
            if (info != null) {
                createIntent.confTitle = info.remove("key_record_conf_title");
                createIntent.callerNick = info.remove("key_conf_caller_nick");
            }
            Map<String, String> map = new HashMap<>();
            map.put("key_nickname_map_info", JsonUtils6.mapToJsonString(info));
            createIntent.extInfo = JsonUtils6.mapToJsonString(map);
            // Defaults to 1 when absent; only an explicit 0 switches the request to single_talk,
            // overriding the bizType passed in.
            int conf_video_to_user_type = extInfo.getInt("conf_video_to_user_type", 1);
            if (conf_video_to_user_type == 0) {
                createIntent.bizType = "single_talk";
            }

            // A missing or empty conversation id leaves fromCid null, which skips the group
            // permission check in createConf.
            String cid = extInfo.getString("conversation_id");
            if (!StringUtils2.isEmpty(cid)) {
                createIntent.fromCid = cid;
            }
            createIntent.startSource = extInfo.getString("k_start_source");
        }
        // For a bizType the conf type does not support, a bizType extra of "2" (any case) is used
        // as is; otherwise pre-creation is switched on.
        if (!ConfUtils2.isSupportedBizType(ConfType.parse(createIntent.confType), createIntent.bizType)) {
            if (extInfo != null && "2".equalsIgnoreCase(extInfo.getString("bizType"))) {
                createIntent.bizType = "2";
            } else {
                createIntent.needPreCreate = true;
            }
        }
        createConf(context, createIntent);
    }

    public void joinConfById(Context context, String confId) {
        // Sets only confId and leaves every other decision to joinConf.
        JoinConfIntent joinConfIntent = new JoinConfIntent();
        joinConfIntent.confId = confId;
        joinConf(context, joinConfIntent);
    }

    public void navToPreJoinConfInfo(Context context, final PasswordRequest passwordRequest, final MoziConfInfoObject confInfo,
                                     IApiEventListener joinCallback) {
        // Returns silently for a null context or null conference info. The join is marked for the
        // pre-join screen, and the camera starts closed when the call mode gate flag says so. A
        // cancelable password request skips the multi-client check.
        if (context == null) {
            return;
        }
        if (confInfo == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, "navToPreJoinConf");
        JoinConfIntent joinConfIntent = new JoinConfIntent();
        joinConfIntent.needPreJoin = true;
        joinConfIntent.joinCallback = joinCallback;
        joinConfIntent.closeCamera = ConferenceFeatureFlags.isCallModeGateClosed();
        if (passwordRequest != null) {
            joinConfIntent.skipCheckMultiClient = passwordRequest.cancelable;
        }
        // Copies the conference details from confInfo into the intent before joinConf routes it.
        ConfUtils2.fillJoinIntent(joinConfIntent, confInfo);
        joinConf(context, joinConfIntent);
    }

    /**
     * Opens the pre-join screen by room code right after a network check, bypassing joinConf's
     * classroom, active-session and user-state checks.
     */
    public void navToPreJoinRoom(Context context, String roomCode) {
        if (context == null) {
            return;
        }

        if (!ConfUtils2.checkNetworkAvailable(context, null)) {
            return;
        }

        Logger3.log("tele_conf", TAG, StringUtils2.concat("navToPreJoinConf roomId:", roomCode));
        JoinConfIntent joinConfIntent = new JoinConfIntent();
        joinConfIntent.needPreJoin = true;
        joinConfIntent.roomCode = roomCode;
        TeleVideoConfActivity.startJoinConf(context, joinConfIntent);
    }

    /**
     * Hands the join to ClassroomManager only when extInfo marks a classroom extension and the
     * manager is active. It returns true in that case so the caller stops.
     */
    private boolean tryJoinClassroomConf(Context context, JoinConfIntent intent) {
        if (ClassroomExtensionUtils.isClassroomExtension(intent.extInfo) && ClassroomManager.getInstance().isActive()) {
            ClassroomJoinParams joinParams = new ClassroomJoinParams();
            joinParams.setConfId(intent.confId);
            joinParams.setCallerId(intent.callerId);
            joinParams.setActiveConfMembers(intent.activeConfMembers);
            joinParams.setExtInfo(intent.extInfo);
            joinParams.setConfTitle(intent.confTitle);
            joinParams.setCloseMic(intent.closeMic);
            joinParams.setCloseCamera(intent.closeCamera);
            joinParams.setNeedPreJoin(intent.needPreJoin);
            ClassroomManager.getInstance().startClassroom(context, joinParams);
            return true;
        }
        return false;
    }

    /**
     * The join order matters: classroom first, then resuming a conference already joined, then the
     * optional user-state check, and only then navToJoinConf. Lookups that fail or return nothing
     * fall back to a normal join.
     */
    private void joinConf(Context context, final JoinConfIntent intent) {
        Logger3.log("mozi_conf", TAG, "join mozi video conf");
        if (intent == null) {
            return;
        }

        if (tryJoinClassroomConf(context, intent)) {
            Logger3.log("mozi_conf", TAG, "navToJoinConfWitchCheck handleJoinClassroomScene=true");
            return;
        }

        // Avoids a second join by showing the current conference instead.
        if (isJoiningConf(intent)) {
            resumeActiveConf(context);
            return;
        }

        // skipCheckMultiClient bypasses both remote lookups.
        if (intent.skipCheckMultiClient) {
            navToJoinConf(context, intent);
        } else if (!GrayFeatures.isWaitingRoomEnabled()) {
            // Without waiting rooms, only the user's own state in the conference is fetched.
            ConfEngine.getInstance().fetchUserInfo(intent.confId, new Callback3<MoziConfUserModel>() {
                @Override
                public void onSuccess3(MoziConfUserModel userModel) {
                    if (userModel != null) {
                        // When isInvalidOrg is true for the user's ext info, the remote mic and
                        // camera status (1 means closed) are copied to the intent and the
                        // multi-client check screen takes over. Otherwise only the join cache is
                        // cleared and no join starts.
                        if (ConfUtil.isValidOrg(userModel.extInfo)) {
                            intent.closeMic = ConvertUtil2.toInt(userModel.micStatus) == 1;
                            intent.closeCamera = ConvertUtil2.toInt(userModel.cameraStatus) == 1;
                            TeleConfMultiClientCheckActivity.start(context, intent);
                        } else {
                            ConfUtils2.setCachedConfInfo(null);
                        }
                    } else {
                        navToJoinConf(context, intent);
                    }
                }

                @Override
                public void onFailure(CallResult callResult) {
                    navToJoinConf(context, intent);
                }
            });
        } else {
            // With waiting rooms, the join info is fetched. An active remote record for this user
            // takes the same path as above; without one, the waiting room state decides.
            ConfEngine.getInstance().fetchJoinInfo(intent.confId, new Callback3<MoziGetJoinInfoResultModel>() {
                @Override
                public void onSuccess3(MoziGetJoinInfoResultModel data) {
                    MoziConfUserModel userModel = ConfUtils.findActiveRemoteUser(data, context);
                    if (userModel != null) {
                        if (ConfUtil.isValidOrg(userModel.extInfo)) {
                            intent.closeMic = ConvertUtil2.toInt(userModel.micStatus) == 1;
                            intent.closeCamera = ConvertUtil2.toInt(userModel.cameraStatus) == 1;
                            TeleConfMultiClientCheckActivity.start(context, intent);
                        } else {
                            ConfUtils2.setCachedConfInfo(null);
                        }
                    } else if (data != null && data.confInfo != null) {
                        String userId = ConfUtils.getActiveProviderId();
                        int joinResult = WaitingRoomUtils.getJoinResult(userId, data.confInfo);
                        // Result 1 sends the user to the waiting room, and 2 shows a rejection
                        // toast whose wording depends on whether the user was admitted. Any other
                        // value joins directly.
                        if (joinResult == 1) {
                            navToWaitingRoom(context, intent);
                        } else if (joinResult == 2) {
                            boolean admitted = WaitingRoomUtils.isAdmitted(userId, data.confInfo);
                            WaitingRoomUtils.showRejectedToast(admitted);
                        } else {
                            navToJoinConf(context, intent);
                        }
                    } else {
                        navToJoinConf(context, intent);
                    }
                }

                @Override
                public void onFailure(CallResult callResult) {
                    navToJoinConf(context, intent);
                }
            });
        }
    }

    /**
     * Compares the current session's getLocalUserId() with the requested confId using the
     * null-safe TextUtils.equals; no current session means not joining.
     */
    private boolean isJoiningConf(JoinConfIntent intent) {
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        return session != null && TextUtils.equals(session.getLocalUserId(), intent.confId);
    }

    /**
     * Flags the intent for the waiting room before opening the conference activity with it.
     */
    public void navToWaitingRoom(final Context context, final JoinConfIntent intent) {
        Logger6.log(TAG, "navToWaitingRoom");
        intent.needWaitingRoom = true;
        TeleVideoConfActivity.startJoinConf(context, intent);
    }

    /**
     * Final step of a join. Failures reach joinCallback as string codes: 1 no network, 2
     * canRequest true, 3 refused by the org check, 5 engine join failure. Success reports the conf
     * id.
     */
    public void navToJoinConf(final Context context, final JoinConfIntent intent) {
        if (intent == null) {
            return;
        }

        if (!ConfUtils2.checkNetworkAvailable(context, intent.bizType)) {
            ConfUtils2.dispatchException(intent.joinCallback, "1", "Network disconnect");
            return;
        }

        if (canRequest(context, RequestType.REQUEST_CONF_VIDEO, null)) {
            ConfUtils2.dispatchException(intent.joinCallback, "2", "calling");
            return;
        }

        // Flash conferences and pre-join requests report success as soon as navigation starts,
        // before any actual join.
        if (FlashConfUtils.isFlashConfIntent(intent)) {
            ConfUtils2.dispatchData(intent.joinCallback, intent.confId);
            FlashConfNavigator.navToJoinFlashConf2(intent);
            return;
        }

        if (intent.needPreJoin) {
            ConfUtils2.dispatchData(intent.joinCallback, intent.confId);
            TeleVideoConfActivity.startJoinConf(context, intent);
            return;
        }

        // Each preset flag is the inverse of the intent's close flag: closeCamera=true gives
        // cameraOpen=false.
        JoinConfRequest joinConfRequest = new JoinConfRequest(intent.confId);
        if (joinConfRequest.getPreset() != null) {
            joinConfRequest.getPreset().setCameraOpen(!intent.closeCamera);
            joinConfRequest.getPreset().setMicOpen(!intent.closeMic);
            joinConfRequest.getPreset().setAudioType(intent.audioType);
        }
        joinConfRequest.setExtInfo(intent.extInfo);

        // Cached conference info is attached only when its conferenceId matches. The cache is
        // cleared right after in every case, so each cached entry serves one join at most.
        MoziConfInfoModel cache = ConfUtils2.getCachedConfInfo();
        if (cache != null && cache.conferenceId != null && cache.conferenceId.equals(joinConfRequest.getConfId())) {
            joinConfRequest.setConfInfo(cache);
        } else {
            DebugLog.logDebug(TAG, "ConfInfoCache null " + joinConfRequest.getConfId());
        }
        ConfUtils2.setCachedConfInfo(null);

        // Applies only when conference info is known: if isInvalidOrg is false for its ext info,
        // the join is refused with code 3 and the join cache is cleared.
        if (joinConfRequest.getConfInfo() != null && !ConfUtil.isValidOrg(joinConfRequest.getConfInfo().extInfo)) {
            ConfUtils2.setCachedConfInfo(null);
            ConfUtils2.dispatchException(intent.joinCallback, "3", "InnerConf");
            return;
        }

        ConfEngine.getInstance().joinConf(joinConfRequest, new Callback3<IConfSession>() {
            @Override
            public void onSuccess3(IConfSession data) {
                ConfUtils2.dispatchData(intent.joinCallback, intent.confId);
                resumeActiveConf(context);
            }

            @Override
            public void onFailure(CallResult callResult) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat("join conf failed, ", intent.confId));
                // Shows an error toast, then reports code 5 to the caller.
                ConfUtils2.showErrorToastByCode(callResult, StringIds.conf_txt_join_video_conf_fail);
                ConfUtils2.dispatchException(intent.joinCallback, "5", "join conf failed");
            }
        });
    }

    /**
     * 开启当前会议页面
     *
     * @return true if there is an active conf, false otherwise
     */
    @Override
    public boolean resumeActiveConf(Context context) {
        // Returns false only when no session exists. Otherwise, in order: a running projection
        // (with its flag on) opens the projection home, a flash conference is shown by its own
        // engine, and any other session opens the conference activity with no action.
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session == null) {
            return false;
        }
        if (ConferenceFeatureFlags.isEnableProjectionConfToHome0605() &&
                ConfUtils2.isProjectionSession(ConfEngine.getInstance().getCurrentSession())) {
            // A projection session whose projection is no longer running falls through to the
            // checks below.
            if (ProjectionUtils.isProjectionRunning()) {
                ProjectionUtils.navToProjectionHome2(context);
                return true;
            }
        }

        if (FlashConfUtils.isFlashConfSession(session)) {
            FlashConfEngine.instance.navToCurrentConf(session);
            return true;
        }

        TeleVideoConfActivity.startConfActivity(context, (TeleConfIntentAction) null);
        return true;
    }

    @Override
    public void onConfEvent(String eventMsg, IConfSession session, int errorCode, long waterMark, String extContent) {
        // Conference events are passed unchanged to ConfUtils2.rejoinConf.
        ConfUtils2.rejoinConf(eventMsg, session, errorCode, waterMark, extContent);
    }

    public void navToRuntimeSetting(Context context) {
        // A null context is ignored; otherwise the runtime settings activity opens with a plain
        // intent.
        if (context != null) {
            Intent intent = new Intent(context, TeleConfRuntimeSettingActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void startVoipCall(Context context,long targetId, TelBizNumInfo telBizNumInfo, VoipCallParams params) {
        // Delegates to VideoConfRouter, like the other call entry points.
        VideoConfRouter.getInstance().startVoipCall(context, targetId,telBizNumInfo,params);
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when this class is first accessed,
     * which is the first getInstance call.
     */
    static final class InstanceHolder {
        private static final VideoConfNavigator INSTANCE = new VideoConfNavigator();

        private InstanceHolder() {
        }
    }

}
