/*
 * Hosts every screen of a conference call in one activity. Static entry points take a create or
 * join action, let the projection, classroom and waiting-room handlers claim it first, record
 * telemetry, and then launch either this class or TeleVideoConfEasygoActivity, chosen by layout
 * flags and the current session. The new instance reads the parcelled action from the
 * "conf-action" extra and hands it to a presenter, which calls back into the show methods here;
 * each of them replaces the fragment in one host container. Permission requests made before the
 * activity is resumed are queued and run in onResume, and member selection can wait until the
 * session reaches Running. Lifecycle callbacks keep orientation, fullscreen, floating-window
 * visibility, projection status and telemetry in step with the page, and onDestroy removes the
 * registrations made earlier.
 */
package com.alibaba.android.teleconf.mozi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.window.embedding.SplitController;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.biz.videoeffect.TeleVideoEffectFragment;
import com.alibaba.android.teleconf.mozi.biz.videoeffect.VideoEffectType;
import com.alibaba.android.teleconf.mozi.fragment.AvoidDialogFragmentLeakLifecycleCallback;
import com.alibaba.android.teleconf.mozi.fragment.TeleVideoConfCreateFragmentV2;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.mozi.v3.audio.TeleAudioIncomingFragmentV3;
import com.alibaba.android.teleconf.mozi.v3.audio.TeleAudioTalkCallingFragmentV3;
import com.alibaba.android.teleconf.mozi.v3.audio.TeleAudioTalkRunningFragmentV3;
import com.alibaba.android.teleconf.mozi.v3.conf.loading.TeleVideoConfLoadingFragment;
import com.alibaba.android.teleconf.mozi.v3.conf.pre.TeleVideoConfPreJoinFragmentV4;
import com.alibaba.android.teleconf.mozi.v3.conf.running.MoziVideoConfRunningFragment;
import com.alibaba.android.teleconf.mozi.v3.conf.running.TeleVideoConfRunningV3Fragment;
import com.alibaba.android.teleconf.mozi.v3.conf.wait.TeleVideoConfWaitingFragment;
import com.alibaba.android.teleconf.mozi.v3.video.TeleVideoConfIncomingFragmentV3;
import com.alibaba.android.teleconf.mozi.v3.video.TeleVideoTalkEndPageFragment;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import taurus.ActivityHolder2;
import taurus.ActivityResultDispatcher;
import taurus.ActivityUtils;
import taurus.ActivityUtilsKt;
import taurus.AppResources;
import taurus.AudioDeviceManager;
import taurus.BeanContext;
import taurus.BluetoothPermissionHelper;
import taurus.BluetoothPermissionRequester;
import taurus.CallResult;
import taurus.Callback;
import taurus.CallbackUtils;
import taurus.CallbackWrapper;
import taurus.CameraPermissionChecker;
import taurus.ClassroomExtensionUtils;
import taurus.ClassroomJoinParams;
import taurus.ClassroomManager;
import taurus.CollectionUtils;
import taurus.ConfEngine;
import taurus.ConfEntryContract;
import taurus.ConfLogger;
import taurus.ConfOperations;
import taurus.ConfPageContext;
import taurus.ConfPageEvents;
import taurus.ConfPageHost;
import taurus.ConfPresenter;
import taurus.ConfResources;
import taurus.ConfRunningHelper;
import taurus.ConfRunningListener;
import taurus.ConfSessionListener;
import taurus.ConfTextHelper;
import taurus.ConfToast;
import taurus.ConfUtils;
import taurus.PreferenceStore;
import taurus.ConfUtils2;
import taurus.ConfUtils4;
import taurus.ConfSettings;
import taurus.Callback3;
import taurus.ConfVideoPreviewBehavior;
import taurus.ConfViewCallbacks;
import taurus.ConferenceFeatureFlags;
import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.CreateConfParams;
import taurus.DeviceUtils;
import taurus.DialogThemes;
import taurus.DisplayFeatureTracker;
import taurus.Filter3;
import taurus.FloatManagerHost;
import taurus.Function0;
import taurus.GrayUtils;
import taurus.ConfHolmesManager;
import taurus.HolmesLogBuilder;
import taurus.HwMemoryLeakFixer;
import taurus.JoinRequestHandler;
import taurus.KeyEventDispatcher;
import taurus.LayoutControllerStore;
import taurus.Lazy;
import taurus.LazyKt;
import taurus.MediaPermissionUtils;
import taurus.MicMuteCheckDialog;
import taurus.MultiWindowDetector;
import taurus.OrientationRotationListener;
import taurus.PermissionUtils;
import taurus.PreConfEngine;
import taurus.ProcessInfoBuilder;
import taurus.ProjectionUtils;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ReleaseGuard;
import taurus.RomUtils2;
import taurus.RuntimeChecks;
import taurus.SceneLogger;
import taurus.ScreenLockable;
import taurus.ConfWatermarkHelper;
import taurus.SensitiveAppLifecycle;
import taurus.SessionErrorDialog;
import taurus.StringResolver;
import taurus.StringUtils;
import taurus.SwapNodeController;
import taurus.TeleIncomingViewStateProxy;
import taurus.TeleProjectionStatusCenter;
import taurus.TeleThemeProvider;
import taurus.ThemeLayoutInflater;
import taurus.ThreadDispatcher;
import taurus.ToastProvider;
import taurus.UserProfileUtils;
import taurus.VideoEffectTips;
import taurus.VirtualBgApi;
import taurus.VirtualBgInvalidateListener;
import taurus.VirtualReviewFailureDialog;
import taurus.GrayFeatures;
import taurus.WaitingRoomUtils;
import taurus.WindowSplitStore;

/**
 * Registered under the container key "tele_videoConf_page", the same key used to fetch rawConfig.
 * The class implements many host interfaces so that the presenter, the fragments and the session
 * can call back into it. The getActivityClass methods return TeleVideoConfEasygoActivity as a
 * subtype, so that class inherits all of this behaviour, including the shouldHandleConfigChange
 * hook.
 */
@RegisterContainer("tele_videoConf_page")
public class TeleVideoConfActivity extends DingtalkBaseActivity
    implements TeleVideoConfCreateFragmentV2.CreateConfListener, VirtualBgInvalidateListener,
    ConfPageHost, JoinRequestHandler, ConfOperations, ConfEntryContract.ConfEntryHost, ConfSessionListener,
    ActivityResultDispatcher, ConfViewCallbacks, ConfPageEvents, RawConfigAware
{
    /**
     * Shared tag for every DDLog, ConfLogger and SceneLogger call in this class, so all log lines
     * from the page can be filtered together.
     */
    private static final String logTag = "TeleVideoConfActivity";

    /**
     * onStart posts markPageShowedTask with this delay and onStop removes it. A page stopped
     * within 400 ms of starting therefore never records conf_activity_showed.
     */
    private static final long pageShowDelayMs = 400;

    /**
     * The last action parsed from the "conf-action" extra. It is replaced by every onNewIntent and
     * read later by the create page, the security-group step in showRunningPage and member
     * selection after creation.
     */
    private TeleConfIntentAction intentAction;

    /**
     * Created once, in the first handleIntent, and reused for every later intent. It receives the
     * actions, the permission results and, when useNewPresenter is set, the onStart and onStop
     * calls.
     */
    private ConfEntryContract.ConfEntryListener presenter;

    /**
     * Looked up lazily from getImmersiveStatusBarPlaceholderId. It stays null if the layout has no
     * such view, and the show and hide helpers then do nothing.
     */
    private FrameLayout statusBarPlaceholder;

    /**
     * The running page. showRunningPage reuses it when it is non-null and only builds one when it
     * is null. onNewIntent clears it so that a new action gets a fresh page, and
     * refreshRunningFragment replaces it.
     */
    private DingtalkBaseFragment contentFragment;
    /**
     * When non-null, this fragment receives activity results that carry request code 1000. It is
     * cleared together with contentFragment on each new intent.
     */
    private Fragment activeFragment;

    /**
     * The create or pre-join page currently shown. getSession prefers this page's session, and
     * showRunningPage sets it back to null so that later lookups use the engine's current session.
     */
    private ConfPageContext.PageHost currentPageFragment;

    /**
     * The ActivityHolder is pointed at this activity in onCreate and reset to null in onDestroy,
     * so the holder never keeps a destroyed instance.
     */
    private ActivityHolder2 eventCallback;
    /**
     * Read once in onCreate. When it is true, needPreJoin also requires the preset camera to be
     * open, and requestSessionPermissions asks for the camera only if the session's camera is
     * already open.
     */
    private boolean cameraDefaultOn;
    /**
     * Read once in onCreate. For a create request that is not an audio conference, this value is
     * the flag passed to requestPermissionsDeferred; audio conferences always pass false.
     */
    private boolean defaultMicOn;
    /**
     * Set only around super.onStart. While it is true, setRequestedOrientation drops every
     * request.
     */
    private boolean orientationLocked;// 是否锁定屏幕方向
    /**
     * Ensures the bluetooth permission check is posted only once per activity instance, on the
     * first onResume.
     */
    private boolean bluetoothPermissionAsked;
    /**
     * At most one listener waits for Running at a time: an older one is unregistered before it is
     * replaced, and the current one is unregistered in onDestroy.
     */
    private ConfRunningListener confStateListener;
    /**
     * The session's VirtualBgApi component, with this activity registered as its invalidate
     * listener. onDestroy unregisters it.
     */
    private VirtualBgApi sessionExtension;

    /**
     * Cached so that every LAYOUT_INFLATER_SERVICE lookup through this activity returns the same
     * ThemeLayoutInflater wrapper.
     */
    private LayoutInflater inflaterWrapper;

    /**
     * Starts as the raw config registered for this container's key. It is null when ConfigManager
     * has no instance, and RawConfigAware callers can replace it through setRawConfig.
     */
    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getRawConfig("tele_videoConf_page");

    /**
     * Slot getter. It returns null when no raw config is attached; otherwise it resolves the
     * "autoShowConfManageDialog" value, with a ConfigReader built over this activity supplying the
     * context.
     */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "autoShowConfManageDialog")
    public Boolean getAutoShowConfManageDialog()
    {
        if (rawConfig == null)
        {
            return null;
        }

        return rawConfig.getBoolean("autoShowConfManageDialog", ConfigReader.from(this));
    }

    /**
     * Overwrites the config taken at construction. Every later slot read, such as
     * getAutoShowConfManageDialog, uses the new one.
     */
    @Override
    public void setRawConfig(RawConfig rawConfig)
    {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig()
    {
        return rawConfig;
    }


    /**
     * Wraps the create request in an action whose join field stays null and sends it through the
     * same interception chain as any other action.
     */
    public static void startCreateConf(Context context, CreateConfIntent createConfIntent)
    {
        TeleConfIntentAction action = new TeleConfIntentAction();
        action.createConfIntent = createConfIntent;
        startConfActivity(context, action);
    }

    /**
     * Join counterpart of startCreateConf. Only joinConfIntent is set, so the classroom and
     * waiting-room handlers look at the join branch.
     */
    public static void startJoinConf(Context context, JoinConfIntent joinConfIntent)
    {
        TeleConfIntentAction action = new TeleConfIntentAction();
        action.joinConfIntent = joinConfIntent;
        startConfActivity(context, action);
    }

    /**
     * Claims the launch only when the engine's current session is a projection conference and
     * projection is available. It then starts projection instead of this page and returns true,
     * which stops startConfActivity.
     */
    private static boolean handleProjectionScene(Context context)
    {
        if (ConfUtils2.isProjectionSession(ConfEngine.getInstance().getCurrentSession()))
        {
            if (ProjectionUtils.isProjectionRunning())
            {
                ProjectionUtils.navToProjectionHome2(context);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false straight away when classroom support is off. Otherwise it claims the launch in
     * three cases: the current session is already a classroom, a create action carries classroom
     * extInfo, or a join action carries classroom extInfo. In each of these cases ClassroomManager
     * takes over.
     */
    private static boolean handleClassRoomScene(Context context, TeleConfIntentAction intentAction)
    {
        if (!ClassroomManager.getInstance().isEnabled())
        {
            return false;
        }

        // returnFlag is never reassigned, so each return of it means the launch was handled, and
        // the final negated return means it was not.
        boolean returnFlag = true;
        if (ClassroomExtensionUtils.isClassroomSession(ConfEngine.getInstance().getCurrentSession()))
        {
            // A running classroom session takes precedence over any new create or join action. The
            // user sees the busy tip and is returned to that classroom.
            ActivityUtils.showToast(UiTemplate
                .fromSession(ConfEngine.getInstance().getCurrentSession())
                .getString(UiTemplate.UiTemplateKey.STRING_CONF_BUSY_TIPS));
            ClassroomManager.getInstance().openCurrent(context);
            return returnFlag;
        }
        if (intentAction == null)
        {
            if (ClassroomExtensionUtils.isClassroomSession(ConfEngine.getInstance().getCurrentSession()))
            {
                ClassroomManager.getInstance().openCurrent(context);
                return returnFlag;
            }
        }
        else if (intentAction.createConfIntent != null)
        {
            // 创建会议
            if (ClassroomExtensionUtils
                .isClassroomExtension(intentAction.createConfIntent.extInfo))
            {
                // The create fields are copied one by one. A field added to CreateConfIntent
                // reaches classroom creation only if it is also copied here.
                CreateConfParams createConfParams = new CreateConfParams();
                createConfParams.setFromCid(intentAction.createConfIntent.fromCid);
                createConfParams.setCalleeList(intentAction.createConfIntent.calleeList);
                createConfParams.setExtInfo(intentAction.createConfIntent.extInfo);
                createConfParams.setConfTitle(intentAction.createConfIntent.confTitle);
                createConfParams.setConfPreset(intentAction.createConfIntent.confPreset);
                createConfParams.setRoom(intentAction.createConfIntent.room);
                createConfParams.setMediaId(intentAction.createConfIntent.mediaId);
                createConfParams.setMediaFileType(intentAction.createConfIntent.mediaFileType);
                ClassroomManager.getInstance().createClassroom(context, createConfParams);
                return returnFlag;
            }
        }
        else if (intentAction.joinConfIntent != null)
        {
            // 加入会议
            if (ClassroomExtensionUtils.isClassroomExtension(intentAction.joinConfIntent.extInfo))
            {
                // The join copy also carries the mic and camera close flags and needPreJoin, so
                // the classroom module can honour the same entry options as a normal join.
                ClassroomJoinParams classroomJoinParams = new ClassroomJoinParams();
                classroomJoinParams.setConfId(intentAction.joinConfIntent.confId);
                classroomJoinParams.setCallerId(intentAction.joinConfIntent.callerId);
                classroomJoinParams.setActiveConfMembers(intentAction.joinConfIntent.activeConfMembers);
                classroomJoinParams.setExtInfo(intentAction.joinConfIntent.extInfo);
                classroomJoinParams.setConfTitle(intentAction.joinConfIntent.confTitle);
                classroomJoinParams.setCloseMic(intentAction.joinConfIntent.closeMic);
                classroomJoinParams.setCloseCamera(intentAction.joinConfIntent.closeCamera);
                classroomJoinParams.setNeedPreJoin(intentAction.joinConfIntent.needPreJoin);
                ClassroomManager.getInstance().joinClassroom(context, classroomJoinParams);
                return returnFlag;
            }
        }

        return !returnFlag;
    }

    /**
     * Uses PreConfEngine's session rather than ConfEngine's. It blocks a join for a different
     * conference while that pre-conference session reports waiting state 1. For example, if the
     * session is waiting in conference A, a join for B shows the ongoing tip and returns true,
     * while a join for A passes through.
     */
    private static boolean handleWaitingRoomScene(TeleConfIntentAction intentAction)
    {

        // 会议等候室能力开关
        if (intentAction == null || !GrayFeatures.isWaitingRoomEnabled())
        {
            return false;
        }
        IConfSession session = PreConfEngine.INSTANCE.getCurrentSession();
        if (session == null)
        {
            return false;
        }
        // Create actions carry no confId. When the session has a non-null confId the two never
        // match, so a create action can be blocked while waiting.
        String confId = intentAction.joinConfIntent != null ? intentAction.joinConfIntent.confId : null;
        // 同一会议的入会操作，不做拦截
        if (TextUtils.equals(session.getConfId(), confId))
        {
            return false;
        }
        // 不在等候室中时不拦截
        int waitingRoomSession = WaitingRoomUtils.getSessionJoinResult(session);
        // Any waiting state other than 1 lets the launch continue.
        if (waitingRoomSession != 1)
        {
            return false;
        }

        ConfLogger.log(logTag, "isInWaitingRoom confId=" + session.getConfId());
        ToastProvider.getProvider().showToastText(
                StringResolver.getString(AppResources.StringIds.dt_conf_ongoing_tips));
        return true;
    }

    /**
     * The order matters. The engine support check, projection, classroom and waiting room are each
     * tried in turn, and the first one that claims the launch ends the method, so later handlers
     * and the telemetry flow never run for it.
     */
    public static void startConfActivity(Context context, TeleConfIntentAction intentAction)
    {
        if (ConfUtils4.isX86Cpu())
        {
            ConfToast.getInstance().showToastText(StringResolver.getString(AppResources.StringIds.dt_function_not_support_x86));
            return;
        }

        if (ConferenceFeatureFlags.isEnableProjectionConfToHome0717() && handleProjectionScene(context))
        {
            DDLog.d(logTag, "handleProjectionScene: true");
            return;
        }

        if (handleClassRoomScene(context, intentAction))
        {
            DDLog.d(logTag, "handleClassRoomScene: true, use new module");
            return;
        }

        if (handleWaitingRoomScene(intentAction))
        {
            ConfLogger.log(logTag, "handleWaitingRoomScene true");
            return;
        }

        // Only create actions open a telemetry flow, with the scene derived from the conf type and
        // biz type. entryName is added only when startSource is not empty.
        if (intentAction != null)
        {
            if (intentAction.createConfIntent != null)
            {
                ConfHolmesManager.getInstance().start(ConfUtils2.buildTraceName(
                    ConfType.parse(intentAction.createConfIntent.confType),
                    intentAction.createConfIntent.bizType));

                ProcessInfoBuilder processInfo = ProcessInfoBuilder.forKey("MainFlow").putTag("cause", "create");
                if (!StringUtils.isEmpty(intentAction.createConfIntent.startSource))
                {
                    processInfo.putTag("entryName", intentAction.createConfIntent.startSource);
                }
                ConfHolmesManager.getInstance().setMainSpan(processInfo);
            }
        }

        // The class is chosen from the action first and then from the current session.
        // handleIntent reads the action back from the "conf-action" extra.
        Intent intent = new Intent(context, getActivityClassForIntent(intentAction));
        intent.putExtra("conf-action", intentAction);
        // The platform refuses to start an activity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // CLEAR_TOP removes any activities stacked above an existing instance, so the conference
        // page returns to the top instead of a second copy piling up behind other screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A failure to start is logged and swallowed, so callers get no signal that the page did
        // not open.
        try
        {
            context.startActivity(intent);
        }
        catch (Throwable e)
        {
            ConfLogger.error(logTag, e);
            DDLog.w(logTag, "failed to start activity " + e.getMessage());
        }
    }

    /**
     * All three conditions must hold: the feature flag, the RomUtils check and SplitController
     * reporting split support. When they do, both class choosers force the base fullscreen class.
     */
    private static boolean isVivoSplitFold()
    {
        return ConferenceFeatureFlags.isForceVivoFoldSplitFullScreen()
            && RomUtils2.isVivo()
            && SplitController.getInstance().isSplitSupported();
    }

    /**
     * Decision order: the split-fold case always gets the base class. An audio talk gets the
     * Easygo class under the audio-talk pad flag. Under the pad flag, a video talk, an audio
     * conference or a non-projection video conference also gets the Easygo class. Anything else,
     * such as a projection video conference with the pad flag on, falls back to
     * TeleVideoConfActivity.
     */
    public static Class<? extends TeleVideoConfActivity> getActivityClassForSession(IConfSession session)
    {
        if (isVivoSplitFold())
        {
            DDLog.d(logTag, "vivo split fold, start with session, force fullscreen");
            return TeleVideoConfActivity.class;
        }
        if (ConferenceFeatureFlags.isAdaptiveTalkPadLayout() && ConfUtils2.isAudioTalk(session))
        {
            // 音频会话
            DDLog.d(logTag, "audio talk session, adaptive pad layout");
            return TeleVideoConfEasygoActivity.class;
        }
        if (ConferenceFeatureFlags.isAdaptiveConfPadLayout())
        {
            if (ConfUtils2.isVideoTalk(session))
            {
                DDLog.d(logTag, "video talk session, adaptive pad layout");
                return TeleVideoConfEasygoActivity.class;
            }
            else if (ConfUtils2.isInfoFlagZ(session))
            {
                DDLog.d(logTag, "audio conf session, adaptive pad layout");
                return TeleVideoConfEasygoActivity.class;
            }
            else if (!ConfUtils2.isProjectionSession(session))
            {
                if (ConfUtils2.isVideoConf(session))
                {
                    DDLog.d(logTag, "video conf session, adaptive pad layout");
                    return TeleVideoConfEasygoActivity.class;
                }
            }
        }

        return TeleVideoConfActivity.class;
    }

    /**
     * Only create actions are inspected here. Join actions, null actions and create actions that
     * match no pad case all defer to the choice made from the engine's current session.
     */
    public static Class<? extends TeleVideoConfActivity> getActivityClassForIntent(TeleConfIntentAction intent)
    {
        if (isVivoSplitFold())
        {
            DDLog.d(logTag, "vivo split fold, start with intent, force fullscreen");
            return TeleVideoConfActivity.class;
        }
        if (intent != null && intent.createConfIntent != null)
        {
            ConfType confType = ConfType.parse(intent.createConfIntent.confType);

            // If the audio-talk flag is on but the type is not an audio talk, the compound
            // condition fails and the pad-flag branch is still evaluated.
            if (ConferenceFeatureFlags.isAdaptiveTalkPadLayout() && ConfUtils2.isAudioTalkLike(confType, intent.createConfIntent.bizType))
            {
                DDLog.d(logTag, "audio talk intent, adaptive pad layout");
                return TeleVideoConfEasygoActivity.class;
            }
            else if (ConferenceFeatureFlags.isAdaptiveConfPadLayout())
            {
                if (ConfUtils2.isVideoTalkType(confType, intent.createConfIntent.bizType))
                {
                    DDLog.d(logTag, "video talk intent, adaptive pad layout");
                    return TeleVideoConfEasygoActivity.class;
                }
                else if (ConfUtils2.isAudioConf(confType, intent.createConfIntent.bizType))
                {
                    DDLog.d(logTag, "audio conf intent, adaptive pad layout");
                    return TeleVideoConfEasygoActivity.class;
                }
                else if (!ConfUtils2.isProjectConfIntent(intent.createConfIntent) && ConfUtils2.isVideoConfType(intent.createConfIntent.bizType))
                {
                    DDLog.d(logTag, "video conf intent, adaptive pad layout");
                    return TeleVideoConfEasygoActivity.class;
                }
            }
        }
        // Because unmatched create actions also end here, an existing session can still steer a
        // new create action to the Easygo class.
        return getActivityClassForSession(ConfEngine.getInstance().getCurrentSession());
    }


    /**
     * The theme provider is initialised as soon as the base context is attached, before any layout
     * is inflated, so getSystemService can consult TeleThemeProvider.isEnabled during
     * setContentView.
     */
    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        TeleThemeProvider.enable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The holder is optional: when BeanContext has none, the later set and clear calls are
        // skipped.
        eventCallback = BeanContext.get(ActivityHolder2.class);
        if (eventCallback != null)
        {
            eventCallback.setActivity(this);
        }
        SceneLogger.log("mozi_conf", logTag, getPageName() + " onCreate " + hashCode());
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON// 保持屏幕常亮
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON // 点亮屏幕
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 在锁屏之上显示
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 解除锁屏
        );
        // The window format is set before setContentView, so the content is inflated into a window
        // that already uses the translucent format.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(AppResources.LayoutIds.activity_tele_video_conf_mozi);
        hideToolbar();
        // Both flags are read before handleIntent because the presenter may call straight back
        // into onCreateConfRequested or showPreJoinFragment, and those read the flags.
        cameraDefaultOn = ConfSettings.isDefaultCamera();
        defaultMicOn = ConferenceFeatureFlags.isDefaultMicOnEnabled();
        handleIntent(getIntent());
        // The callbacks are registered recursively, so child fragment managers are covered too.
        // onDestroy unregisters the same instance.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, true);

        if (ConferenceFeatureFlags.isFixAudioTalkStatusBarWhiteBlock())
        {
            // The status bar and, on the next line, the navigation bar use the same incoming-call
            // background colour, so the system bars blend with the page.
            setImmersiveStatusBarBackgroundColor(getResources().getColor(AppResources.ColorIds.conf_incoming_call_bg_color));
        }

        getWindow().setNavigationBarColor(getResources().getColor(AppResources.ColorIds.conf_incoming_call_bg_color));

        // With the new layout, rotation is enabled through applyImmersiveLayout; otherwise
        // user-driven orientation is switched off entirely.
        if (isNewLayoutEnabled.getValue())
        {
            applyImmersiveLayout();
        }
        else
        {
            ActivityUtilsKt.setUserOrientationEnabled(this, false);
        }

        // Seeds the orientation reported by getValue before the first configuration change
        // arrives.
        currentOrientation = getResources().getConfiguration().orientation;
        // The page goes fullscreen exactly when it is in landscape; onConfigurationChanged repeats
        // this check after every configuration change.
        ActivityUtilsKt.setFullscreen(this, ActivityUtilsKt.isLandscape(this));
        setLoadingDialogTheme(DialogThemes.createThemeProvider(this));
    }

    /**
     * Only ever turns rotation on. Under adaptivePadLayout it waits until the layout is the pad
     * type or a running page exists, and showRunningPage calls it again after creating
     * contentFragment, so a phone layout gains rotation once the running page appears. Without
     * adaptivePadLayout, rotation is enabled unconditionally.
     */
    private void applyImmersiveLayout()
    {
        if (adaptivePadLayout)
        {
            if (LayoutControllerStore.forContext(this).getLayoutSize().isPadLayoutType() || contentFragment != null)
            {
                magicWindowController.getValue().setRotationEnabled(true);
                ActivityUtilsKt.setUserOrientationEnabled(this, true);
            }
        }
        else
        {
            magicWindowController.getValue().setRotationEnabled(true);
            ActivityUtilsKt.setUserOrientationEnabled(this, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Runs after super, so it sees the bundle the platform has already filled, fragment state
        // included.
        ConfUtils2.removeFragmentsTagFromBundle(outState);
    }

    @Override
    public Object getSystemService(String name)
    {
        Object ret = super.getSystemService(name);
        // When the theme provider is off, every service, the inflater included, is returned
        // untouched.
        if (!TeleThemeProvider.isEnabled())
        {
            return ret;
        }

        if (Context.LAYOUT_INFLATER_SERVICE.equals(name) && ret instanceof LayoutInflater)
        {
            if (inflaterWrapper == null)
            {
                // The wrapper is built around the first inflater returned and is then reused for
                // all later lookups.
                inflaterWrapper = new ThemeLayoutInflater((LayoutInflater)ret, this);
            }
            return inflaterWrapper;
        }
        return ret;
    }

    // 子类返回 true 时，屏幕形态变化不重建页面
    protected boolean shouldHandleConfigChange(Configuration newConfig)
    {
        // Returning false makes onConfigurationChanged recreate the page whenever a non-pad device
        // crosses the large-screen boundary. Subclasses that return true keep the page and go on
        // to the orientation handling.
        return false;
    }

    /**
     * Example: a phone layout created while folded has initialScreenFlag false; after unfolding,
     * isLargeScreen returns true, so the page is recreated. super is still called before
     * returning, because the platform requires it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // 非平板布局下屏幕形态发生变化时，重建页面
        if (!shouldHandleConfigChange(newConfig)
                && !isPadDevice
                && DeviceUtils.isLargeScreen() != initialScreenFlag)
        {
            recreate();
            super.onConfigurationChanged(newConfig);
            return;
        }

        currentOrientation = newConfig.orientation;
        // In multi-window mode, matched against the configured device magic-window flags, the
        // reported orientation is forced to landscape whatever the configuration says.
        if (MultiWindowDetector.isMultiWindowWithExtra(this, deviceMagicWindowFlags.getValue()))
        {
            currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        super.onConfigurationChanged(newConfig);
        // The pad layout goes by the new configuration's orientation; the phone layout asks
        // ActivityUtilsKt, which reads the activity's current state.
        if (isPadDevice)
        {
            ActivityUtilsKt.setFullscreen(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        else
        {
            ActivityUtilsKt.setFullscreen(this, ActivityUtilsKt.isLandscape(this));
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Under the attach-check flag, the mic-mute check runs first and the presenter is told the
        // window is attached only through the Runnable it is given.
        if (ConferenceFeatureFlags.isCheckSystemMicMuted())
        {
            MicMuteCheckDialog.checkMicMute(this, null, new Runnable()
            {
                @Override
                public void run()
                {
                    presenter.onWindowAttached();
                }
            });
        }
    }

    /**
     * Reports the attach state of the owner root view when there is one and falls back to the
     * platform answer otherwise.
     */
    @Override
    public boolean isAttachedToWindow()
    {
        ViewGroup rootView = getOwnerRootView();
        return (rootView != null) ? ViewCompat.isAttachedToWindow(rootView)
                : super.isAttachedToWindow();
    }

    /**
     * Evaluated on first access, using whatever getSession returns at that moment, and fixed for
     * the rest of this instance's life.
     */
    private final Lazy<Boolean> isPipMode = LazyKt.lazy(new Function0<Boolean>()
    {
        @Override
        public Boolean invoke()
        {
            return GrayUtils.isWindowFlagsEnabled(TeleVideoConfActivity.this, getSession());
        }
    });

    /**
     * Lazy flags like this one and the next are read once per instance, so a config change during
     * a call cannot switch the behaviour halfway through.
     */
    private final Lazy<Boolean> isSplitScreenEnabled = LazyKt.lazy(new Function0<Boolean>()
    {
        @Override
        public Boolean invoke()
        {
            return ConferenceFeatureFlags.isEnableActivityEmbeddingSplit();
        }
    });

    private final Lazy<Boolean> isNewLayoutEnabled = LazyKt.lazy(new Function0<Boolean>()
    {
        @Override
        public Boolean invoke()
        {
            return ConferenceFeatureFlags.isVideoUiV2();
        }
    });

    /**
     * Created on the first onStart; tracking is started in onStart and stopped in onStop.
     */
    private final Lazy<DisplayFeatureTracker> screenStateMonitor = LazyKt.lazy(
            new Function0<DisplayFeatureTracker>()
            {
                @Override
                public DisplayFeatureTracker invoke()
                {
                    return new DisplayFeatureTracker(TeleVideoConfActivity.this);
                }
            });

    /**
     * Read once from the "conf" namespace and passed to MultiWindowDetector in
     * onConfigurationChanged.
     */
    private final Lazy<String> deviceMagicWindowFlags = LazyKt.lazy(new Function0<String>()
    {
        @Override
        public String invoke()
        {
            SessionConfig.GrayKey key = SessionConfig.GrayKey.DEVICE_MAGIC_WINDOW_FLAGS;
            return GaeaConfigInterface.getInstance()
                    .getStringValue("conf", "device_magic_window_flags", "");
        }
    });

    /**
     * 是否使用平板布局
     */
    private final boolean isPadDevice = ConferenceFeatureFlags.isAdaptiveConfPadLayout();

    /**
     * Set in onCreate and onConfigurationChanged, with the multi-window landscape override
     * applied, and exposed through getValue.
     */
    private int currentOrientation;

    // 创建页面时的屏幕形态
    private final boolean initialScreenFlag = DeviceUtils.isLargeScreen();
    /**
     * Read at construction. It decides whether applyImmersiveLayout waits for a pad layout or a
     * running page before enabling rotation.
     */
    private final boolean adaptivePadLayout = ConferenceFeatureFlags.isAdaptiveTelePadLayoutPrimary();

    /**
     * Hands out the orientation tracked by this activity rather than a fresh read of the
     * configuration, so callers see the multi-window landscape override.
     */
    @Override
    public int getValue()
    {
        return currentOrientation;
    }

    /**
     * Under the new layout it is enabled in onStart and disabled in onStop; applyImmersiveLayout
     * turns its rotation on.
     */
    private final Lazy<OrientationRotationListener> magicWindowController
        = LazyKt.lazy(new Function0<OrientationRotationListener>()
    {
        @Override
        public OrientationRotationListener invoke()
        {
            return new OrientationRotationListener(TeleVideoConfActivity.this);
        }
    });

    /**
     * The split controller is refreshed only under the split-screen flag, but fullscreen is
     * recomputed on every split change.
     */
    @Override
    public void onSplitScreenStatusChange(String source)
    {
        super.onSplitScreenStatusChange(source);

        if (isSplitScreenEnabled.getValue())
        {
            WindowSplitStore.getController(this).refresh();
        }

        ActivityUtilsKt.updateFullscreenOnSplitChange(this);
    }

    /**
     * Requests are dropped in two cases: under the old layout while isPipMode holds, and while
     * orientationLocked is set during super.onStart. Every other request is logged and applied.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        if (!isNewLayoutEnabled.getValue() && isPipMode.getValue())
        {
            return;
        }
        if (orientationLocked)
        {
            DDLog.d(logTag, "prevent rotate orientation");
            return;
        }
        ConfLogger.log(logTag, "setRequestedOrientation: requestedOrientation = [" + requestedOrientation + "]");
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * The old layout always reports a fixed orientation. Because onStart checks this flag,
     * orientationLocked is never set under the old layout.
     */
    @Override
    public boolean isFixedOrientation()
    {
        if (!isNewLayoutEnabled.getValue())
        {
            return true;
        }

        return super.isFixedOrientation();
    }

    /**
     * Registered recursively in onCreate and unregistered in onDestroy; the field holds the
     * instance so the same object can be removed.
     */
    private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new AvoidDialogFragmentLeakLifecycleCallback();
    /**
     * Read once. It is passed to ConfPresenter and decides whether the presenter gets onStart and
     * onStop calls.
     */
    private final boolean useNewPresenter = ConferenceFeatureFlags.isEnablePreJoinConfV4();

    public boolean isUseNewPresenter()
    {
        return useNewPresenter;
    }

    /**
     * Clearing both fragments makes the next running page be built for the new action instead of
     * reusing the previous call's page.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        SceneLogger.log("mozi_conf", logTag, getPageName() + " onNewIntent " + hashCode());

        contentFragment = null;
        activeFragment = null;
        handleIntent(intent);
    }

    /**
     * Classroom actions are meant to be taken over in startConfActivity. One that reaches this
     * point trips the runtime check and the activity finishes without a presenter call. The
     * presenter is kept across intents and only given the new action.
     */
    private void handleIntent(Intent intent)
    {
        this.intentAction = (TeleConfIntentAction) intent.getParcelableExtra("conf-action");

        if (handleClassRoomScene(this, intentAction))
        {
            DDLog.d(logTag, "handleClassRoomScene: true, use new module");
            RuntimeChecks.check(false, "should not handle classroom here");
            finish();
            return;
        }

        if (presenter == null)
        {
            presenter = new ConfPresenter(this, useNewPresenter);
        }

        presenter.handleAction(intentAction);
    }

    /** The presenter's pre-create step: the create page, where the options are set before starting. */
    @Override
    public void showPreCreate(CreateConfRequest createConfRequest)
    {
        onCreateConfRequested(createConfRequest);
    }

    /**
     * Does nothing without a request or a stored action. Otherwise it shows the create page,
     * records it as currentPageFragment so getSession uses its session, and requests permissions,
     * deferring the request if the activity is not resumed yet.
     */
    public void onCreateConfRequested(CreateConfRequest createConfRequest)
    {
        if (createConfRequest != null)
        {
            TeleConfIntentAction lastAction = this.intentAction;
            if (lastAction != null)
            {
                TeleVideoConfCreateFragmentV2 createFragmentV2 = TeleVideoConfCreateFragmentV2.newInstance(
                    createConfRequest,
                    lastAction.createConfIntent);
                currentPageFragment = createFragmentV2;
                showFragment(createFragmentV2);

                requestPermissionsDeferred(!ConfUtils2.isAudioConf(
                    createConfRequest.getType(),
                    createConfRequest.getBizType()) ? defaultMicOn : false);
            }
        }
    }

    /**
     * Example: for a video conference with cameraDefaultOn false, needPreJoin returns true, and
     * that value is the flag passed to the deferred permission request. A null request shows
     * nothing.
     */
    @Override
    public void showPreJoinFragment(JoinConfIntent joinConfIntent, JoinConfRequest joinConfRequest)
    {
        if (joinConfRequest != null)
        {
            TeleVideoConfPreJoinFragmentV4 fragment = TeleVideoConfPreJoinFragmentV4.newInstance(
                joinConfIntent,
                joinConfRequest);
            currentPageFragment = fragment;
            showFragment(fragment);

            requestPermissionsDeferred(needPreJoin(joinConfRequest));
        }
    }

    /**
     * Unlike the pre-join page, this does not set currentPageFragment, so getSession keeps
     * returning the earlier page's session or the engine's session.
     */
    @Override
    public void showWaitingFragment(JoinConfRequest joinConfRequest)
    {
        if (joinConfRequest == null)
        {
            ConfLogger.log(logTag, "showWaiting request is null");
            return;
        }
        TeleVideoConfWaitingFragment waitingFragment =
                TeleVideoConfWaitingFragment.newInstance(joinConfRequest);
        showFragment(waitingFragment);

        requestPermissionsDeferred(needPreJoin(joinConfRequest));
    }

    /**
     * Only an audio talk gets a calling page; every other session type goes straight to the
     * running page. The permission check follows in both cases.
     */
    @Override
    public void showCalling()
    {
        SceneLogger.log("mozi_conf", logTag, getPageName() + " showCalling " + hashCode());
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (ConfUtils2.isAudioTalk(session))
        {
            showFragment(new TeleAudioTalkCallingFragmentV3());
        } else
        {
            showRunningPage();
        }

        checkPermissionsForSession(session);
    }

    @Override
    public void showIncoming()
    {
        SceneLogger.log("mozi_conf", logTag, getPageName() + " showIncoming " + hashCode());

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        // The incoming view state is dispatched before the incoming fragment is chosen, so the
        // fragment can read the updated state when it starts.
        TeleIncomingViewStateProxy.of(session).dispatch(10);

        if (ConfUtils2.isAudioTalk(session))
        {
            showFragment(new TeleAudioIncomingFragmentV3());
        } else
        {
            showFragment(new TeleVideoConfIncomingFragmentV3());
        }

        checkPermissionsForSession(session);
    }

    /**
     * The camera is always required; the record permission is added only when checkMicPermission
     * is true.
     */
    private boolean hasRequiredPermissions(boolean checkMicPermission)
    {
        if (checkMicPermission)
        {
            return PermissionUtils.hasCameraPermission(this)
                    && PermissionUtils.hasRecordAudioPermission(this);
        }

        return PermissionUtils.hasCameraPermission(this);
    }

    /**
     * True only for sessions that are neither audio conferences nor audio talks, and whose camera
     * is either not on by default or preset open. Example: a video conference with cameraDefaultOn
     * true and a closed preset camera gives false. When cameraDefaultOn is false, getPreset is
     * never called.
     */
    private boolean needPreJoin(JoinConfRequest joinConfRequest)
    {
        return !ConfUtils2.isAudioConf(joinConfRequest.getConfType(), joinConfRequest.getBizType())
                && !ConfUtils2.isAudioTalkLike(
                joinConfRequest.getConfType(), joinConfRequest.getBizType())
                && (!cameraDefaultOn
                || joinConfRequest.getPreset().isCameraOpen());
    }

    /**
     * Permission requests queued while the page is not resumed. onResume runs them in insertion
     * order and then clears the list.
     */
    private List<Runnable> pendingPermissionTasks = new LinkedList<Runnable>();

    /**
     * The session is captured at call time, so a deferred task asks for permissions for that
     * session even if the engine's current session has changed by onResume.
     */
    private void checkPermissionsForSession(final IConfSession session)
    {
        // 未 resume 时延后到 onResume 再申请权限
        if (ConferenceFeatureFlags.isFixCheckPermissionBackground() && !resumed)
        {
            DDLog.d(logTag, "checkPermissions delayed, not resumed yet");
            pendingPermissionTasks.add(new Runnable()
            {
                @Override
                public void run()
                {
                    requestSessionPermissions(session);
                }
            });
        } else
        {
            requestSessionPermissions(session);
        }
    }

    /**
     * A null session asks for nothing. The camera is needed for video conferences and video talks;
     * with cameraDefaultOn, only if the session's camera is open. Both results go to the
     * presenter.
     */
    private void requestSessionPermissions(final IConfSession session)
    {
        if (session == null)
        {
            return;
        }

        boolean needCamera = ConfUtils2.isVideoConf(session)
                || ConfUtils2.isVideoTalk(session);

        if (cameraDefaultOn && needCamera)
        {
            needCamera = session.getPreset().isCameraOpen();
        }

        MediaPermissionUtils.checkMediaPermission(this, session,
                needCamera, new MediaPermissionUtils.PermissionCallback()
                {
                    @Override
                    public void onGranted()
                    {
                        presenter.onPermissionGranted();
                    }

                    @Override
                    public void onDenied()
                    {
                        presenter.onPermissionDenied();
                    }
                });
    }

    /**
     * Same deferral rule as checkPermissionsForSession, but the camera flag is decided by the
     * caller instead of from a session.
     */
    private void requestPermissionsDeferred(final boolean needCamera)
    {
        if (ConferenceFeatureFlags.isFixCheckPermissionBackground() && !resumed)
        {
            // 放到onResume时处理
            DDLog.d(logTag, "checkPermissions delayed, not resumed yet");
            pendingPermissionTasks.add(new Runnable()
            {
                @Override
                public void run()
                {
                    requestPermissions(needCamera);
                }
            });
        } else
        {
            requestPermissions(needCamera);
        }
    }

    /**
     * Takes no session, so the camera need comes only from the caller; grant and denial are
     * forwarded to the presenter as with session checks.
     */
    private void requestPermissions(boolean needCamera)
    {
        MediaPermissionUtils.requestMediaPermission(this, needCamera,
                new MediaPermissionUtils.PermissionCallback()
                {
                    @Override
                    public void onGranted()
                    {
                        presenter.onPermissionGranted();
                    }

                    @Override
                    public void onDenied()
                    {
                        presenter.onPermissionDenied();
                    }
                });
    }

    /**
     * Shows the page first so that the permission result reaches a presenter whose running page is
     * already in place.
     */
    @Override
    public void showRunning()
    {
        showRunningPage();
        checkPermissionsForSession(ConfEngine.getInstance().getCurrentSession());
    }

    /**
     * Registers for virtual background invalidation, builds contentFragment if there is none,
     * applies the security group for create actions from a security group, and swaps the page in.
     * An audio talk gets the audio running page without a stack reset; other sessions get
     * createRunningFragment with needClearStack set.
     */
    private void showRunningPage()
    {
        SceneLogger.log("mozi_conf", logTag, getPageName() + " showRunning " + hashCode());
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        ConfRunningHelper.onShowRunning(session);

        if (session != null )
        {
            if (sessionExtension != null)
            {
                sessionExtension.removeInvalidateListener(this);
            }
            sessionExtension = session.getComponent(VirtualBgApi.class);
            if (sessionExtension != null)
            {
                // This registration is what lets onInvalidated show the review failure dialog
                // during a call.
                sessionExtension.addInvalidateListener(this);
            }
        }
        if (getWindow() != null && getWindow().getDecorView() != null)
        {
            getWindow().getDecorView().setBackground(null);
        }


        // The reset only happens when a new video running page is built; a reused page or an audio
        // talk page leaves the "pref" flag alone.
        boolean needClearStack = false;
        if (contentFragment == null)
        {
            if (ConfUtils2.isAudioTalk(session))
            {
                contentFragment = new TeleAudioTalkRunningFragmentV3();
            }
            else
            {
                contentFragment = createRunningFragment();
                needClearStack = true;
            }
        }

        if (intentAction != null
                && intentAction.createConfIntent != null
                && intentAction.createConfIntent.fromSecurityGroup)
        {
            ConfWatermarkHelper.toggleWatermark(session, true, 1, null);
        }

        // From here on getSession falls back to the engine's current session instead of a create
        // or pre-join page.
        currentPageFragment = null;
        replaceFragment(contentFragment, needClearStack);

        // Called again here because applyImmersiveLayout may have been waiting for contentFragment
        // to exist.
        if (adaptivePadLayout)
        {
            applyImmersiveLayout();
        }
    }

    /**
     * Takes the callee list from the request, or else from the stored create action. With no
     * callees, member selection waits for Running through a state listener; if the session is null
     * or already Running, it runs at once. The running page is shown in every case.
     */
    @Override
    public void showRunningFromPreCreate(CreateConfRequest createConfRequest)
    {
        List calleeList;
        if (createConfRequest != null)
        {
            calleeList = createConfRequest.getCalleeList();
        } else
        {
            calleeList = intentAction == null || intentAction.createConfIntent == null
                    ? null : intentAction.createConfIntent.calleeList;
        }
        // 没有被叫成员时，等会议进入 Running 后再处理选人
        if (CollectionUtils.isEmpty(calleeList))
        {
            IConfSession session = ConfEngine.getInstance().getCurrentSession();
            if (session != null && session.getState() != IConfSession.ConfState.Running)
            {
                pendingSelectMember = true;
                if (confStateListener != null)
                {
                    confStateListener.unregister();
                }
                // The older listener is unregistered first, so only one callback can pop the
                // selection.
                confStateListener = new ConfRunningListener(session, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        checkPopToSelectConfMember();
                    }
                });
                session.addStateListener(confStateListener);
            } else
            {
                DDLog.w(logTag, "showRunningFromPreCreate confSession null or Running!");
                showConfManageOrSelect();
            }
        }

        showRunning();
    }

    /**
     * Set while waiting for Running. checkPopToSelectConfMember clears it before testing resumed,
     * so a selection that arrives while paused is dropped rather than retried.
     */
    private boolean pendingSelectMember = false;
    /**
     * True between onResume and onPause. It decides whether permission requests run now or are
     * queued, and whether member selection may open.
     */
    private boolean resumed = false;

    /**
     * Needs a stored create action. A non-empty fromCid opens member selection through the
     * presenter; an empty one reads the auto-show slot value.
     */
    private void showConfManageOrSelect()
    {
        if (intentAction == null || intentAction.createConfIntent == null)
        {
            return;
        }

        if (StringUtils.isEmpty(intentAction.createConfIntent.fromCid))
        {
            getAutoShowConfManageDialog();
        } else
        {
            // Cleared so that the onStop caused by the member selection page does not hide the
            // floating window; onStop sets it back to true.
            finishOnStop = false;
            presenter.selectMembers(intentAction.createConfIntent.fromCid);
        }
    }

    /**
     * Runs at most once per pending request and only opens anything when the page is resumed and
     * the current session is Running.
     */
    private void checkPopToSelectConfMember()
    {
        if (!pendingSelectMember)
        {
            return;
        }
        pendingSelectMember = false;
        if (!resumed)
        {
            DDLog.d(logTag, "checkPopToSelectConfMember not Resumed");
            return;
        }

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session != null && session.getState() == IConfSession.ConfState.Running)
        {
            showConfManageOrSelect();
        }
    }


    /**
     * For a video talk with the end page enabled, it loads the other member's profile and shows
     * the end page, with blank avatar and nick when the profile is null or loading fails.
     * Otherwise it shows the standard end page when one is needed, or finishes, waiting for the
     * ReleaseGuard to go idle when one exists.
     */
    @Override
    public void onSessionCreated(final IConfSession session)
    {
        if (ConfUtils2.isVideoTalk(session)
                && ConfUtils2.isTalkEndPageEnabled(session))
        {
            // The filter keeps only non-null members that are not the local user, so the profile
            // shown belongs to the other party.
            UserProfileUtils.loadProfile(session.findMember(new Filter3<ConfMember>()
                    {
                        @Override
                        public boolean filter(ConfMember object)
                        {
                            return isNotSelf(object);
                        }

                        public boolean isNotSelf(ConfMember member)
                        {
                            return member != null
                                    && !member.isSelf();
                        }
                    }),
                    CallbackWrapper.wrap(new Callback<UserProfileObject>()
                    {
                        @Override
                        public void onSuccess(UserProfileObject profile)
                        {
                            if (profile == null)
                            {
                                showFragment(TeleVideoTalkEndPageFragment.newInstance(
                                        "",
                                        "",
                                        ConfTextHelper.getSessionEndText(session)));
                            }
                            else
                            {
                                showFragment(TeleVideoTalkEndPageFragment.newInstance(
                                        profile.avatarMediaId,
                                        profile.nick,
                                        ConfTextHelper.getSessionEndText(session)));
                            }
                        }

                        @Override
                        public void onException(CallResult error)
                        {
                            showFragment(TeleVideoTalkEndPageFragment.newInstance(
                                    "",
                                    "",
                                    ConfTextHelper.getSessionEndText(session)));
                        }
                    }, Callback.class, this));
            return;
        }

        boolean needEndPageCheck = session != null && session.getSelf() != null
                && session.getOnlineMemberCount() != 0 && !SessionErrorDialog.needsErrorDialog(session);
        if (needEndPageCheck)
        {
            ConfUtils2.isEndPageNeeded(session);
        }

        // The end page replaces the finish; the activity is left open for it.
        if (ConfUtils2.isEndPageNeeded(session))
        {
            ConfUtils2.showEndPage(this, session);
            return;
        }

        // Without a guard the activity finishes at once; with one, finish is deferred until
        // runWhenIdle fires.
        ReleaseGuard releaseGuard = ReleaseGuard.get(session);
        if (releaseGuard == null)
        {
            finish();
        } else
        {
            releaseGuard.runWhenIdle(new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                }
            });
        }
    }

    /**
     * The loading page is keyed by the joined sessionId, so it can track that specific session.
     */
    @Override
    public void onSessionJoined(IConfSession session, String sessionId)
    {
        showFragment(TeleVideoConfLoadingFragment.newInstance(sessionId));
    }

    /**
     * Reuses the existing running page when there is one and shows it without resetting the "pref"
     * flag.
     */
    private void showDefaultFragment()
    {
        if (contentFragment == null)
        {
            contentFragment = createRunningFragment();
        }

        showFragment(contentFragment);
    }

    /**
     * The hand-over of the incoming, pre-join and audio pages once their meeting runs or is being
     * joined: each passes its own tag ("videoConfInComing", "videoConfPreJoin", ...), and the
     * running page is shown for it, as showRunningFragment does.
     */
    @Override
    public void onJoinError(String errorMessage)
    {
        showRunningFragment(errorMessage);
    }

    /**
     * Identity comparison; it is false whenever no running page exists.
     */
    private boolean isCurrentFragment(Fragment fragment)
    {
        return contentFragment != null && fragment == contentFragment;
    }

    /**
     * Plain replacement that never resets the "pref" flag.
     */
    private void showFragment(Fragment fragment)
    {
        replaceFragment(fragment, false);
    }

    /**
     * Every page shares one host container, so each call drops the previous page.
     * commitAllowingStateLoss lets session callbacks that arrive after onSaveInstanceState still
     * switch pages, at the cost of the change possibly being lost if the state is restored.
     */
    private void replaceFragment(Fragment fragment, boolean needClearStack)
    {
        if (needClearStack)
        {
            PreferenceStore.setBoolean(this, "pref", false);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.ViewIds.tele_video_fragment_host, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * findViewById runs only while the field is null, so a missing view is looked up again on each
     * later call.
     */
    private void ensureStatusBarPlaceholder()
    {
        if (statusBarPlaceholder == null)
        {
            statusBarPlaceholder = (FrameLayout) findViewById(getImmersiveStatusBarPlaceholderId());
        }
    }

    private void hideStatusBarPlaceholder()
    {
        ensureStatusBarPlaceholder();
        if (statusBarPlaceholder != null)
        {
            statusBarPlaceholder.setVisibility(View.GONE);
        }
    }

    private void showStatusBarPlaceholder()
    {
        ensureStatusBarPlaceholder();
        if (statusBarPlaceholder != null)
        {
            statusBarPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order: a locked video effect page or running page swallows back; next the back stack is popped, which closes
     * an open effect page; then Running, Incoming and Calling sessions swallow back. Only with no
     * session, or a session in another state, does the default handling run.
     */
    @Override
    public void onBackPressed()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TeleVideoEffectFragment.TAG);
        if (fragment instanceof ScreenLockable && ((ScreenLockable) fragment).isLocked())
        {
            return;
        }

        if (contentFragment instanceof ScreenLockable && ((ScreenLockable) contentFragment).isLocked())
        {
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            getSupportFragmentManager().popBackStack();
            return;
        }

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session != null &&
                (session.getState() == IConfSession.ConfState.Running
                        || session.getState() == IConfSession.ConfState.Incoming
                        || session.getState() == IConfSession.ConfState.Calling))
        {
            // 会话进行中不响应返回键
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        // The sensitive-app hook is told about the resume before super.onResume, and onPause
        // mirrors this order.
        SensitiveAppLifecycle appLifecycleHook = SensitiveAppLifecycle.getInstance(ConfEngine.getInstance().getCurrentSession());
        if (appLifecycleHook != null)
        {
            appLifecycleHook.onResumed(this);
        }
        super.onResume();
        // Set before the queued permission tasks are drained at the end of this method, so those
        // tasks run in a resumed state.
        resumed = true;

        SceneLogger.log("mozi_conf", logTag, getPageName() + " onResume " + hashCode());

        // The floating window is keyed by this instance's hashCode, the same key onStop uses to
        // hide it.
        FloatManagerHost.getInstance().showForKey(hashCode());

        TeleProjectionStatusCenter.getInstance().detach();

        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        imageMagician.clearMemoryCache(0.5f);

        // The runtime bluetooth permission path is used only when both the app's target SDK and
        // the device are at Android 12 or later and the activity is still alive; every other first
        // resume uses the legacy helper. Either way the check is posted once, after one second.
        if (CommonUtils.getTargetSdkVersion(Doraemon.getContext()) >= Build.VERSION_CODES.S
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !bluetoothPermissionAsked
                && ActivityUtils.isActivityAlive(this))
        {
            bluetoothPermissionAsked = true;

            // 延迟1s处理
            ThreadDispatcher.getMainHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Called when the user has chosen never to be asked again. The positive button
                    // dismisses the dialog and, when given, calls alternateAudioVia; the negative
                    // button only logs.
                    AudioDeviceManager.getInstance().requestBluetoothPermission(new BluetoothPermissionRequester.NeverAskListener()
                    {
                        @Override
                        public void onNeverAsk(final Callback<Void> alternateAudioVia)
                        {
                            // The dialog is built only if the activity can still show one, since
                            // the callback may arrive after the page has gone.
                            if (ActivityUtils.canShowDialog(TeleVideoConfActivity.this))
                            {
                                final DDAppCompatAlertDialog.Builder builder =
                                        new DDAppCompatAlertDialog.Builder(TeleVideoConfActivity.this);
                                builder.setMessage(AppResources.StringIds.
                                        dt_conf_request_bluetooth_permission)
                                        .setPositiveButton(AppResources.StringIds.
                                                dt_common_go_setting, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                DDLog.d(logTag, "onNeverAsk, cancel go to setting");
                                                builder.dismissDialog();
                                                if (alternateAudioVia != null)
                                                {
                                                    alternateAudioVia.onSuccess(null);
                                                }
                                            }
                                        }).setNegativeButton(AppResources.StringIds.cancel, new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                        DDLog.d(logTag, "onNeverAsk, cancel go to setting");
                                                    }
                                                }
                                        ).show();
                            }
                        }
                    });
                }
            }, 1000);
        } else if (!bluetoothPermissionAsked)
        {
            bluetoothPermissionAsked = true;

            // 延迟1s处理
            ThreadDispatcher.getMainHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    BluetoothPermissionHelper.checkBluetoothPermission(TeleVideoConfActivity.this);
                }
            }, 1000);

        }

        // Tasks queued while paused run here in order; the list is then emptied so none runs
        // twice.
        for (Runnable task : pendingPermissionTasks)
        {
            task.run();
        }
        pendingPermissionTasks.clear();
    }

    @Override
    public void onPause()
    {
        SensitiveAppLifecycle appLifecycleHook = SensitiveAppLifecycle.getInstance(ConfEngine.getInstance().getCurrentSession());
        if (appLifecycleHook != null)
        {
            appLifecycleHook.onPaused(this);
        }
        super.onPause();
        // Cleared after super, so permission requests made from this point on are queued until the
        // next onResume.
        resumed = false;
        SceneLogger.log("mozi_conf", logTag, getPageName() + " onPause " + hashCode());
    }

    /**
     * Package-visible. When true, onStop hides the floating window; showConfManageOrSelect clears
     * it for one stop, and onStop always restores it.
     */
    boolean finishOnStop = true;

    @Override
    public void onStart()
    {

        // The lock covers only super.onStart, so orientation requests made inside it on a pad in
        // magic-window mode are dropped and later requests pass again.
        if (isPadDevice
                && !isFixedOrientation()
                && DeviceUtils.isMagicWindowEnabled(this))
        {
            orientationLocked = true;
        }

        super.onStart();

        orientationLocked = false;
        SceneLogger.log("mozi_conf", logTag, getPageName() + " onStart " + hashCode());

        // Paired with the removeCallbacks in onStop; the same Runnable instance must be used for
        // the removal to work.
        ThreadDispatcher.getMainHandler().postDelayed(markPageShowedTask, pageShowDelayMs);
        ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newInfo("conf_foreground"));

        // Preview input is enabled on every start, but onStop disables it only under its flag.
        final ConfVideoPreviewBehavior behavior = ConfVideoPreviewBehavior.create(
            ConfEngine.getInstance().getCurrentSession());
        if (behavior != null)
        {
            behavior.enableInput();
        }

        if (useNewPresenter)
        {
            if (presenter != null)
            {
                presenter.onStart();
            }
        }

        if (isNewLayoutEnabled.getValue())
        {
            magicWindowController.getValue().enable();
        }

        screenStateMonitor.getValue().startTracking();
    }

    @Override
    protected void onStop()
    {
        // super runs first here, the reverse of onStart, so the cleanup below happens after the
        // platform has stopped the activity.
        super.onStop();

        ThreadDispatcher.getMainHandler().removeCallbacks(markPageShowedTask);
        ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newInfo("conf_background"));

        SceneLogger.log("mozi_conf", logTag, getPageName() + " onStop " + hashCode());

        // Without this flag the preview keeps receiving input while the page is in the background.
        if (ConferenceFeatureFlags.isDisablePreviewOnStopEnabled())
        {
            final ConfVideoPreviewBehavior behavior = ConfVideoPreviewBehavior.create(
                ConfEngine.getInstance().getCurrentSession());
            if (behavior != null)
            {
                behavior.disableInput();
            }
        }

        if (isNewLayoutEnabled.getValue())
        {
            magicWindowController.getValue().disable();
        }

        if (useNewPresenter)
        {
            if (presenter != null)
            {
                presenter.onStop();
            }
        }

        screenStateMonitor.getValue().stopTracking();

        // The floating window stays visible when member selection is in progress or the top
        // foreground activity is TransConfToRoomsActivity.
        if (finishOnStop && !isInTransRoomsPage())
        {
            FloatManagerHost.getInstance().hideForKey(hashCode());
        }

        // Projection status is attached when the page leaves the foreground and detached again in
        // onResume.
        TeleProjectionStatusCenter.getInstance().attach();
        finishOnStop = true;
    }

    /**
     * Returns false when the check's flag is off. Otherwise it asks the lifecycle monitor whether
     * the top foreground activity is TransConfToRoomsActivity.
     */
    private boolean isInTransRoomsPage()
    {
        if (!ConferenceFeatureFlags.isEnableTransToRoomsV2())
        {
            return false;
        }

        LifecycleMonitor lifecycle = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycle.getForegroundTopActivity() instanceof TransConfToRoomsActivity)
        {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (eventCallback != null)
        {
            eventCallback.setActivity(null);
        }
        SceneLogger.log("mozi_conf", logTag, getPageName() + " onDestroy " + hashCode());

        TeleProjectionStatusCenter.getInstance().attach();

        // Telemetry state is cleared only when no session remains, so an ongoing conference keeps
        // its flow across page instances.
        if (ConfEngine.getInstance().getCurrentSession() == null)
        {
            ConfHolmesManager.getInstance().stopNow();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null)
        {
            fragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
        }

        // Both listeners registered during showRunningFromPreCreate and showRunningPage are
        // removed here, so the session never calls back into a destroyed page.
        if (confStateListener != null)
        {
            confStateListener.unregister();
        }

        if (sessionExtension != null)
        {
            sessionExtension.removeInvalidateListener(this);
        }

        destroyWebView();
        if (HwMemoryLeakFixer.isHwMemoryLeakFixNeeded())
        {
            HwMemoryLeakFixer.releaseChangeButtonWindow(hashCode());
        }

        // The session may outlive the page. When swap nodes are enabled for it, the controller is
        // reset so it does not keep this page's nodes.
        IConfSession leakedSession = ConfEngine.getInstance().getCurrentSession();
        if (GrayUtils.isRefactorDisplay(leakedSession))
        {
            SwapNodeController swapNodeController = SwapNodeController.getInstance(leakedSession);
            if (swapNodeController != null)
            {
                swapNodeController.reset();
            }
        }
    }

    /**
     * Notifies the shared web view container that this host is being destroyed.
     */
    private void destroyWebView()
    {
        WebViewFragmentContainerInterface.getInterfaceImpl().onDestroy();
    }

    /**
     * Key events go to the global dispatcher first, then to the current session, and reach the
     * default handling only if neither consumes them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEventDispatcher.getInstance().onKeyEvent(keyCode, event))
        {
            return true;
        }

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session != null && session.onKeyEvent(keyCode, event))
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the audio running page after its presenter put the encrypted-call text in place of
     * the meeting number; the page shows no progress of its own (as the record detail page's
     * showProgress, it does nothing here).
     */
    public void showProgress()
    {
    }

    /**
     * Builds a new page before calling showRunning. Because contentFragment is then non-null,
     * showRunningPage reuses it and does not reset the "pref" flag.
     */
    public void refreshRunningFragment()
    {
        contentFragment = createRunningFragment();
        showRunning();
    }

    /**
     * The running page type is chosen from the engine's current session at the moment of creation.
     */
    private DingtalkBaseFragment createRunningFragment()
    {
        if (GrayUtils.isRefactorDisplay(ConfEngine.getInstance().getCurrentSession()))
        {
            return new MoziVideoConfRunningFragment();
        }
        return new TeleVideoConfRunningV3Fragment();
    }

    /**
     * Records in the session statistics that the page stayed visible for the delay; nothing is
     * recorded when no session exists.
     */
    private void markPageShowed()
    {
        SceneLogger.log("mozi_conf", logTag, "markPageShowed");
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session != null)
        {
            session.getStatistics().put("conf_activity_showed", "true");
        }
    }

    /**
     * Kept as a single instance so onStop can remove exactly the callback onStart posted.
     */
    private final Runnable markPageShowedTask = new Runnable()
    {
        @Override
        public void run()
        {
            markPageShowed();
        }
    };

    /**
     * Routes to the shared effect flow with the virtual background type.
     */
    @Override
    public void dispatch(boolean force, Callback3 callback)
    {
        applyVideoEffect(force, VideoEffectType.VirtualBg, callback);
    }

    /**
     * The invalidate callback can arrive after the page is gone; the dialog is shown only while
     * the activity is alive.
     */
    @Override
    public void onInvalidated()
    {
        if (ActivityUtils.isActivityAlive(this) == false)
        {
            return;
        }

        VirtualReviewFailureDialog.showReviewFailureDialog(TeleVideoConfActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 1000 are forwarded to activeFragment, while every
        // registered listener receives every result.
        if (requestCode == 1000)
        {
            if (activeFragment != null)
            {
                activeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        for (ActivityResultDispatcher.ActivityResultListener listener : activityResultListeners)
        {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public FragmentActivity getFragmentActivity()
    {
        return this;
    }

    /**
     * A create or pre-join page's own session wins over the engine's current one, so effects and
     * permission checks on those pages act on the session being prepared.
     */
    @Override
    public IConfSession getSession()
    {
        // 优先使用当前页面持有的会话
        if (currentPageFragment != null)
        {
            return currentPageFragment.getSession();
        } else
        {
            return ConfEngine.getInstance().getCurrentSession();
        }
    }

    /**
     * Listener order follows registration; addListener skips duplicates and nulls.
     */
    private List<ActivityResultDispatcher.ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultDispatcher.ActivityResultListener>();

    @Override
    public boolean isSkipPage()
    {
        return true;
    }

    /**
     * The contains check keeps a listener from receiving the same result twice.
     */
    @Override
    public void addListener(ActivityResultDispatcher.ActivityResultListener listener)
    {
        if (listener != null && !activityResultListeners.contains(listener))
        {
            activityResultListeners.add(listener);
        }
    }

    @Override
    public void removeListener(ActivityResultDispatcher.ActivityResultListener listener)
    {
        if (listener != null)
        {
            activityResultListeners.remove(listener);
        }
    }

    /**
     * Routes to the shared effect flow with the beautify type.
     */
    @Override
    public void applyWithCallback(boolean force, Callback3<Object> callback)
    {
        applyVideoEffect(force, VideoEffectType.Beautify, callback);
    }

    /**
     * Hides the soft keyboard first. An audio conference only shows a tip and never notifies the
     * callback. A null session or a denied camera permission notifies the callback with null and
     * opens nothing. Otherwise the effect page opens, after a camera permission check when the
     * camera is closed.
     */
    private void applyVideoEffect(final boolean force, final VideoEffectType effect, final Callback3<Object> callback)
    {
        if (getWindow() != null && getWindow().getDecorView() != null)
        {
            ActivityUtils.hideSoftInput(TeleVideoConfActivity.this, getWindow().getDecorView());
        }

        // 语音会议只给出提示
        if (ConfUtils2.isInfoFlagZ(getSession()))
        {
            VideoEffectTips.showEffectTip(getSession(), TeleVideoConfActivity.this, effect);
            return;
        }

        final IConfSession session = getSession();
        if (session == null)
        {
            SceneLogger.log("mozi_conf", logTag, "open video effect page failed, session null.");
            CallbackUtils.notifySuccess(callback, null);
            return;
        }

        if (!session.getPreset().isCameraOpen())
        {
            CameraPermissionChecker.check(TeleVideoConfActivity.this,
                    new CameraPermissionChecker.CameraPermissionCallback()
                    {
                        @Override
                        public void onPermissionResult(boolean granted)
                        {
                            if (granted)
                            {
                                showVideoEffectFragment(force, effect, callback);
                                return;
                            }
                            SceneLogger.log("mozi_conf", logTag, "open video effect page failed, checkCameraPermission fail.");
                            CallbackUtils.notifySuccess(callback, null);
                        }
                    });
        } else
        {
            showVideoEffectFragment(force, effect, callback);
        }
    }

    /**
     * The callback is notified before the page opens. With force the page replaces the current
     * page; otherwise it is added on top. Both ways it goes on the back stack under its tag, which
     * onBackPressed uses to find and pop it.
     */
    private void showVideoEffectFragment(boolean force, VideoEffectType effect, Callback3<Object> callback)
    {
        CallbackUtils.notifySuccess(callback, null);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AppResources.AnimIds.conf_slide_buttom_in, AppResources.AnimIds.conf_slide_buttom_out);
        TeleVideoEffectFragment fragment =
                TeleVideoEffectFragment.newInstance(TeleVideoConfActivity.this,
                        effect == VideoEffectType.VirtualBg
                                ? TeleVideoEffectFragment.TAB_VIRTUAL : TeleVideoEffectFragment.TAB_SKIN);
        if (force)
        {
            transaction.replace(AppResources.ViewIds.tele_video_fragment_host, fragment, TeleVideoEffectFragment.TAG);
        } else
        {
            transaction.add(AppResources.ViewIds.tele_video_fragment_host, fragment, TeleVideoEffectFragment.TAG);
        }
        transaction.addToBackStack("").commitAllowingStateLoss();
    }

    /**
     * The from value is only logged; the running page and permission check follow exactly as in
     * showRunning.
     */
    @Override
    public void showRunningFragment(String from)
    {
        DDLog.d(logTag, "showRunningFragment from:" + from);
        showRunning();
    }

    /**
     * Entry used by the join flow to route a request into the waiting page; the message is only
     * logged.
     */
    @Override
    public void onJoinRequest(JoinConfRequest joinConfRequest, String message)
    {
        ConfLogger.log(logTag, "showWaitingFragment from:" + message);
        showWaitingFragment(joinConfRequest);
    }

    /**
     * Tells callers that this page is a conference container.
     */
    @Override
    public boolean isConfContainer()
    {
        return true;
    }

    /**
     * This page is never the floating variant.
     */
    @Override
    public boolean isFloatingPage()
    {
        return false;
    }

    @Override
    public void onPageHostReady()
    {
    }

    /**
     * This page is never treated as a preview page.
     */
    @Override
    public boolean isPreviewPage()
    {
        return false;
    }
}
