/*
 * Runs the in-meeting video conference screen for the session taken from ConfEngine. It fills a
 * content host with one of two fragments: a large-screen fragment for one-to-one and gallery
 * modes, or a paged dynamic grid for pager mode. Title, control, float, language, subtitle,
 * annotation, chat and ad child fragments sit on top of that content. onActivityCreated registers
 * services and wires the presenter, collaborative listener, display-mode resolver, member filter,
 * live and MCS listeners. unregisterListeners, called from onDestroyView, undoes those
 * registrations. Control-bar visibility goes through toggleControls, which is fed by container
 * taps, the auto-hide timer and annotation state, and is mirrored into MCSViewState.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import taurus.BaseMvpFragment;
import com.alibaba.android.moziapp.extra.DisplayLayoutManager;
import com.alibaba.android.moziapp.extra.DisplayModeManager;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.ad.ui.AdFragment;
import com.alibaba.android.teleconf.chat.TeleChatFragment;
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity;
import com.alibaba.android.teleconf.mozi.biz.language.TeleVideoConfRunningLanguageFragment;
import com.alibaba.android.teleconf.mozi.biz.subtitle.content.TeleConfSubtitleContentFragment;
import com.alibaba.android.teleconf.mozi.largescreen.LargeScreenFragment;
import com.alibaba.android.teleconf.mozi.manager.ConfNetworkManager;
import com.alibaba.android.teleconf.mozi.manager.MCSViewState;
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector;
import com.alibaba.android.teleconf.mozi.panel.control.ConfAnnotationControlFragment;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.TelCollaborativeFragment;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager;
import com.alibaba.android.teleconf.mozi.v3.conf.running.floatfragment.MoziVideoConfRunningBottomFloatFragment;
import com.alibaba.android.teleconf.mozi.v3.conf.running.floatfragment.MoziVideoConfRunningTopFloatFragment;
import com.alibaba.android.teleconf.mozi.v3.conf.running.grid.LargeVideoConfDynamicGridModeFragment;
import com.alibaba.android.teleconf.widget.TeleReminderViewV2;

import java.util.List;

import taurus.ActivityUtils;
import taurus.ContainerPlugin;
import taurus.AdShowInfo;
import taurus.AlertContract;
import taurus.AutoHideController;
import taurus.BaseInflatedView;
import taurus.BeanContext;
import taurus.BizLogger;
import taurus.SpeakerVadSetting;
import taurus.ConfSettings2;
import taurus.ClickReporter;
import taurus.CollaborativeController;
import taurus.CollaborativeSessionInfo;
import taurus.CollaborativeStateCallback;
import taurus.ConfEngine;
import taurus.GrayFeatures;
import com.alibaba.android.mozisdk.conf.ConfMember;
import taurus.ConfReminderController;
import taurus.ConfReminderManager;
import taurus.ConfRunningPresenter;
import taurus.ConfSessionListener;
import taurus.ConfToast;
import taurus.ConfTypeUtils;
import taurus.ConferenceFeatureFlags;
import taurus.ControlLayoutHolder;
import taurus.BackHandler;
import taurus.FullScreenExitHelper;
import taurus.ResponsiveConfLayout;
import taurus.DisconnectedDialog;
import taurus.DisplayModeResolver;
import taurus.FocusController;
import taurus.FragmentSwitcher;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import taurus.LanguageService;
import taurus.LargeScreenConstants;
import taurus.LiveStartListener;
import taurus.LayoutModeSetting;
import kotlin.LazyKt;
import kotlin.Lazy;
import taurus.DisplayModeSelector;
import taurus.AbstractDataItem;
import taurus.LiveManager;
import taurus.LiveStatus;
import taurus.LiveStatusListener;
import taurus.LiveStatusUtils;
import taurus.ConfLiveHelper;
import taurus.MainThreadHandler;
import taurus.MemberAttendListener;
import taurus.ConfMemberUtils2;
import taurus.SubscribedStream;
import taurus.ChangeRange;
import taurus.MemberNodeComparator;
import taurus.MemberNodeManager;
import taurus.BaseMemberItemHolder;
import taurus.LargeScreenGestureListener;
import taurus.OrientationHelper;
import taurus.PluginListener;
import taurus.R;
import taurus.LayoutDisplayModeSelector;
import taurus.RuntimeChecks;
import taurus.ScreenLockable;
import taurus.ActivityUtilsKt;
import taurus.ScreencastHelper;
import taurus.SettingChangeListener;
import taurus.PreferenceStore;
import taurus.SnapshotView;
import taurus.FullScreenNodeSelector;
import taurus.HeaderViewFactory;
import taurus.DocFragmentFactory;
import taurus.CollaborativeDocFragmentFactory;
import taurus.StringHelper;
import taurus.SubtitleApi;
import taurus.TeleConfHelper;
import taurus.TeleLog;
import taurus.TeleSettings;
import taurus.TitlePresenter;
import taurus.RunningControlPresenter;
import taurus.ConfUtils2;
import taurus.VisibilityAware;

public class TeleVideoConfRunningV3Fragment extends BaseMvpFragment<ConfRunningPresenter>
        implements DisplayModeManager.DisplayModeListener, IConfSession.StateListener,
        ConfNetworkManager.DisconnectListener, MCSViewState.ViewTypeListener,
        ICollaborativeManager.CollaborativeListener, MemberNodeManager.NodeRangeListener, LiveStatusListener,
        PluginListener, LiveStartListener, SettingChangeListener, CollaborativeStateCallback, ScreenLockable,
        AlertContract.View2, BaseInflatedView.InitContextProvider {

    private static final String LOG_TAG = "TeleVideoConfRunningV3Fragment";
    /**
     * Child fragments are found again by these tags through findFragmentByTag, so each tag must
     * stay unique and identical at the add site and every lookup site.
     */
    private static final String TITLE_TAG = "title";
    private static final String CONTROL_TAG = "control";
    private static final String ACTION_TAG = "action";
    private static final String INFO_TAG = "info";
    private static final String P2P_TAG = "p2p";
    private static final String PAGER_TAG = "pager";
    private static final String FOCUS_TAG = "focus";
    private static final String LANGUAGE_TAG = "language";
    private static final String SUBTITLE_TAG = "subtitle";
    private static final String ANNOTATION_TAG = "annotation";
    private static final String COLLABORATIVE_TAG = "collaborative";
    private static final String FULL_SCREEN_TAG = "full_screen";
    private static final String CHAT_TAG = "chat";
    private static final String RUNNING_AD_TAG = "running_ad";

    /**
     * Fetched in initDisplayAndFocus; stays null when the session has no DisplayModeManager.
     */
    private DisplayModeManager displayModeManager;
    /**
     * Read by toggleControls to decide whether hiding the controls should show the scale toast for
     * someone else's screen cast.
     */
    private FocusController sessionInfoManager;
    /**
     * Only fetched when the layout-refactored flag is on; otherwise it stays null, and onResume
     * and onPause skip disconnect listening.
     */
    private ConfNetworkManager confNetworkManager;
    private boolean isResumed; // 是否已经处于resume状态
    private boolean isParticipantCountReported; // 是否已经上报统计参会用户数
    private ViewGroup lytConfContainer; // 视频会议主容器
    private ViewGroup confContentHost;
    private FrameLayout headerTipViewContainer;
    private FrameLayout floatActionContainer;
    private View speakingTipsView;
    /**
     * Created in onActivityCreated only after a session was found, so every use null-checks it.
     */
    private FragmentSwitcher controlFragment;
    /**
     * Tag of the fragment now in the content host, used to skip replacing a fragment with one of
     * the same kind; it is set to COLLABORATIVE_TAG nowhere in this class, yet onDisplayModeChange
     * checks for it.
     */
    private String currentContentTag;
    private CollaborativeController collaborativeManager; // 协同管理器
    private FragmentSwitcher titleFragment; // 标题
    private Fragment bottomFloatFragment; // 底部浮动布局
    private Fragment topFloatFragment;
    private TeleVideoConfRunningLanguageFragment languageFragment; // 选择语言布局
    private TeleConfSubtitleContentFragment subtitleFragment;
    private TelCollaborativeFragment collaborativeFragment;
    // 与activity交互的回调句柄
    private ConfSessionListener hostActivityCallback;
    // 气泡提示管理器
    private ConfReminderController reminderManager;
    // 断网弹窗任务
    private Runnable volumeCheckTask;
    private ControlLayoutHolder floatControl;
    // 直播倒计时动画
    private ObjectAnimator liveCountDownAnimator;
    // 直播倒计时视图
    private ViewStub liveCountDownStub;
    private TextView liveCountDownView;
    // 直播倒计时值
    private int liveCountDown;
    /**
     * Copied from TeleVideoConfActivity; when true, a missing session does not finish the
     * activity.
     */
    private boolean isLargeScreenUnified;
    /**
     * Equal to isVideoCall; when true, onDisplayModeChange handles every callback, even a repeated
     * mode, and does not record displayMode.
     */
    private boolean isInitialDisplayMode;
    private boolean isVideoCall;
    /** 自动隐藏控制栏的计时器 */
    private AutoHideController autoHideControlTask;
    /**
     * Created lazily in onStart once a session exists, and then started, paused, resumed and
     * stopped with the host lifecycle.
     */
    private SnapshotView backgroundManager;
    /**
     * Per-session feature switches read once in onActivityCreated; they decide which listeners are
     * added and later removed.
     */
    private boolean isMcsViewEnabled;
    private boolean isLiveManagerEnabled;

    protected IConfSession session;
    @Deprecated
    private DisplayModeManager.DisplayMode displayMode;
    /**
     * MemberNodeManager of the session; attachMemberFilter and detachMemberFilter do nothing while
     * it is null.
     */
    private MemberNodeManager confSessionHolder;
    /**
     * A single MemberAttendListener serves both as the session member listener and as the node
     * filter of confSessionHolder.
     */
    private MemberAttendListener sessionListener;
    /**
     * Either the refactored or the legacy resolver, chosen by the REFACTOR_DISPLAY_MODE gray key;
     * it is started in initDisplayAndFocus and stopped in onDestroyView.
     */
    private AbstractDataItem displayListener;

    private final HeaderViewFactory speakingTipsFactory = new HeaderViewFactory();
    /**
     * The flag is evaluated on first getValue rather than at construction.
     */
    protected final Lazy<Boolean> isVolumeHintEnabledSupplier = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return ConferenceFeatureFlags.isEnbleAutoCollapseWhenDismissDecor();
        }
    });
    /**
     * Unlike the lazy values, these flags are read once when the fragment object is constructed.
     */
    private final boolean isLayoutRefactored = ConferenceFeatureFlags.isVideoUiV2();
    protected final Lazy<Boolean> isLandscapeSupplier = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return ConferenceFeatureFlags.isEnablePhoneAutoOrientation();
        }
    });
    private final boolean isAnimationDisabled = ConferenceFeatureFlags.isFixAndroidxFragmentAnimeCrashReliable();
    private final boolean isTipsHidden = ConferenceFeatureFlags.isDisableInterruptiveTips();
    private final boolean isAutoHideEnabled = ConferenceFeatureFlags.isEnableAutoHideControlBar();

    /**
     * Lazily creates the holder and keeps it for the fragment's lifetime.
     */
    private ControlLayoutHolder getFloatControl() {
        if (floatControl == null) {
            floatControl = new ResponsiveConfLayout();
        }
        return floatControl;
    }

    /**
     * The float and language fragments are created once and kept, so later transactions reuse the
     * same instance instead of building a new one each time controls are shown.
     */
    private Fragment getBottomFloatFragment() {
        if (bottomFloatFragment == null) {
            bottomFloatFragment = new MoziVideoConfRunningBottomFloatFragment();
        }
        return bottomFloatFragment;
    }

    private Fragment getTopFloatFragment() {
        if (topFloatFragment == null) {
            topFloatFragment = new MoziVideoConfRunningTopFloatFragment();
        }
        return topFloatFragment;
    }

    private Fragment getLanguageFragment() {
        if (languageFragment == null) {
            languageFragment = new TeleVideoConfRunningLanguageFragment();
        }
        return languageFragment;
    }

    private TeleConfSubtitleContentFragment getSubtitleFragment() {
        if (subtitleFragment == null) {
            subtitleFragment = new TeleConfSubtitleContentFragment();
        }
        return subtitleFragment;
    }

    /**
     * A meeting-room session takes precedence over a video-call session; anything else uses the
     * base page name.
     */
    @Override
    public String getPageName() {
        if (ConfUtils2.isVideoConf(session)) {
            return "Meetings_Room";
        }
        if (ConfUtils2.isVideoTalk(session)) {
            return "VideoCall_Conf";
        }
        return super.getPageName();
    }

    /**
     * Uses the same precedence as getPageName; the returned value also prefixes the
     * participant-count report in reportParticipantCount.
     */
    @Override
    public String getPageSpmCnt() {
        if (ConfUtils2.isVideoConf(session)) {
            return "a21hs.b61281006";
        }
        if (ConfUtils2.isVideoTalk(session)) {
            return "a21hs.b71147656";
        }
        return super.getPageSpmCnt();
    }

    @Override
    public void onSettingChanged(TeleSettingKey key, Object value) {
        // Only two setting keys are handled. A PageLayoutMode change to Speaker re-runs the mode
        // switch; any other LayoutMode value is ignored here.
        if (key == TeleSettingKey.PageLayoutMode) {
            if ((LayoutMode) value == LayoutMode.Speaker) {
                DisplayModeManager manager = DisplayModeManager.getInstance(session);
                if (manager != null) {
                    // Passes the manager's current mode, not a new one, to re-apply the content
                    // switch.
                    onDisplayModeChanged(manager.getDisplayMode());
                }
            }
        } else if (key == TeleSettingKey.HideNotJoinedMember && value instanceof Boolean) {
            if ((Boolean) value) {
                attachMemberFilter();
            } else {
                detachMemberFilter();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tele_video_conf_running_mozi;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        lytConfContainer = (ViewGroup) view.findViewById(R.id.lyt_conf_container);
        confContentHost = (ViewGroup) view.findViewById(R.id.conf_content_fragment_host);
        // When tips are hidden the header container is never looked up and stays null;
        // attachSpeakingTips and detachSpeakingTips return before touching it.
        if (!isTipsHidden) {
            headerTipViewContainer = (FrameLayout) view.findViewById(R.id.tele_conf_header_tip_view_container);
        }
        floatActionContainer = (FrameLayout) view.findViewById(R.id.layout_conf_float_action_fragment);
        // Reset on every view creation so the first mode change after recreation commits a fresh
        // content fragment instead of being skipped as a duplicate.
        currentContentTag = null;
        reminderManager = new ConfReminderController((TeleReminderViewV2) view.findViewById(R.id.reminder_view),
                getChildFragmentManager());
        // Kept as a stub; it is inflated only when the first live countdown starts.
        liveCountDownStub = (ViewStub) view.findViewById(R.id.conf_live_count_down_stub);
    }

    @Override
    public void onStateChanged(int newState) {
        // Re-resolves the container from the root view held in mFragmentView.
        lytConfContainer = (ViewGroup) mFragmentView.findViewById(R.id.lyt_conf_container);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FragmentActivity activity = getActivity();
        if (activity instanceof TeleVideoConfActivity) {
            isLargeScreenUnified = ((TeleVideoConfActivity) activity).isUseNewPresenter();
        }
        // All managers and plugins used later are looked up with this session, so it must be read
        // before any of the init calls below.
        session = ConfEngine.getInstance().getCurrentSession();
        isMcsViewEnabled = GrayFeatures.isAnnotationEnabled(session);
        isLiveManagerEnabled = GrayFeatures.isCloudRecordEnabled(session);
        isVideoCall = ConfTypeUtils.isVideoCall(session);
        // Registers the member, stream and control service implementations in BeanContext before
        // any child fragment of this screen is created.
        BeanContext.getInstance().register(BaseMemberItemHolder.class, new LargeScreenGestureListener());
        BeanContext.getInstance().register(DocFragmentFactory.class, new CollaborativeDocFragmentFactory());
        BeanContext.getInstance().register(BackHandler.class, FullScreenExitHelper.INSTANCE);
        initSpeakerController();
        initSpeakerModeVad();
        isInitialDisplayMode = isVideoCall;
        if (getActivity() instanceof ConfSessionListener) {
            hostActivityCallback = (ConfSessionListener) getActivity();
        }
        // Without a session, nothing else is set up. The activity is finished unless the
        // large-screen unified mode is on, and in both cases no switchers or presenter are
        // created.
        if (session == null && getActivity() != null) {
            if (!isLargeScreenUnified) {
                getActivity().finish();
            }
            return;
        }
        // The switchers take their host containers from mFragmentView, so this needs the view
        // created in onViewCreated.
        titleFragment = new TitlePresenter(session,
                (ViewGroup) mFragmentView.findViewById(R.id.conf_title_fragment_host),
                getChildFragmentManager(), TITLE_TAG);
        controlFragment = new RunningControlPresenter(session,
                (ViewGroup) mFragmentView.findViewById(R.id.conf_control_fragment_host),
                getChildFragmentManager(), CONTROL_TAG);
        mPresenter.onSessionChanged(session, isLargeScreenUnified);
        initCollaborative();
        initDisplayAndFocus();
        // hide is a no-op in this class.
        hide();
        ConfReminderController reminderController = reminderManager;
        if (reminderController != null) {
            reminderController.bindSession(session);
        }
        // A tap on the container passes null, so toggleControls reads the actual control state and
        // flips it.
        lytConfContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeleVideoConfRunningV3Fragment.this.toggleControls((Boolean) null);
            }
        });
        // Chat and ads are set up only once the session is Running. Otherwise this fragment waits
        // for onStateChange, and unregisterListeners removes it as a state listener.
        if (session.getState() == IConfSession.ConfState.Running) {
            initChat();
            initAd();
        } else {
            session.addStateListener(this);
        }
    }

    private void showControls() {
        // All child changes go into one transaction committed with state loss allowed. Float
        // action and info fragments are added only when no fragment with their tag exists yet.
        if (session != null && isAdded() && getChildFragmentManager() != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FragmentSwitcher title = titleFragment;
            if (title != null) {
                title.showFragment(transaction);
            }
            FragmentSwitcher control = controlFragment;
            if (control != null) {
                control.showFragment(transaction);
            }
            if (getChildFragmentManager().findFragmentByTag(ACTION_TAG) == null) {
                transaction.replace(R.id.layout_conf_float_action_fragment, getBottomFloatFragment(), ACTION_TAG);
            }
            if (getChildFragmentManager().findFragmentByTag(INFO_TAG) == null && getTopFloatFragment() != null) {
                transaction.replace(R.id.layout_conf_float_info_fragment, getTopFloatFragment(), INFO_TAG);
            }
            SubtitleApi subtitleApi = session.getComponent(SubtitleApi.class);
            LanguageService languageService = session.getComponent(LanguageService.class);
            if (languageService != null && languageService.isLanguageProcessed()) {
                showLanguageFragment(transaction, true);
            }
            // The subtitle wins over the language fragment. With both plugins enabled, the
            // language fragment is first shown and then hidden in the same transaction, and
            // MCSViewState ends with languageShown false.
            if (subtitleApi != null && subtitleApi.isSubtitleEnabled()) {
                showLanguageFragment(transaction, false);
                if (getChildFragmentManager().findFragmentByTag(SUBTITLE_TAG) == null) {
                    transaction.replace(R.id.conf_subtitle_fragment, getSubtitleFragment(), SUBTITLE_TAG);
                }
                getSubtitleFragment().setBottomMarginEnabled(true);
            }
            transaction.commitAllowingStateLoss();
        }
        // The hidden flag is cleared even when the transaction above was skipped, for example when
        // the fragment is not added.
        MCSViewState state = MCSViewState.getInstance(session);
        if (state != null) {
            state.setFullscreen(false);
        }
    }

    /**
     * Showing is always allowed. Hiding is refused only when auto-hide is enabled and the main
     * large-screen node is a CollaborativeNode; without auto-hide, every change is allowed.
     */
    protected boolean canChangeControlVisibility(boolean show) {
        boolean allowed = true;
        if (isAutoHideEnabled) {
            if (show) {
                return true;
            }
            // 协同节点被选中时不隐藏控制栏
            LargeScreenNodeSelector selector = LargeScreenNodeSelector.getInstance(session);
            if (selector != null && selector.getScreenNode(LargeScreenConstants.SCREEN_1) instanceof CollaborativeSessionInfo) {
                allowed = false;
            }
        }
        return allowed;
    }

    /**
     * 切换控制栏显示状态
     *
     * @param shown 当前是否显示，为null时取控制栏的实际状态
     */
    @Override
    public void toggleControls(Boolean shown) {
        // The argument is the current state, and the method flips it. For example, shown = true
        // gives show = false, which hides the controls; null reads isControlsShowing instead.
        boolean show = !(shown == null ? isControlsShowing() : shown.booleanValue());
        if (canChangeControlVisibility(show)) {
            setControlsVisible(show);
            // When the volume hint feature is on, the top float fragment is told the new
            // visibility.
            if (isVolumeHintEnabledSupplier.getValue().booleanValue()) {
                ((VisibilityAware) topFloatFragment).setVisibleState(show);
            }
            // On hiding, a scale tip toast appears when the focused stream is tagged "screen-cast"
            // and belongs to another member.
            if (!show) {
                FocusController focusController = sessionInfoManager;
                if (focusController != null && focusController.getFocusPage() != null
                        && sessionInfoManager.getFocusPage().getMember() != null
                        && !sessionInfoManager.getFocusPage().getMember().isSelf()
                        && StringHelper.isEqual(sessionInfoManager.getFocusPage().getStreamId(), "screen-cast")) {
                    ConfToast.getInstance().showToast(R.string.dt_conf_scale_tips);
                }
            }
        }
    }

    /**
     * Routes to showControls or hideControls; the callers use it to force the controls visible
     * after a mode change.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            showControls();
        } else {
            hideControls();
        }
    }

    /**
     * Hides only the title, control and language fragments; the float action and info fragments
     * stay. The subtitle fragment is kept and only its content is hidden, so showControls can make
     * it visible again.
     */
    private void hideControls() {
        if (isAdded() && getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(LANGUAGE_TAG);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FragmentSwitcher title = titleFragment;
            if (title != null) {
                title.hideFragment(transaction);
            }
            FragmentSwitcher control = controlFragment;
            if (control != null) {
                control.hideFragment(transaction);
            }
            if (fragment != null) {
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
            MCSViewState state = MCSViewState.getInstance(session);
            if (state != null) {
                state.setFullscreen(true);
            }
            TeleConfSubtitleContentFragment subtitle = (TeleConfSubtitleContentFragment) getChildFragmentManager()
                    .findFragmentByTag(SUBTITLE_TAG);
            if (subtitle != null) {
                subtitle.setBottomMarginEnabled(false);
            }
        }
    }

    /**
     * Counts the controls as showing when either the title or the control switcher is showing, and
     * as not showing when the fragment is not added.
     */
    private boolean isControlsShowing() {
        if (!isAdded()) {
            return false;
        }
        FragmentSwitcher title = titleFragment;
        if (title == null || !title.isFragmentVisible()) {
            FragmentSwitcher control = controlFragment;
            if (control == null || !control.isFragmentVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the saved layout setting to a starting mode, with FourGrid as the default value.
     * Speaker gives Gallery, and every other value gives Pager; a missing setting also gives
     * Pager. This method also registers the fragment as a setting listener, which
     * unregisterListeners removes.
     */
    protected DisplayModeManager.DisplayMode getInitialDisplayMode(IConfSession session) {
        DisplayModeManager.DisplayMode mode = DisplayModeManager.DisplayMode.Pager;
        LayoutModeSetting setting = (LayoutModeSetting) TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode);
        if (setting != null) {
            setting.addListener(this);
            mode = setting.getValue(LayoutMode.FourGrid) == LayoutMode.Speaker ? DisplayModeManager.DisplayMode.Gallery
                    : DisplayModeManager.DisplayMode.Pager;
        }
        return mode;
    }

    private void initDisplayAndFocus() {
        IConfSession confSession = session;
        if (confSession == null) {
            return;
        }
        // The member filter and comparator are installed before the display mode is resolved
        // below.
        initMemberNodes();
        displayModeManager = DisplayModeManager.getInstance(confSession);
        sessionInfoManager = FocusController.forSession(confSession);
        if (isLayoutRefactored) {
            confNetworkManager = ConfNetworkManager.getInstance(confSession);
        }
        DisplayModeManager manager = displayModeManager;
        if (manager != null) {
            manager.addModeListener(this);
            // With the refactor gray key on, the refactored resolver picks the mode. Otherwise the
            // manager is first seeded with the mode from the layout setting and the legacy
            // resolver is used.
            if (confSession != null && confSession.getSessionConfig().getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE)) {
                displayListener = new LayoutDisplayModeSelector(session);
            } else {
                displayModeManager.setDefaultMode(getInitialDisplayMode(confSession));
                displayListener = new DisplayModeSelector(session);
            }
            // The resolver is started and installed as the selector before refreshDisplayMode asks
            // the manager to update.
            displayListener.onStart();
            displayModeManager.setModeProvider(displayListener);
            refreshDisplayMode();
            // Only on the legacy path can the helper force gallery mode after the refresh.
            if ((confSession == null || !confSession.getSessionConfig().getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE))
                    && ConfUtils2.shouldUseGalleryMode(confSession)) {
                displayModeManager.setDisplayMode(DisplayModeManager.DisplayMode.Gallery);
            }
            displayModeManager.addModeListener(this);
            // Applies the current mode at once so the content host is filled without waiting for a
            // change callback.
            onDisplayModeChanged(displayModeManager.getDisplayMode());
        }
        ConfReminderManager reminder = ConfReminderManager.getInstance(session);
        if (reminder != null) {
            reminder.attachReminderView((TeleReminderViewV2) lytConfContainer.findViewById(R.id.reminder_view));
        }
        DisplayLayoutManager layoutManager = DisplayLayoutManager.getInstance(session);
        LiveManager liveManager = LiveManager.getLiveManager(session);
        if (liveManager != null) {
            // If a live stream is already running, the layout is locked. With the live-manager
            // flag, a named "LiveManager" lock is used; onLiveStatusChanged releases it by that
            // same name. Without the flag, a plain boolean lock is used.
            if (liveManager.isLiveRunning()) {
                if (isLiveManagerEnabled) {
                    layoutManager.addEnableTag("LiveManager");
                } else {
                    layoutManager.setEnabled(true);
                }
            }
            liveManager.addLiveListener(this);
            // The live status listener is added only on the non-flag path and is removed under the
            // same condition.
            if (!isLiveManagerEnabled) {
                liveManager.addStatusListener(this);
            }
            // The initial live status comes either from the conference info, when that feature is
            // on, or from a fetch; a missing conference info is only reported.
            if (ConferenceFeatureFlags.isOptLiveStatusFetch()) {
                if (session.getConfInfo() != null) {
                    int liveStatus = LiveStatusUtils.getLiveStatus(session);
                    DDLog.d(LOG_TAG, "initDisplayAndFocus liveStatus=" + liveStatus);
                    liveManager.setLiveStatus(liveStatus);
                } else {
                    RuntimeChecks.report("initDisplayAndFocus confInfo null");
                }
            } else {
                liveManager.queryLiveInfo2(null);
            }
            layoutManager.addLayoutListener(liveManager);
        }
        // The MCS view listener is added only when MCS views are enabled; onResume and
        // unregisterListeners check the same flag.
        if (isMcsViewEnabled) {
            MCSViewState state = MCSViewState.getInstance(session);
            if (state != null) {
                state.addTypeListener(this);
            }
        }
    }

    private void initMemberNodes() {
        this.confSessionHolder = MemberNodeManager.getInstance(session);
        // confSessionHolder must be assigned first, because attachMemberFilter returns at once
        // while it is null.
        attachMemberFilter();
        MemberNodeManager nodeManager = this.confSessionHolder;
        if (nodeManager != null) {
            nodeManager.setComparator(new MemberNodeComparator());
        }
    }

    /**
     * Builds the MemberAttendListener once and reuses it on every HideNotJoinedMember toggle, both
     * as a session member listener and as the node filter.
     */
    private void attachMemberFilter() {
        if (confSessionHolder != null) {
            IConfSession confSession = session;
            if (confSession != null) {
                if (sessionListener == null) {
                    sessionListener = new MemberAttendListener(confSession);
                }
                session.addMemberListener(sessionListener);
                confSessionHolder.setNodeFilter(sessionListener);
            }
        }
    }

    /**
     * Removes the listener and clears the node filter but keeps the listener object, so a later
     * attach reuses it.
     */
    private void detachMemberFilter() {
        if (confSessionHolder != null) {
            MemberAttendListener listener = this.sessionListener;
            if (listener != null) {
                IConfSession confSession = session;
                if (confSession != null) {
                    confSession.removeMemberListener(listener);
                }
                confSessionHolder.setNodeFilter(null);
            }
        }
    }

    /**
     * Skipped while the activity's own fragment back stack has entries; otherwise the manager
     * recomputes the mode for the session.
     */
    public void refreshDisplayMode() {
        if (hasBackStack()) {
            return;
        }
        DisplayModeManager manager = DisplayModeManager.getInstance(session);
        if (manager != null) {
            manager.refreshDisplayMode(session);
        }
    }

    private boolean hasBackStack() {
        // Checks the activity's support fragment manager, not this fragment's child manager.
        return getActivity() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Replaces the content with a new LargeScreenFragment unless one is already current. It can
     * also push a back-stack entry; onDisplayModeChange asks for one when more than two members
     * are present.
     */
    private void showFullScreenFragment(boolean addToBackStack) {
        if (getView() == null) {
            return;
        }
        if (!FULL_SCREEN_TAG.equals(currentContentTag)) {
            int containerId = R.id.conf_content_fragment_host;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(containerId, new LargeScreenFragment(), FULL_SCREEN_TAG);
            if (addToBackStack) {
                transaction.addToBackStack(FULL_SCREEN_TAG);
            }
            transaction.commitAllowingStateLoss();
            currentContentTag = FULL_SCREEN_TAG;
        }
    }

    private void showPagerGridFragment() {
        if (getView() == null) {
            return;
        }
        // currentContentTag is updated before the commit, so a second call arriving right away is
        // dropped as a duplicate.
        if (StringHelper.isEqual(currentContentTag, PAGER_TAG)) {
            DDLog.d(LOG_TAG, "showPagerGridFragment duplicated");
            return;
        }
        currentContentTag = PAGER_TAG;
        LargeVideoConfDynamicGridModeFragment fragment = new LargeVideoConfDynamicGridModeFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!isAnimationDisabled) {
            transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.right_in, R.anim.left_out);
        }
        transaction.replace(R.id.conf_content_fragment_host, fragment, PAGER_TAG).commitAllowingStateLoss();
        // The grid is kept in portrait when landscape support is off.
        if (!isLandscapeSupplier.getValue().booleanValue()) {
            setLandscape(false);
        }
    }

    /**
     * Uses the same LargeScreenFragment and FULL_SCREEN_TAG as one-to-one mode but never adds a
     * back-stack entry. Switching between OneToOne and Gallery therefore leaves the existing
     * fragment in place.
     */
    private void showGalleryFragment() {
        if (getView() == null) {
            return;
        }
        if (!FULL_SCREEN_TAG.equals(currentContentTag)) {
            int containerId = R.id.conf_content_fragment_host;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(containerId, new LargeScreenFragment(), FULL_SCREEN_TAG);
            transaction.commitAllowingStateLoss();
            currentContentTag = FULL_SCREEN_TAG;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released and every registration is undone before the per-session
        // controllers below are reset.
        mPresenter.destroy();
        unregisterListeners();
        // A pending disconnect-dialog post is removed only when the layout-refactored flag is on.
        if (isLayoutRefactored && volumeCheckTask != null) {
            MainThreadHandler.get().removeCallbacks(volumeCheckTask);
        }
        FullScreenNodeSelector speakerController = FullScreenNodeSelector.getInstance(session);
        if (speakerController != null) {
            // Sets the interaction flag to true, as initSpeakerController does; the listener hears only a change.
            speakerController.enableUserInteraction();
        }
        AbstractDataItem resolver = this.displayListener;
        if (resolver != null) {
            resolver.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mirrors the registrations made during setup. The display-mode selector is cleared only on
     * the refactor path, and the collaborative listener is removed only on the legacy path,
     * matching initCollaborative.
     */
    private void unregisterListeners() {
        LayoutModeSetting setting = (LayoutModeSetting) TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode);
        if (setting != null) {
            setting.removeListener(this);
        }
        IConfSession confSession = session;
        if (confSession != null) {
            MemberAttendListener listener = this.sessionListener;
            if (listener != null) {
                confSession.removeMemberListener(listener);
            }
            session.removeStateListener(this);
        }
        if (displayModeManager != null) {
            IConfSession currentSession = session;
            if (currentSession != null
                    && currentSession.getSessionConfig().getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE)) {
                displayModeManager.setModeProvider(null);
            }
            displayModeManager.removeModeListener(this);
        }
        TelCollaborativeFragment fragment = collaborativeFragment;
        if (fragment != null) {
            fragment.destroyDocContainer();
        }
        CollaborativeController controller = collaborativeManager;
        if (controller != null) {
            controller.setStateCallback(null);
            IConfSession currentSession = session;
            if (currentSession == null
                    || !currentSession.getSessionConfig().getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE)) {
                collaborativeManager.removeListener(this);
            }
        }
        ConfReminderController reminderController = reminderManager;
        if (reminderController != null) {
            reminderController.unbindSession();
        }
        ConfReminderManager reminder = ConfReminderManager.getInstance(session);
        if (reminder != null) {
            reminder.attachReminderView(null);
        }
        MemberNodeManager nodeManager = MemberNodeManager.getInstance(session);
        if (nodeManager != null) {
            nodeManager.removeRangeListener(this);
        }
        ObjectAnimator animator = liveCountDownAnimator;
        if (animator != null) {
            animator.cancel();
        }
        LiveManager liveManager = LiveManager.getLiveManager(session);
        if (liveManager != null) {
            liveManager.removeLiveListener(this);
            if (!isLiveManagerEnabled) {
                liveManager.removeStatusListener(this);
            }
        }
        if (isMcsViewEnabled) {
            MCSViewState state = MCSViewState.getInstance(session);
            if (state != null) {
                state.removeTypeListener(this);
            }
        }
        // Clearing these references after release keeps onPause and onResume from touching a
        // released reminder controller or a cancelled animator.
        reminderManager = null;
        liveCountDownAnimator = null;
    }

    @Override
    public void onDisplayModeChanged(DisplayModeManager.DisplayMode mode) {
        // For video calls every callback is logged and applied. Otherwise a repeated mode, or a
        // callback with no session, returns early before the mode is recorded.
        if (isInitialDisplayMode) {
            BizLogger.log("mozi_conf", LOG_TAG,
                    StringHelper.concat(new String[]{"onDisplayModeChange: ", mode != null ? mode.name() : "null"}));
        } else {
            if (this.displayMode == mode || session == null) {
                return;
            }
            BizLogger.log("mozi_conf", LOG_TAG,
                    StringHelper.concat(new String[]{"onDisplayModeChange: ", mode != null ? mode.name() : "null"}));
            this.displayMode = mode;
        }
        hide();
        // The content host is left alone while collaborative content is current; mapDisplayMode
        // lets a subclass translate the mode first.
        if (!TextUtils.equals(currentContentTag, COLLABORATIVE_TAG)) {
            DisplayModeManager.DisplayMode mappedMode = mapDisplayMode(mode);
            if (mappedMode == DisplayModeManager.DisplayMode.OneToOne) {
                if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
                    // The back-stack flag follows the member count. For example, three joined
                    // members gives 3 > 2, so the full-screen fragment is pushed onto the back
                    // stack; with two it is not.
                    showFullScreenFragment(ConfMemberUtils2.getActiveMemberCount(session) > 2);
                } else {
                    showFullScreenFragment(session.getEventDispatcher().getMembers(null).size() > 2);
                }
                // Every handled mode forces the controls visible. One-to-one removes the speaking
                // tips, and pager and gallery add them.
                setControlsVisible(true);
                detachSpeakingTips();
            } else if (mappedMode == DisplayModeManager.DisplayMode.Pager) {
                showPagerGridFragment();
                setControlsVisible(true);
                attachSpeakingTips();
            } else if (mappedMode == DisplayModeManager.DisplayMode.Gallery) {
                showGalleryFragment();
                setControlsVisible(true);
                attachSpeakingTips();
            }
        }
        // The phone volume is checked again on mode changes only while the fragment is resumed.
        if (isResumed) {
            BizLogger.log("mozi_conf", LOG_TAG, "onDisplayModeChange: checkPhoneVolume");
            mPresenter.onDestroy();
        }
    }

    @Deprecated
    protected boolean canSetOrientation() {
        // Orientation can only be set on a live DingtalkBaseActivity host.
        return getActivity() instanceof DingtalkBaseActivity && ActivityUtils.isActivityAlive(getActivity());
    }

    @Deprecated
    private void setLandscape(boolean landscape) {
        if (!canSetOrientation()) {
            return;
        }
        TeleLog.log(LOG_TAG, "setLandscape: landscape = [" + landscape + "]");
        // switchOrientation requests portrait for true, so !landscape requests landscape when the
        // flag is set; fullscreen is then entered in landscape and left in portrait.
        OrientationHelper.switchOrientation(getActivity(), !landscape);
        ActivityUtilsKt.setFullscreen(getActivity(), landscape);
    }

    /**
     * The tips view is attached at most once, since a non-null speakingTipsView returns early. A
     * null result from the factory adds nothing and leaves the slot empty, so a later call tries
     * again.
     */
    private void attachSpeakingTips() {
        if (isTipsHidden) {
            return;
        }
        if (session == null) {
            BizLogger.log("mozi_conf", LOG_TAG, "attachSpeakingTips failed: no conf");
            return;
        }
        if (speakingTipsView != null) {
            return;
        }
        speakingTipsView = speakingTipsFactory.createHeaderView(getContext(), session);
        View view = speakingTipsView;
        if (view != null) {
            headerTipViewContainer.addView(view);
        }
    }

    private void detachSpeakingTips() {
        if (isTipsHidden) {
            return;
        }
        BizLogger.log("mozi_conf", LOG_TAG, "detachSpeakingTips");
        // Removes every view in the header container, not just the tips view, and clears the
        // reference so attachSpeakingTips can create a new one.
        headerTipViewContainer.removeAllViews();
        speakingTipsView = null;
    }

    protected void initSpeakerController() {
        FullScreenNodeSelector speakerController = FullScreenNodeSelector.getInstance(session);
        if (speakerController != null) {
            // Activated on setup and reset in onDestroyView.
            speakerController.setUserInteractionEnabled(true);
        }
    }

    private void initSpeakerModeVad() {
        FullScreenNodeSelector speakerController = FullScreenNodeSelector.getInstance(session);
        if (speakerController != null) {
            SpeakerVadSetting vadSetting = (SpeakerVadSetting) TeleSettings.getSetting(session, TeleSettingKey.SpeakerModeVad);
            // VAD is enabled only when the SpeakerModeVad setting exists and is true; the setting
            // reads true until it is set.
            speakerController.setSpeakerModeVadEnabled(vadSetting != null && vadSetting.getValue(false).booleanValue());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The snapshot view is created on the first start that has a session and is kept across
        // stop and start cycles.
        if (this.backgroundManager == null && session != null) {
            this.backgroundManager = new SnapshotView(getContext(), getChildFragmentManager(), session);
        }
        SnapshotView snapshotView = this.backgroundManager;
        if (snapshotView != null) {
            snapshotView.register();
        }
        // The responsive layout gets the containers on start; onStop detaches and clears them.
        ResponsiveConfLayout confLayout = ResponsiveConfLayout.get(session);
        if (confLayout != null) {
            confLayout.setRootContainer(lytConfContainer);
            confLayout.setContentContainer(confContentHost);
        }
        FragmentSwitcher title = titleFragment;
        if (title != null) {
            title.registerListeners();
        }
        FragmentSwitcher control = controlFragment;
        if (control != null) {
            control.registerListeners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the volume check so that mode changes arriving from now on also trigger
        // onDisplayModeChange's volume check.
        isResumed = true;
        if (mPresenter != null) {
            BizLogger.log("mozi_conf", LOG_TAG, "onResume: checkPhoneVolume");
            mPresenter.onDestroy();
        }
        // Reports at most once per fragment instance, guarded by isParticipantCountReported.
        reportParticipantCount();
        // Forces a landscape activity back to portrait when landscape support is off, except in
        // video calls.
        if (!isLandscapeSupplier.getValue().booleanValue() && !isVideoCall) {
            FragmentActivity activity = getActivity();
            if (ActivityUtils.isActivityAlive(activity) && OrientationHelper.isLandscape(activity)) {
                OrientationHelper.record(activity, "force portrait");
                OrientationHelper.switchOrientation(activity, OrientationHelper.isLandscape(activity));
            }
        }
        // Resumes a countdown that onPause paused.
        ObjectAnimator animator = liveCountDownAnimator;
        if (animator != null && animator.isPaused()) {
            liveCountDownAnimator.resume();
        }
        SnapshotView snapshotView = this.backgroundManager;
        if (snapshotView != null) {
            snapshotView.resume();
        }
        // A disconnect that happened while paused is shown at once. The network listener is
        // registered only between onResume and onPause.
        ConfNetworkManager manager = confNetworkManager;
        if (manager != null) {
            if (manager.isDisconnected()) {
                showDisconnectedDialog();
            }
            confNetworkManager.addDisconnectListener(this);
        }
        PreferenceStore.getBoolean(getContext(), "pref");
        // When annotation is already active, the annotation control and control visibility are
        // synced again on resume.
        if (isMcsViewEnabled) {
            MCSViewState state = MCSViewState.getInstance(session);
            if (state != null && state.isAnnotationShowing()) {
                updateAnnotationControl();
            }
        }
        // The auto-hide controller is built once, on the first resume that has a session. Its
        // callback passes the current visibility to toggleControls, which flips it.
        if (isAutoHideEnabled && this.autoHideControlTask == null) {
            if (session == null) {
                TeleLog.log(LOG_TAG, "No running confSession, won't init autoHideControlTask");
            } else {
                this.autoHideControlTask = new AutoHideController(mFragmentView, session, new Function1<Boolean, Void>() {
                    @Override
                    public Void invoke(Boolean shown) {
                        TeleVideoConfRunningV3Fragment.this.toggleControls(shown);
                        return null;
                    }
                });
            }
        }
        AutoHideController autoHideController = this.autoHideControlTask;
        if (autoHideController != null) {
            autoHideController.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        CollaborativeController controller = collaborativeManager;
        if (controller != null) {
            // Clears the collaborative state callback while the fragment is not resumed.
            controller.setStateCallback(null);
        }
        ObjectAnimator animator = liveCountDownAnimator;
        if (animator != null) {
            animator.pause();
        }
        SnapshotView snapshotView = this.backgroundManager;
        if (snapshotView != null) {
            snapshotView.pause();
        }
        ConfNetworkManager manager = confNetworkManager;
        if (manager != null) {
            manager.removeDisconnectListener(this);
        }
        // Leaves the screen in portrait on pause when landscape support is off.
        if (!isLandscapeSupplier.getValue().booleanValue()) {
            setLandscape(false);
        }
        AutoHideController autoHideController = this.autoHideControlTask;
        if (autoHideController != null) {
            autoHideController.unregister();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SnapshotView snapshotView = this.backgroundManager;
        if (snapshotView != null) {
            snapshotView.unregister();
        }
        // Detaches the containers handed over in onStart and clears the responsive layout state.
        ResponsiveConfLayout confLayout = ResponsiveConfLayout.get(session);
        if (confLayout != null) {
            confLayout.setContentContainer(null);
            confLayout.setRootContainer(null);
            confLayout.clear();
        }
        FragmentSwitcher title = titleFragment;
        if (title != null) {
            title.unregisterListeners();
        }
        FragmentSwitcher control = controlFragment;
        if (control != null) {
            control.unregisterListeners();
        }
    }

    @Override
    public View getAlertView() {
        return mFragmentView;
    }

    @Override
    public void release() {
        // A host activity implementing ConfSessionListener handles leaving the conference;
        // otherwise the activity is simply finished.
        ConfSessionListener callback = hostActivityCallback;
        if (callback != null) {
            callback.onSessionCreated(session);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void showLanguageFragment(FragmentTransaction transaction, boolean show) {
        // Does nothing once state is saved or the fragment is destroyed. Otherwise it records the
        // language flag in MCSViewState even when no transaction is given.
        if (!isStateSaved() && !isDestroyed()) {
            MCSViewState state = MCSViewState.getInstance(session);
            if (state != null) {
                state.setTipShown(show);
            }
            if (transaction != null) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag(LANGUAGE_TAG);
                // Showing reuses an existing language fragment or adds the lazily created one;
                // hiding touches only an existing fragment.
                if (show) {
                    if (fragment != null) {
                        transaction.show(fragment);
                    } else {
                        transaction.replace(R.id.conf_language_fragment, getLanguageFragment(), LANGUAGE_TAG);
                    }
                } else if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }
    }

    @Override
    public boolean isLocked() {
        // Offers the back press to the full-screen, collaborative and focus children in that
        // order; the first one that handles it stops the chain.
        if (!isAdded()) {
            return false;
        }
        Fragment fullScreenFragment = getChildFragmentManager().findFragmentByTag(FULL_SCREEN_TAG);
        if (fullScreenFragment instanceof ScreenLockable && ((ScreenLockable) fullScreenFragment).isLocked()) {
            return true;
        }
        Fragment collaborative = getChildFragmentManager().findFragmentByTag(COLLABORATIVE_TAG);
        if (collaborative instanceof ScreenLockable && ((ScreenLockable) collaborative).isLocked()) {
            return true;
        }
        Fragment focusFragment = getChildFragmentManager().findFragmentByTag(FOCUS_TAG);
        return focusFragment instanceof ScreenLockable && ((ScreenLockable) focusFragment).isLocked();
    }

    @Override
    public void setRecording(boolean show) {
        if (isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SUBTITLE_TAG);
        // The subtitle and language fragments are mutually exclusive. The language change is on
        // this transaction and is committed only together with adding or removing the subtitle
        // fragment.
        if (show) {
            showLanguageFragment(transaction, false);
            if (fragment == null) {
                transaction.replace(R.id.conf_subtitle_fragment, getSubtitleFragment(), SUBTITLE_TAG)
                        .commitAllowingStateLoss();
            }
        } else {
            showLanguageFragment(transaction, true);
            if (fragment != null) {
                transaction.remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCollaborativeModeChanged(int mode) {
        boolean hideSpeakingTips = false;
        RuntimeChecks.check(false, "Should not go here when large screen unified");
        // Modes map as follows: 0 is full screen, 1 the pager grid, 2 collaborative with controls
        // forced on, and 3 gallery. Other values change no content. The speaking tips are removed
        // only for mode 2 and attached for every other value.
        switch (mapCollaborativeMode(mode)) {
            case 0:
                showFullScreenFragment(false);
                break;
            case 1:
                showPagerGridFragment();
                break;
            case 2:
                if (!isControlsShowing()) {
                    showControls();
                }
                showCollaborativeFragment();
                hideSpeakingTips = true;
                break;
            case 3:
                showGalleryFragment();
                break;
            default:
                break;
        }
        if (hideSpeakingTips) {
            detachSpeakingTips();
        } else {
            attachSpeakingTips();
        }
    }

    @Override
    public void onSessionInfoChanged(CollaborativeSessionInfo oldNode, CollaborativeSessionInfo newNode) {
        if (getView() == null) {
            return;
        }
        // A new collaborative node picks the mode from the node count. For example, 2 nodes switch
        // to OneToOne, and 3 nodes switch to Gallery. A null new node is ignored.
        if (displayModeManager != null && newNode != null) {
            MemberNodeManager nodeManager = this.confSessionHolder;
            if (nodeManager != null) {
                if (nodeManager.getMemberNodeCount() <= 2) {
                    displayModeManager.setDisplayMode(DisplayModeManager.DisplayMode.OneToOne);
                } else {
                    displayModeManager.setDisplayMode(DisplayModeManager.DisplayMode.Gallery);
                }
            }
        }
    }

    @Override
    public void onRangeChangedDetail(ChangeRange range, List<SubscribedStream> addedNodes, List<SubscribedStream> removedNodes) {
        // Recomputes the display mode whenever member nodes change.
        displayModeManager.refreshDisplayMode(session);
    }

    private void showCollaborativeFragment() {
        if (getView() == null) {
            return;
        }
        // Dismisses the control switcher before collaborative content would appear.
        FragmentSwitcher control = controlFragment;
        if (control != null) {
            control.dismiss();
        }
        RuntimeChecks.check(false, "showCollaborativeFragment not available if large screen unified");
    }

    private void initCollaborative() {
        // Returns when the session has no collaborative controller; the listener is added only on
        // the legacy path, matching the removal in unregisterListeners.
        collaborativeManager = CollaborativeController.forSession(session);
        if (collaborativeManager == null) {
            return;
        }
        IConfSession confSession = session;
        if (confSession == null || !confSession.getSessionConfig().getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE)) {
            collaborativeManager.addListener(this);
        }
    }

    private void reportParticipantCount() {
        // Buckets the count: 1 gives level 1, 2-5 gives 2, 6-10 gives 3, and 11-15 gives 4.
        // Anything else, including 0 or 16 and above, keeps level 5. For example, 7 members
        // reports "initial-ptcp-3".
        if (!isParticipantCountReported) {
            int count;
            if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
                count = ConfMemberUtils2.getMemberCount(session, true);
            } else {
                count = session.getEventDispatcher().getMembers(null).size();
            }
            // 按参会人数分档上报
            int level = 5;
            if (count == 1) {
                level = 1;
            } else if (count >= 2 && count <= 5) {
                level = 2;
            } else if (count >= 6 && count <= 10) {
                level = 3;
            } else if (count >= 11 && count <= 15) {
                level = 4;
            }
            ClickReporter.reportSpmClick(getPageSpmCnt(), "initial-ptcp-" + level);
            isParticipantCountReported = true;
        }
    }

    @Override
    public void setVisible(boolean show) {
        // Only a request to show has an effect; a request to hide is ignored.
        if (show) {
            showControls();
        }
    }

    @Override
    public void onLiveStarted() {
        startLiveCountDownAnimation();
    }

    @Override
    public void onLiveStatus(LiveStatus liveStatus) {
        // Applies the same lock choice as initDisplayAndFocus. With the live-manager flag, the
        // named lock is requested or released; otherwise the lock follows the living state
        // directly.
        DisplayLayoutManager manager = DisplayLayoutManager.getInstance(session);
        if (manager != null) {
            boolean living = ConfLiveHelper.isValidPercent(Integer.valueOf(liveStatus.status));
            if (isLiveManagerEnabled) {
                if (living) {
                    manager.addEnableTag("LiveManager");
                } else {
                    manager.removeEnableTag("LiveManager");
                }
            } else {
                manager.setEnabled(living);
            }
        }
    }

    private void startLiveCountDownAnimation() {
        DDLog.d(LOG_TAG, "startLiveCountDownAnimation");
        // The count is reset to 3 at every start, so a restarted countdown begins again from
        // three.
        liveCountDown = 3;
        ViewStub stub = liveCountDownStub;
        if (stub == null) {
            RuntimeChecks.check(false, "live count down viewstub is null");
            return;
        }
        // A stub loses its parent after inflate, so the view is inflated only once and later
        // countdowns reuse liveCountDownView.
        if (stub.getParent() != null) {
            liveCountDownView = (TextView) liveCountDownStub.inflate();
        }
        liveCountDownView.setVisibility(View.VISIBLE);
        liveCountDownView.setText(String.valueOf(liveCountDown));
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F, 0.0F);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F, 0.0F);
        liveCountDownAnimator = ObjectAnimator.ofPropertyValuesHolder(liveCountDownView, scaleX, scaleY);
        // A repeat count of 2 gives three runs, each scaling the number from full size to zero
        // over 1000 ms after an 800 ms start delay. The text reads 3, then 2, then 1.
        liveCountDownAnimator.setRepeatCount(2);
        liveCountDownAnimator.setStartDelay(800L);
        liveCountDownAnimator.setDuration(1000L);
        liveCountDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // When the countdown ends, the view is hidden and the live status derived from the
                // session is pushed to the LiveManager.
                TeleVideoConfRunningV3Fragment.this.liveCountDownView.setVisibility(View.GONE);
                LiveManager liveManager = LiveManager.getLiveManager(TeleVideoConfRunningV3Fragment.this.session);
                DisplayLayoutManager manager = DisplayLayoutManager.getInstance(TeleVideoConfRunningV3Fragment.this.session);
                if (liveManager != null && manager != null) {
                    liveManager.setLiveStatus(LiveStatusUtils.getLiveStatus(TeleVideoConfRunningV3Fragment.this.session));
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                TeleVideoConfRunningV3Fragment.this.liveCountDownView
                        .setText(String.valueOf(--TeleVideoConfRunningV3Fragment.this.liveCountDown));
            }
        });
        liveCountDownAnimator.start();
    }

    @Override
    public void onDisconnected() {
        showDisconnectedDialog();
    }

    private void showDisconnectedDialog() {
        // The dialog is posted 200 ms later on the main thread; the runnable is created only when
        // none is pending.
        if (volumeCheckTask == null) {
            volumeCheckTask = new Runnable() {
                @Override
                public void run() {
                    DisconnectedDialog.show26(TeleVideoConfRunningV3Fragment.this.getContext(),
                            TeleVideoConfRunningV3Fragment.this.session);
                    TeleVideoConfRunningV3Fragment.this.volumeCheckTask = null;
                }
            };
            MainThreadHandler.get().postDelayed(volumeCheckTask, 200L);
        }
    }

    @Override
    public void showAlert() {
        ScreencastHelper.start(this, session);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with request code 101 go to ScreencastHelper with the session; other codes go
        // only to super.
        if (requestCode == 101) {
            ScreencastHelper.handleResult(resultCode, intent, getActivity(), session);
        }
    }

    @Override
    public BaseInflatedView.InitContext getInitContext() {
        // Returns null when the fragment has no context, for example when it is detached.
        Context context = getContext();
        if (context != null) {
            return new BaseInflatedView.InitContext(context, this, (ViewGroup) mFragmentView,
                    getChildFragmentManager(), session, null);
        }
        return null;
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        // The deferred setup for a session that was not yet Running in onActivityCreated.
        if (newState == IConfSession.ConfState.Running) {
            initChat();
            initAd();
        }
    }

    @Override
    public void onTypeChanged(MCSViewState.Type type, boolean visible, boolean animate) {
        // Only annotation visibility changes are handled.
        if (type == MCSViewState.Type.Annotation) {
            updateAnnotationControl();
        }
    }

    private void updateAnnotationControl() {
        if (isDestroyed()) {
            return;
        }
        MCSViewState state = MCSViewState.getInstance(session);
        if (state == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(ANNOTATION_TAG);
        // toggleControls takes the current state and flips it. Passing true therefore hides the
        // control bars while annotating, and passing false shows them again when annotation ends.
        if (state.isAnnotationShowing()) {
            if (fragment == null) {
                transaction.replace(R.id.layout_conf_annotation_control_fragment,
                        ConfAnnotationControlFragment.newInstance(), ANNOTATION_TAG).commitAllowingStateLoss();
            }
            toggleControls(Boolean.valueOf(true));
        } else {
            if (fragment != null) {
                transaction.remove(fragment).commitAllowingStateLoss();
            }
            toggleControls(Boolean.valueOf(false));
        }
    }

    private void initAd() {
        // The ad listener is added, and any ad already current is shown at once.
        ContainerPlugin adPlugin = session.getComponent(ContainerPlugin.class);
        if (adPlugin != null) {
            adPlugin.addListener(this);
            AdShowInfo adShowInfo = adPlugin.getCurrent();
            if (adShowInfo != null) {
                showAd(adShowInfo);
            }
        }
    }

    private void initChat() {
        // The chat fragment is added once, found by its tag; when chat is disabled nothing is
        // added.
        if (!ConfSettings2.isConfChatEnabled()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (getChildFragmentManager().findFragmentByTag(CHAT_TAG) == null) {
            transaction.replace(R.id.tele_chat_fragment_container, new TeleChatFragment(), CHAT_TAG);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttached(AdShowInfo adShowInfo) {
        showAd(adShowInfo);
    }

    private void showAd(AdShowInfo adShowInfo) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace drops any ad fragment already in the container, so only the latest ad is shown.
        transaction.replace(R.id.tele_ad_fragment_container, AdFragment.newInstance(session, adShowInfo), RUNNING_AD_TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDetached(AdShowInfo adShowInfo) {
        // Dismissal removes whichever ad fragment holds the tag, regardless of which ad is passed
        // in.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(RUNNING_AD_TAG);
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void bindSession(IConfSession session) {}

    @Override
    public void onRangeChanged(ChangeRange range) {}

    /**
     * Identity mapping here; it is protected, so a subclass can remap collaborative modes before
     * the switch in onCollaborativeModeChanged.
     */
    protected int mapCollaborativeMode(int mode) {
        return mode;
    }

    /**
     * Identity mapping; a subclass can remap display modes before onDisplayModeChange picks the
     * content fragment.
     */
    protected DisplayModeManager.DisplayMode mapDisplayMode(DisplayModeManager.DisplayMode mode) {
        return mode;
    }

    /**
     * Empty here, although onActivityCreated and every applied mode change call it.
     */
    @Override
    public void hide() {}
}
