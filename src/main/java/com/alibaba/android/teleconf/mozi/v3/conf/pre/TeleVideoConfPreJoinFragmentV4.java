/*
 * Runs the pre-join screen for a video conference: a camera preview with mic, camera, speaker and
 * camera-switch controls, plus an optional room-code and nickname entry. Taps are forwarded to a
 * ConfPreJoinPresenter, built in onActivityCreated from the join intent and the request read back
 * from the fragment arguments. The presenter calls the public setters (setMicState,
 * updateControls, presentRoomCode, setJoinSession and others) to refresh the UI. Top-right plugin
 * icons come from config-driven slots attached in initPlugins, and some of them attach later once
 * a session exists. Lifecycle callbacks pause, stop and release the preview, the plugins, the
 * back-stack listener and the statistics listener.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.pre;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent;
import com.alibaba.android.teleconf.mozi.v3.conf.pre.roomcode.TelePreRoomCodeView;
import com.alibaba.android.teleconf.mozi.v3.widget.KeyboardFrameLayout;
import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunction;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.StringResolver;
import taurus.MainHandler2;
import taurus.ConfEngine;
import taurus.PropertyStore;
import taurus.ResourceKt;
import taurus.JoinRequestHandler;
import taurus.AbstractConfView;
import taurus.ConfPageContext;
import taurus.AbstractConfRoomView;
import taurus.ConfRoomContext;
import taurus.SplitWindowButtons;
import taurus.DialogLayoutHelper;
import taurus.UserInfo2;
import taurus.ClickReporter;
import taurus.AudioDeviceViews;
import taurus.CameraIconUtils;
import taurus.ConfUtils2;
import taurus.MicIconUtils;
import taurus.BottomSheetUtils;
import taurus.ConfPreJoinPresenter;
import taurus.GrayUtils;
import taurus.ConfToast;
import taurus.ToastProvider;
import taurus.DeviceUtils;
import taurus.ConferenceFeatureFlags;
import taurus.DoraemonChecker;
import taurus.ViewUtils;
import taurus.AppResources4;
import taurus.CSpaceContext;
import taurus.ConditionEvaluator;
import taurus.RawConfig;
import taurus.ConfigManager3;
import taurus.RawConfigAware;
import taurus.ConfigReader;
import taurus.Lazy;
import taurus.LazyKt;
import kotlin.Unit;
import taurus.Function0;
import taurus.Function1;

/**
 * The container key is the same string used below to look up rawConfig, so the slot getters
 * resolve against this page's own config entry.
 */
@RegisterContainer("tele_conf_video_pre_join_page")
public class TeleVideoConfPreJoinFragmentV4 extends DingtalkBaseFragment implements View.OnClickListener,
        View.OnTouchListener,
        TelePreRoomCodeView.RoomCodeInputListener,
        KeyboardFrameLayout.KeyboardListener,
        PropertyStore.ValueChangeListener,
        ConfPageContext.PageHost, taurus.ConditionEvaluator, RawConfigAware {

    private static final String TAG = "PreJoinFragmentV4";

    /**
     * Bundle key under which newInstance stores the JoinConfRequest and from which
     * loadJoinRequestFromArguments reads it back.
     */
    private static final String JOIN_REQUEST_ARG_KEY = "k_join_conf_request";

    /**
     * Null until loadJoinRequestFromArguments finds a request; while it is null, isHost returns
     * false and getPreset2 returns null.
     */
    private JoinConfRequest joinRequest;

    /**
     * Set only when the host activity implements JoinRequestHandler; otherwise the notify methods
     * do nothing.
     */
    private JoinRequestHandler listener;

    /**
     * Created in onActivityCreated; before that, onClick returns early and onResume/onPause skip
     * the preview calls.
     */
    private ConfPreJoinPresenter presenter;

    /**
     * Cap on children of topRightHost, enforced by the hierarchy listener installed in
     * initPlugins.
     */
    private static final int MAX_TOP_RIGHT_CHILDREN = 3;

    /**
     * Context shared by every plugin; kept so that setJoinSession can attach late plugins with the
     * same context and container.
     */
    private ConfRoomContext pluginContext;

    private KeyboardFrameLayout keyboardRoot;

    private FrameLayout previewHost;

    private LinearLayout topRightHost;

    private View cameraMask;

    private TelePreTitle titleLayout;

    private TelePreRoomCodeView roomCodeView;

    private View presetLayout;

    private TextView micIcon;

    private TextView cameraIcon;

    private TextView speakerIcon;

    private View cancelView;

    private TextView joinButton;

    private View bottomGroup;

    private TextView splitText;

    /**
     * True between onResume and onPause; requestRoomCodeFocus and its delayed keyboard show both
     * check it.
     */
    private boolean resumed;

    private TextView switchCameraButton;

    /**
     * This flag and faceBeautyAttached ensure each of these two plugins is attached at most once,
     * whether from initPlugins or from setJoinSession.
     */
    private boolean virtualBackgroundAttached;

    private boolean faceBeautyAttached;

    /**
     * Slot-created plugin views; any of them may be null when the config declares none, and every
     * use checks for that.
     */
    private AbstractConfView virtualBackgroundPlugin;

    private AbstractConfView topRightPlugin;

    private AbstractConfView faceBeautyPlugin;

    /**
     * Set when the room code keyboard should be shown once the page is resumed.
     */
    private boolean pendingRoomCodeFocus;

    /**
     * Supplied only through the setter in newInstance; unlike the request, it is not written into
     * the arguments bundle.
     */
    private JoinConfIntent joinIntent;

    public void setJoinIntent(JoinConfIntent intent) {
        this.joinIntent = intent;
    }

    public void setJoinButtonText(String text) {
        // joinButton is assigned in initViews, so this must not be called before onViewCreated.
        this.joinButton.setText(text);
    }

    /**
     * Computed once on first use; when true, the tablet dialog layout is applied and the keyboard
     * callbacks leave the bottom margin alone.
     */
    private final Lazy<Boolean> newLayoutEnabled = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return DeviceUtils.isPad() && ConferenceFeatureFlags.isOptPadPreLayout();
        }
    });

    /**
     * Also computed once; decides whether the split-window button is bound in onStart and unbound
     * in onStop.
     */
    private final Lazy<Boolean> mediaLifecycleFlag = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return ConferenceFeatureFlags.isEnableActivityEmbeddingSplit();

        }
    });

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "virtualBackgroundIcon")
    public AbstractConfView getVirtualBackgroundIcon() {
        // Builds the view declared under this slot name in rawConfig with an empty default;
        // callers treat a null result as no plugin.
        return ConfigReader.createSlot(rawConfig, "virtualBackgroundIcon", this, "", AbstractConfView.class, false);
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "topRightIcon")
    public AbstractConfView getTopRightIcon() {
        return ConfigReader.createSlot(rawConfig, "topRightIcon", this, "", AbstractConfView.class, false);
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "faceBeautyIcon")
    public AbstractConfView getFaceBeautyIcon() {
        return ConfigReader.createSlot(rawConfig, "faceBeautyIcon", this, "", AbstractConfView.class, false);
    }

    @Override
    public boolean evaluateCondition(String s, String[] strings) throws ConditionFunctionNotFoundException {
        if ("showTopMoreIcon".equals(s)) {
            return isTopMoreIconShown();
        } else {
            return CSpaceContext.getInstance().getConditionEvaluator().evaluateCondition(s, strings);
        }
    }

    @ConditionFunction("showTopMoreIcon")
    public boolean isTopMoreIconShown() {
        // Always false, so the showTopMoreIcon condition never holds on this page.
        return false;
    }

    public void onEventReceived(String event) {

    }

    /**
     * Keeps the room-code keyboard in step with the back stack, and does nothing while the room
     * code view is hidden. When this fragment is on top again it calls requestRoomCodeFocus, which
     * acts only if a request is pending and the page is resumed. When another fragment is on top,
     * the keyboard is hidden.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener
            = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (!isRoomCodeVisible()) {
                return;
            }
            final Fragment topFragment = findTopFragment(getFragmentManager());
            if (topFragment instanceof TeleVideoConfPreJoinFragmentV4) {
                requestRoomCodeFocus();
            } else {
                roomCodeView.hideKeyboard();
            }
        }
    };

    /**
     * With a non-empty back stack, the newest entry's name is used as a fragment tag. For example,
     * with two entries, entry 1 is looked up by its name, giving null if no fragment has that tag.
     * With an empty stack, it returns the first non-null, non-hidden fragment in the manager's
     * list, or null.
     */
    public static Fragment findTopFragment(FragmentManager fm) {
        if (fm == null) return null;
        int size = fm.getBackStackEntryCount();
        if (size > 0) {
            FragmentManager.BackStackEntry top = fm.getBackStackEntryAt(size - 1);
            if (top == null) return null;
            return fm.findFragmentByTag(top.getName());
        }
        final List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null && !fragment.isHidden()) {
                    return fragment;
                }
            }
        }

        return null;
    }

    public static TeleVideoConfPreJoinFragmentV4 newInstance(
            JoinConfIntent joinIntent, JoinConfRequest joinRequest) {
        // The request goes into the arguments bundle, while the intent is set directly on the new
        // instance.
        TeleVideoConfPreJoinFragmentV4 joinFragment = new TeleVideoConfPreJoinFragmentV4();
        joinFragment.setJoinIntent(joinIntent);
        Bundle bundle = new Bundle();
        bundle.putParcelable(JOIN_REQUEST_ARG_KEY, joinRequest);
        joinFragment.setArguments(bundle);
        return joinFragment;
    }

    /**
     * Assigned when the instance is constructed; it stays null if the manager instance is null,
     * and setRawConfig can replace it.
     */
    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null :
            ConfigManager3.getInstance().getConfig("tele_conf_video_pre_join_page");


    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tele_conf_pre_join_v4;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener and the request are resolved before the presenter is built, because the
        // presenter takes the request in its constructor.
        if (getActivity() instanceof JoinRequestHandler) {
            listener = (JoinRequestHandler) getActivity();
        }
        loadJoinRequestFromArguments();
        presenter = new ConfPreJoinPresenter(this, joinIntent, joinRequest);
        presenter.start();
        // Registered here and removed in releaseListeners, which runs from onDestroyView.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }


    /**
     * Returns at once if a request is already loaded, so calls from both onActivityCreated and
     * initPlugins give the same result in either order. A missing key, or a value of another type,
     * leaves joinRequest null.
     */
    private void loadJoinRequestFromArguments() {
        if (joinRequest != null) {
            return;
        }
        if (getArguments() != null &&
                getArguments().get(JOIN_REQUEST_ARG_KEY) instanceof JoinConfRequest) {
            joinRequest = (JoinConfRequest) getArguments().get(JOIN_REQUEST_ARG_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resumePreview();
        }

        // resumed is set before requestRoomCodeFocus because that method returns early unless it
        // is true.
        resumed = true;
        requestRoomCodeFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pausePreview();
        }
        // Only plugins that are AbstractConfRoomView get lifecycle callbacks; the top-right plugin
        // is not paused here.
        if (virtualBackgroundPlugin instanceof AbstractConfRoomView) {
            ((AbstractConfRoomView) virtualBackgroundPlugin).onPause();
        }

        if (faceBeautyPlugin instanceof AbstractConfRoomView) {
            ((AbstractConfRoomView) faceBeautyPlugin).onPause();
        }

        resumed = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the tablet dialog layout is reapplied when the configuration changes.
        if (newLayoutEnabled.getValue()) {
            DialogLayoutHelper.applyConfigurationLayout(keyboardRoot, newConfig);
        }
    }

    /**
     * A request made while paused stays pending until onResume. Once consumed, the keyboard opens
     * 100 ms after the next pre-draw of the room code view, and only if the page is still resumed
     * at that moment.
     */
    private void requestRoomCodeFocus() {
        if (!resumed || !pendingRoomCodeFocus) {
            return;
        }
        // Cleared before scheduling, so further calls before the pre-draw do not queue another
        // show.
        pendingRoomCodeFocus = false;
        BottomSheetUtils.doOnPreDraw(roomCodeView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                MainHandler2.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resumed) {
                            roomCodeView.showKeyboard();
                        }
                    }
                }, 100L);
                return null;
            }
        });
    }

    private void initViews(View view) {
        // The layout root must be a KeyboardFrameLayout; the cast throws otherwise.
        keyboardRoot = (KeyboardFrameLayout) view;
        keyboardRoot.setOnClickListener(this);
        // Every dispatched touch reaches onTouch, which closes the history list on ACTION_UP.
        keyboardRoot.setOnDispatchTouchEventListener(this);
        bottomGroup = view.findViewById(AppResources4.ViewIds.bottom_group);
        keyboardRoot.setOnKeyboardListener(this);

        previewHost = view.findViewById(AppResources4.ViewIds.lyt_conf_preview_host);
        cameraMask = view.findViewById(AppResources4.ViewIds.view_camera_mask);

        titleLayout = view.findViewById(AppResources4.ViewIds.conf_pre_title_layout);
        roomCodeView = view.findViewById(AppResources4.ViewIds.conf_pre_room_code);
        roomCodeView.setInputListener(this);

        switchCameraButton = view.findViewById(AppResources4.ViewIds.conf_switch_camera_btn);
        switchCameraButton.setOnClickListener(this);

        presetLayout = view.findViewById(AppResources4.ViewIds.conf_preset_layout);
        micIcon = view.findViewById(AppResources4.ViewIds.conf_toggle_mic_icon);
        micIcon.setOnClickListener(this);

        cameraIcon = view.findViewById(AppResources4.ViewIds.conf_toggle_camera_icon);
        cameraIcon.setOnClickListener(this);
        cancelView = view.findViewById(AppResources4.ViewIds.ll_cancel);
        cancelView.setOnClickListener(this);
        joinButton = view.findViewById(AppResources4.ViewIds.btn_join_conf);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the connect-error prompt flag is on and the availability check fails, only
                // a network subtitle is shown and the join is skipped.
                if (ConferenceFeatureFlags.isOptConfConnectErrorPrompt() &&
                        !DoraemonChecker.isAvailable()) {
                    ToastProvider.getProvider().setSubtitle(StringResolver.getString(AppResources4.StringIds.dt_conf_network_not_available_alert));
                    return;
                }
                joinMeeting();
            }
        });
        applyControlStyle(micIcon);
        applyControlStyle(cameraIcon);
        splitText = view.findViewById(AppResources4.ViewIds.split);
        speakerIcon = view.findViewById(AppResources4.ViewIds.conf_toggle_speaker_small_icon);
        // The speaker toggle is forced visible regardless of its layout default.
        speakerIcon.setVisibility(View.VISIBLE);
        speakerIcon.setOnClickListener(this);

        // The tablet dialog layout is applied after all views are bound, so it sees the finished
        // hierarchy.
        if (newLayoutEnabled.getValue()) {
            DialogLayoutHelper.applyDialogLayout(view);
        }
    }


    /**
     * Expects a view group that contains conf_top_right_host. It loads the request here as well,
     * so the plugins are set up with it even if this runs first.
     */
    public void initPlugins(ViewGroup plugins) {
        loadJoinRequestFromArguments();
        ConfRoomContext context = new ConfRoomContext();
        // The plugin tag is the page SPM value at this moment, which depends on whether the room
        // code view is visible.
        context.tag = getPageSpmCnt();
        context.activity = getActivity();
        context.host = this;
        this.pluginContext = context;

        this.topRightHost = plugins.findViewById(AppResources4.ViewIds.conf_top_right_host);
        topRightHost.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // With a cap of 3, adding a fourth child immediately removes the child at the last
                // index, so at most three icons remain.
                if (topRightHost.getChildCount() > MAX_TOP_RIGHT_CHILDREN) {
                    topRightHost.removeViewAt(topRightHost.getChildCount() - 1);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        virtualBackgroundPlugin = getVirtualBackgroundIcon();

        // getSession returns null while there is no presenter or session, so this may attach
        // nothing; setJoinSession retries it later.
        attachVirtualBackground(getSession(), context, topRightHost);

        this.topRightPlugin = getTopRightIcon();
        if (topRightPlugin != null) {
            topRightPlugin.attach(context, topRightHost);
        }

        faceBeautyPlugin = getFaceBeautyIcon();

        attachFaceBeauty(getSession(), context, topRightHost);
    }


    /**
     * Attaches at index 0, and only when it is not yet attached, a plugin exists, a session exists
     * and the session config enables virtual background.
     */
    private void attachVirtualBackground(IConfSession session, ConfRoomContext context, ViewGroup contaniner) {
        if (!virtualBackgroundAttached && virtualBackgroundPlugin != null && session != null
                && session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_VIRTUAL_BACKGROUND_ENABLED)) {
            virtualBackgroundPlugin.attach(context, contaniner, 0);
            virtualBackgroundAttached = true;
        }
    }

    /**
     * Attaches at index 1; whether the session qualifies is left to GrayUtils.isBeautyRace.
     */
    private void attachFaceBeauty(IConfSession session, ConfRoomContext context, ViewGroup contaniner) {
        if (!faceBeautyAttached && faceBeautyPlugin != null && GrayUtils.isBeautyRace(session)) {
            faceBeautyPlugin.attach(context, contaniner, 1);
            faceBeautyAttached = true;
        }
    }

    public void addPreviewView(View preview) {
        if (preview != null) {
            // Index 0 puts the preview first in drawing order, beneath the other children of
            // previewHost.
            previewHost.addView(preview, 0);
        }
    }

    public void setUserInfo(UserInfo2 userInfo2) {
        titleLayout.setUser(userInfo2);
    }

    public void setConfTitle(String confTitle) {
        this.titleLayout.setTitle(confTitle);
    }

    public void setPresetLayoutVisible(boolean visible) {
        presetLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setMicState(boolean isMicOpen) {
        MicIconUtils.setMicIcon(micIcon, isMicOpen);
    }

    public void setSpeakerState(AudioType audioState, boolean isFirstState) {
        AudioDeviceViews.updateAudioView(speakerIcon, audioState, true);
    }

    /**
     * With the camera on, the mask becomes transparent and the switch button shows; with it off,
     * the mask is opaque and the button is hidden. Each plugin that exists receives the same
     * joined and camera state.
     */
    public void updateControls(boolean hasJoined, boolean isCameraOpen, boolean isPusherPermissionOpen) {
        CameraIconUtils.setCameraIcon(cameraIcon, isCameraOpen, hasJoined);
        cameraMask.setBackgroundResource(isCameraOpen
                ? AppResources4.ColorIds.conf_incoming_call_bg_color_transparent
                : AppResources4.ColorIds.conf_incoming_call_bg_color);
        setSwitchCameraVisible(isCameraOpen);

        if (virtualBackgroundPlugin != null) {
            ((AbstractConfRoomView) virtualBackgroundPlugin).onStateChanged(hasJoined, isCameraOpen);
        }

        if (topRightPlugin != null) {
            ((AbstractConfRoomView) topRightPlugin).onStateChanged(hasJoined, isCameraOpen);
        }

        if (faceBeautyPlugin != null) {
            ((AbstractConfRoomView) faceBeautyPlugin).onStateChanged(hasJoined, isCameraOpen);
        }
    }

    /**
     * Reports a join error to the activity, tagged with this page's source string.
     */
    public void notifyPreJoinPage() {
        if (listener != null) {
            listener.onJoinError("videoConfPreJoin");
        }
    }

    /**
     * Converts the intent into a JoinConfRequest and hands it to the activity with the same source
     * tag.
     */
    public void notifyPreJoinPageWithIntent(JoinConfIntent intent) {
        if (listener != null) {
            listener.onJoinRequest(ConfUtils2.toJoinConfRequest(intent), "videoConfPreJoin");
        }
    }

    public void showLoading() {
        // The loading dialog is shown only when the activity is the base activity type; otherwise
        // nothing happens.
        if (getActivity() instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * Ignored once the activity is no longer valid. A non-empty code hides the history icon. If
     * there is no guest nick and the nick-input flag is on, the name field is shown and no
     * keyboard focus is requested; otherwise focus is queued and tried at once. Making the view
     * visible also switches getPageName and getPageSpmCnt to their room-code values.
     */
    public void presentRoomCode(String roomCode, String guestUserNick) {
        if (!ActivityUtils.isActivityValid(getActivity())) {
            return;
        }
        roomCodeView.setRoomCode(roomCode);
        if (!TextUtils.isEmpty(roomCode)) {
            roomCodeView.setHistoryIconShow(false);
        }
        if (TextUtils.isEmpty(guestUserNick) && ConferenceFeatureFlags.isPreJoinInputNick()) {
            roomCodeView.showNameInput();
        } else {
            roomCodeView.hideNameInput();
            pendingRoomCodeFocus = true;
            requestRoomCodeFocus();
        }
        roomCodeView.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.INVISIBLE);
    }

    public String getUserNickInput2() {
        // Returns an empty string while the room code view is hidden, even if a nick was typed
        // earlier.
        return isRoomCodeVisible() ? roomCodeView.getUserNickInput() : "";
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any reporting or state change.
        if (ViewUtils.isRapidClick()) {
            return;
        }

        if (this.presenter == null) {
            return;
        }

        if (v == micIcon) {
            // The reported event names come from the state before the click, since the presenter
            // toggles it afterwards.
            if (this.presenter.isMicOpen2()) {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "muteMyself");
            } else {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "unmuteMyself");
            }
            this.presenter.onMicClick(micIcon);
        } else if (v == speakerIcon) {
            // Audio types other than Speaker and Receiver report nothing but still toggle.
            if (this.presenter.getAudioType4() == AudioType.Speaker) {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "turnOffSpeaker");
            } else if (this.presenter.getAudioType4() == AudioType.Receiver) {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "turnOnSpeaker");
            }
            this.presenter.onAudioTypeClick();
        } else if (v == cameraIcon) {
            // When isHost() is true, the tap only shows the camera-disabled toast and the camera
            // state is left unchanged.
            if (isHost()) {
                ConfToast.getInstance().setSubtitle(getContext().getResources()
                        .getString(AppResources4.StringIds.dt_conf_camera_disabled_in_audio_conf));
                return;
            }

            if (this.presenter.isCameraOpen3()) {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "stopVideo");
            } else {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "startVideo");
            }
            this.presenter.onCameraClick(ConfMember.StateCause.Self);
        } else if (v == cancelView) {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "close");
            onDismiss();
        } else if (v == switchCameraButton) {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "switchCamera");
            this.presenter.onSwitchCameraClick();
        } else if (v == keyboardRoot && isRoomCodeVisible()) {
            roomCodeView.hideKeyboard();
        }
    }

    /**
     * When the name field is visible, an empty name stops the join with a prompt; otherwise the
     * click is reported and the presenter joins.
     */
    private void joinMeeting() {
        if (isRoomCodeVisible() && roomCodeView.isNameInputVisible()) {
            String nameInput = roomCodeView.getUserNickInput();
            if (TextUtils.isEmpty(nameInput)) {
                ConfToast.getInstance().setSubtitle(
                        ResourceKt.getString3(AppResources4.StringIds.dt_conf_pre_join_enter_self_name));
                return;
            }
        }
        ClickReporter.reportSpmClick(getPageSpmCnt(), "joinMeeting");
        presenter.onJoinClick();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mediaLifecycleFlag.getValue()) {
            SplitWindowButtons.bind(splitText);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is closed whenever the page stops, so it does not stay open over another
        // screen.
        if (isRoomCodeVisible()) {
            roomCodeView.hideKeyboard();
        }
        if (virtualBackgroundPlugin instanceof AbstractConfRoomView) {
            ((AbstractConfRoomView) virtualBackgroundPlugin).onStop();
        }

        if (faceBeautyPlugin instanceof AbstractConfRoomView) {
            ((AbstractConfRoomView) faceBeautyPlugin).onStop();
        }

        if (mediaLifecycleFlag.getValue()) {
            SplitWindowButtons.unbind(splitText);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter and the listeners are released with the view, not in onDestroy.
        super.onDestroyView();
        releaseListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The statistics listener added in setJoinSession is removed before presenter.onDestroy, since
     * the session is reached through the presenter.
     */
    private void releaseListeners() {
        if (presenter != null) {
            if (presenter.getConfSession() != null) {
                presenter.getConfSession().getStatistics().removeListener(this);
            }
            presenter.onDestroy();
        }
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void onDismiss() {
        // Finishes the host activity only while it is still valid.
        if (ActivityUtils.isActivityValid(getActivity())) {
            getActivity().finish();
        }
    }

    @Override
    public String getPageName() {
        // The page name follows room-code visibility, so it changes after presentRoomCode runs.
        return isRoomCodeVisible() ? "Meetings_MeetingId" : "Meetings_Join";
    }

    @Override
    public String getPageSpmCnt() {
        // Returns one of two fixed values chosen by room-code visibility; the same value tags
        // every click report and the plugin context.
        return isRoomCodeVisible() ? "a21hs.b61334034" : "a21hs.b61465664";
    }

    @Override
    public Map<String, String> getPageArgs() {
        // Page args are built from the engine's current session, not from the presenter's session.
        return ClickReporter.buildSessionProps(ConfEngine.getInstance().getCurrentSession());
    }


    /**
     * Does nothing when the group is missing or its params carry no margins; the new margin is
     * written into the existing params object.
     */
    private void setBottomMargin(int margin) {
        if (bottomGroup == null) {
            return;
        }
        ViewGroup.LayoutParams params = bottomGroup.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = margin;
        }
    }

    /**
     * Skipped on the tablet layout. Otherwise it lifts the bottom group 32 dp above the keyboard;
     * for example, a 600 px keyboard at density 2 gives 600 + 64 = 664 px.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (newLayoutEnabled.getValue()) {
            return;
        }
        ClickReporter.reportSpmClick(getPageSpmCnt(), "enterId");
        setBottomMargin(keyboardHeight + ActivityUtils.dpToPx(getContext(), 32.0F));
    }

    @Override
    public void onKeyboardHidden() {
        if (newLayoutEnabled.getValue()) {
            return;
        }
        // Restores the resting margin from the dimension resource.
        setBottomMargin(StringResolver.getDimen(AppResources4.DimenIds.conf_pre_bottom_group_margin));
    }

    /**
     * With auto-request on, every change to the code calls the presenter with false as the second
     * argument.
     */
    @Override
    public void onRoomCodeChanged(String newRoomCode) {
        if (ConferenceFeatureFlags.isAutoRequestRoomCode()) {
            presenter.joinByRoomCode(newRoomCode, false);
        }
    }

    @Override
    public void onHistoryVisibilityChanged(boolean historyVisible) {
        if (historyVisible) {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "historicalMeetings");
        }
    }

    public String getInputRoomCode2() {
        // Empty string before the views exist.
        return roomCodeView != null ? roomCodeView.getInputRoomCode() : "";
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch still reaches the normal click handling.
        if (roomCodeView != null && event.getAction() == MotionEvent.ACTION_UP) {
            roomCodeView.hideHistory();
        }
        return false;
    }

    private void setSwitchCameraVisible(boolean visible) {
        switchCameraButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Room-code visibility drives the page name, the SPM value, the nickname read-back and the
     * keyboard handling.
     */
    private boolean isRoomCodeVisible() {
        return (roomCodeView != null && roomCodeView.getVisibility() == View.VISIBLE);
    }


    public void setCameraIconEnabled(boolean isEnabled) {
        cameraIcon.setEnabled(isEnabled);
    }

    @Override
    public IConfSession getSession() {
        // Null until the presenter exists or while it has no session.
        return this.presenter != null ? this.presenter.getConfSession() : null;
    }

    private void applyControlStyle(TextView view) {
        // Only SlashIconFontView instances get the control background and white text; other
        // TextViews keep their styling.
        if (view instanceof SlashIconFontView) {
            SlashIconFontView slashIconFontView = (SlashIconFontView) view;
            slashIconFontView.setBackgroundResource(AppResources4.DrawableIds.bg_shape_conf_control_v2);
            slashIconFontView.setTextColor(StringResolver.getColor(AppResources4.ColorIds.ui_common_white1_color));
        }

    }

    @Override
    public void onEnter() {
        // onEnter shows the loading dialog and onRefresh hides it, both through the base activity
        // when present.
        showLoading();
    }

    @Override
    public void onRefresh() {
        hideLoading();
    }


    @Override
    public String translate(String s) {
        // Maps one known key to a fixed value; every other key returns null.
        if ("tele_conf_plugin_customer_service_disable".equals(s)) {
            return "disable";
        } else {
            return null;
        }
    }
    @Override
    public boolean isHost() {
        // True only when a request exists and it is an audio conference
        // (ConfUtils2.isVideoConfOfType).
        return joinRequest != null && ConfUtils2.isVideoConfOfType(ConfType.VideoConf, joinRequest.getBizType());
    }

    @Override
    public ConfPreset getPreset2() {
        return joinRequest != null ? joinRequest.getPreset() : null;
    }

    /**
     * Retries both gated plugin attachments now that a session exists; the attached flags stop a
     * second attach. The session must be non-null, since its statistics are used at once.
     */
    public void setJoinSession(IConfSession session) {
        attachVirtualBackground(session, pluginContext, topRightHost);
        attachFaceBeauty(session, pluginContext, topRightHost);

        session.getStatistics().addListener(this);
    }

    @Override
    public void onValueChanged(String key, String moduleName, String newValue) {
        // When the video-effect key reports that the camera opened, marks the request preset as
        // camera-on and redraws the controls as camera open, passing isHost() as the joined flag.
        if ("key_video_effect_open_camera".equals(key)){
            this.presenter.getJoinRequest().getPreset().setCameraOpen(true);
            updateControls(isHost(), true, false);
        }
    }
}
