/*
 * Builds the screen where a user prepares and starts a video conference: a fragment that assembles
 * preview controls, preset toggles and a create button from configurable slots, and hands session
 * work to a presenter. onViewCreated reads the intent argument and calls setupControls, which
 * reads the request argument into a shared ConfRoomContext passed to every attached item;
 * onActivityCreated then builds the presenter from that request and intent. When a session is
 * bound, the virtual background and face beauty items get a second chance to attach, with flags
 * keeping each to one attach. Lifecycle events, audio device changes, mode selections and option
 * states are then fanned out to the attached items.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.activity.CreateConfIntent;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunction;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

import java.util.List;

import taurus.BasePresenter;
import taurus.ActivityUtils;
import taurus.AudioDevice;
import taurus.StreamRenderer;
import taurus.PropertyStore;
import taurus.CastUtils;
import taurus.Callback3;
import taurus.CallResult;
import taurus.StringUtils3;
import taurus.ConfSettings;
import taurus.AbstractConfView;
import taurus.StringFilter;
import taurus.AbstractConfRoomView;
import taurus.ConfRoomContext;
import taurus.TeleVideoCameraMaskItem;
import taurus.TeleVideoFinishConfItem;
import taurus.FinishConfItemViewHolder;
import taurus.ConfModeOption;
import taurus.OnlineClassMode;
import taurus.ConfModeHelper;
import taurus.ClassroomDiscardDialog;
import taurus.ConfSwitchOrgGuideDialog;
import taurus.RoomCallbackListener;
import taurus.DialogLayoutHelper;
import taurus.CreateConfView;
import taurus.TeleVideoConfCreatePresenter;
import taurus.ConfUtils2;
import taurus.GrayUtils;
import taurus.DeviceUtils;
import taurus.ConferenceFeatureFlags;
import taurus.AppResources4;
import taurus.CSpaceContext;
import taurus.ConditionEvaluator;
import taurus.RawConfig;
import taurus.ConfigManager3;
import taurus.RawConfigAware;
import taurus.ConfigReader;
import taurus.CollectionUtils5;
import taurus.Lazy;
import taurus.LazyKt;
import taurus.Function0;

/**
 * The container key here is the same string used to load rawConfig below, so slot lookups read
 * this page's configuration; keep the two in step if either changes.
 */
@RegisterContainer("tele_conf_video_conf_create_page")
public class TeleVideoConfCreateFragmentV2 extends DingtalkBaseFragment implements RoomSelectListener,
        PropertyStore.ValueChangeListener, ConfRoomContext.ConfRoomHost, RoomCallbackListener, CreateConfView<BasePresenter>,
        ConditionEvaluator, RawConfigAware {

    private static final String TAG = "TeleVideoConfCreateFragmentV2";
    /**
     * Argument keys written by newInstance; the request is read back in setupControls and the
     * intent in onViewCreated.
     */
    private static final String CREATE_CONF_REQUEST_KEY = "k_create_conf_request";
    private static final String CREATE_CONF_INTENT_KEY = "k_create_conf_intent";

    /**
     * Upper bound on views in the right-hand control row, enforced by the row's onViewAdded
     * override.
     */
    private static final int MAX_CHILD_VIEW_COUNT = 3;

    /**
     * Implemented by the hosting activity: once the page has activated its session,
     * onRequestChanged hands it the request and the activity shows the running page.
     */
    public interface CreateConfListener {
        void showRunningFromPreCreate(CreateConfRequest request);
    }

    /**
     * Built fresh in setupControls and handed to every attach call, so all items share the same
     * tag, activity, request and host; null before setupControls runs.
     */
    private ConfRoomContext slotContext;
    /**
     * Set once the item attaches, because applyFaceBeauty runs both from setupControls and
     * bindSession and must not attach twice.
     */
    private boolean faceBeautyApplied;
    /**
     * Same once-only guard for the virtual background item.
     */
    private boolean virtualBackgroundApplied;

    private AbstractConfView faceBeautyItem;
    private AbstractConfView virtualBackgroundItem;
    private AbstractConfView confEditItem;
    /**
     * Right-aligned row that receives the virtual background, switch camera, top right and face
     * beauty items.
     */
    private LinearLayout rightControlsLayout;

    /**
     * Stays null when the arguments lack a CreateConfIntent, which disables conf mode loading and
     * the org guide dialog.
     */
    private CreateConfIntent createConfIntent;
    /**
     * Read in setupControls rather than onViewCreated; null when absent, making isAudioConf false
     * and getPreset null.
     */
    private CreateConfRequest createConfRequest;

    private TeleVideoConfCreatePresenter presenter;
    private FrameLayout previewHost;
    private AbstractConfView confCreateItem;
    private AbstractConfRoomView collaborativeItem;

    private FrameLayout childFragmentContainer;
    /**
     * Whatever the confPreset slot returns; may be null or empty, which every user checks before
     * iterating.
     */
    private List<AbstractConfView> confPresetItems;
    private View rootView;

    private AbstractConfView topRightIconItem;
    private AbstractConfView topLeftIconItem;
    private AbstractConfView switchCameraItem;
    private AbstractConfView leftBarItem;

    /**
     * Set through bindEditText; read by getTopic and setTitle and cleared of focus by the
     * container touch listener.
     */
    private EditText editText;
    private CreateConfListener listener;

    /**
     * Loaded while the field initializes, before any slot getter runs; null when ConfigManager3
     * has no instance, and replaceable through setRawConfig.
     */
    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null
            : ConfigManager3.getInstance().getContainerConfig("tele_conf_video_conf_create_page");
    /**
     * Chosen in the conf mode callback and returned by getMessage; null until that callback finds
     * a type "0" entry.
     */
    private ConfModeOption selectedConfMode;

    /**
     * Each slot getter asks ConfigReader for the view configured under its slot name in rawConfig,
     * passing this fragment; callers null-check the result, so an unconfigured slot leaves that
     * control out.
     */
    @Slot(value = "topLeftIcon", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public AbstractConfView getTopLeftIcon() {
        return ConfigReader.getSlot(rawConfig, "topLeftIcon", this, "", AbstractConfView.class, false);
    }

    @Slot(value = "topRightIcon", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public AbstractConfView getTopRightIcon() {
        return ConfigReader.getSlot(rawConfig, "topRightIcon", this, "", AbstractConfView.class, false);
    }

    @Slot(value = "switchCameraIcon", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public AbstractConfView getSwitchCameraIcon() {
        return ConfigReader.getSlot(rawConfig, "switchCameraIcon", this, "", AbstractConfView.class, false);
    }

    @Slot(value = "virtualBackgroundIcon", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public AbstractConfView getVirtualBackgroundIcon() {
        return ConfigReader.getSlot(rawConfig, "virtualBackgroundIcon", this, "", AbstractConfView.class, false);
    }

    @Slot(value = "faceBeautyIcon", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public AbstractConfView getFaceBeautyIcon() {
        return ConfigReader.getSlot(rawConfig, "faceBeautyIcon", this, "", AbstractConfView.class, false);
    }

    @Slot(value = "confEdit", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public AbstractConfView getConfEdit() {
        return ConfigReader.getSlot(rawConfig, "confEdit", this, "", AbstractConfView.class, false);
    }

    /**
     * Returns the StringFilter list handed to ConfModeHelper.filterByPermission when conf modes
     * load.
     */
    @Slot(value = "confMode", description = "", defaultValue = SlotDefaultValue.EMPTY)
    List getConfMode() {
        return ConfigReader.getSlotList(rawConfig, "confMode", this, "", StringFilter.class);
    }

    @Slot(value = "roomInfo", description = "", defaultValue = SlotDefaultValue.EMPTY)
    AbstractConfView getRoomInfo() {
        return ConfigReader.getSlot(rawConfig, "roomInfo", this, "", AbstractConfView.class, false);
    }

    /**
     * Returns a list of views, one per preset toggle, laid out in their own row in setupControls.
     */
    @Slot(value = "confPreset", description = "", defaultValue = SlotDefaultValue.EMPTY)
    List getConfPreset() {
        return ConfigReader.getSlotList(rawConfig, "confPreset", this, "", AbstractConfView.class);
    }

    @Slot(value = "confCreate", description = "", defaultValue = SlotDefaultValue.EMPTY)
    AbstractConfView getConfCreate() {
        return ConfigReader.getSlot(rawConfig, "confCreate", this, "", AbstractConfView.class, false);
    }

    @Slot(value = "roomInfoConfig", description = "", defaultValue = SlotDefaultValue.EMPTY)
    AbstractConfView getRoomInfoConfig() {
        return ConfigReader.getSlot(rawConfig, "roomInfoConfig", this, "", AbstractConfView.class, false);
    }

    @Slot(value = "confCollaborative", description = "", defaultValue = SlotDefaultValue.EMPTY)
    AbstractConfView getConfCollaborative() {
        return ConfigReader.getSlot(rawConfig, "confCollaborative", this, "", AbstractConfView.class, false);
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * Answers the three page-local conditions directly and passes any other name to the global
     * evaluator; with the current methods, useSpeakerSmallControl is true and the other two are
     * false.
     */
    @Override
    public boolean evaluateCondition(String condition, String[] params) throws ConditionFunctionNotFoundException {
        if ("useSpeakerSmallControl".equals(condition)) {
            return isSpeakerSmallControl();
        } else if ("useSpeakerLargeControl".equals(condition)) {
            return isSpeakerLargeControl();
        }else if ("showTopMoreIcon".equals(condition)) {
            return isShowTopMoreIcon();
        }

        return CSpaceContext.getInstance().getConditionEvaluator().evaluateCondition(condition, params);
    }

    @ConditionFunction("useSpeakerSmallControl")
    public boolean isSpeakerSmallControl() {
        return true;
    }

    /**
     * Defined as the negation of the small control, so exactly one of the two speaker conditions
     * holds.
     */
    @ConditionFunction("useSpeakerLargeControl")
    public boolean isSpeakerLargeControl() {
        return !isSpeakerSmallControl();
    }

    @ConditionFunction("showTopMoreIcon")
    public boolean isShowTopMoreIcon() {
        return false;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Casts the generic presenter; any other presenter type throws ClassCastException here.
        this.presenter = (TeleVideoConfCreatePresenter) basePresenter;
    }

    /**
     * Stores both objects as parcelables; they are read back with instanceof checks, so a missing
     * or wrongly typed value simply leaves the matching field null.
     */
    public static TeleVideoConfCreateFragmentV2 newInstance(CreateConfRequest request, CreateConfIntent createConfIntent) {

        TeleVideoConfCreateFragmentV2 fragment = new TeleVideoConfCreateFragmentV2();

        Bundle args = new Bundle();
        args.putParcelable(CREATE_CONF_REQUEST_KEY,request);
        args.putParcelable(CREATE_CONF_INTENT_KEY,createConfIntent);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tele_video_conf_create_v2;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // parse arguments
        if (getArguments() != null && getArguments().get(CREATE_CONF_INTENT_KEY) instanceof CreateConfIntent) {
            createConfIntent = (CreateConfIntent) getArguments().get(CREATE_CONF_INTENT_KEY);
        }

        initViews(rootView);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this interface on the activity, onRequestChanged silently does nothing.
        if (getActivity() instanceof CreateConfListener) {
            listener = (CreateConfListener) getActivity();
        }

        // Runs after onViewCreated, so createConfRequest has already been read in setupControls;
        // the new presenter is not kept here, and the field only changes through setPresenter.
        new TeleVideoConfCreatePresenter(this, createConfRequest, createConfIntent).createConf();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dual preview flag is read once per fragment; onStart here pairs with the
        // onStop calls on the same two items.
        if (useDualPreview.getValue()) {
            if (topLeftIconItem instanceof AbstractConfRoomView) {
                ((AbstractConfRoomView) topLeftIconItem).onStart();
            }
            if (collaborativeItem != null) {
                collaborativeItem.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenter start and stop are tied to resume and pause, not to start and stop.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only items that are AbstractConfRoomView get onStop; a null slot fails the instanceof
        // check and is skipped.
        if (virtualBackgroundItem instanceof AbstractConfRoomView) {
            ((AbstractConfRoomView) virtualBackgroundItem).onStop();
        }
        if (faceBeautyItem instanceof AbstractConfRoomView) {
            ((AbstractConfRoomView) faceBeautyItem).onStop();
        }
        if (useDualPreview.getValue()) {
            if (topLeftIconItem instanceof AbstractConfRoomView) {
                ((AbstractConfRoomView) topLeftIconItem).onStop();
            }
            if (collaborativeItem != null) {
                collaborativeItem.onStop();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the dialog-style layout to the stored rootView when a tablet rotates or
        // resizes.
        if (useTabletLayout.getValue()) {
            DialogLayoutHelper.applyConfigurationLayout(rootView, newConfig);
        }
    }

    /**
     * Keeps rootView for onConfigurationChanged and previewHost for setContentView before the
     * controls are built.
     */
    private void initViews(View rootView) {
        this.rootView = rootView;
        ViewGroup content = (ViewGroup) rootView.findViewById(AppResources4.ViewIds.fl_root_view);
        previewHost = (FrameLayout) rootView.findViewById(AppResources4.ViewIds.create_conf_preview_host);

        setupControls(content);

        if (useTabletLayout.getValue()) {
            DialogLayoutHelper.applyDialogLayout(rootView);
        }
    }

    /**
     * Both flags are computed on first access and cached for this fragment, so a later flag change
     * has no effect until the fragment is recreated.
     */
    private final Lazy<Boolean> useTabletLayout = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return DeviceUtils.isPad() && ConferenceFeatureFlags.isTabletLayoutEnabled();
        }
    });

    private final Lazy<Boolean> useDualPreview = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return ConferenceFeatureFlags.isDualPreviewEnabled();
        }
    });

    /**
     * Builds the controls in a fixed order: left bar and finish items, top left icon, optional
     * collaborative item, the right row, then a bottom column holding room info, presets, the
     * create button and room config; the edit item goes on the root container.
     */
    public void setupControls(ViewGroup container) {


        slotContext = new ConfRoomContext();
        slotContext.tag = getPageSpmCnt();
        slotContext.activity = getActivity();
        // slotContext.request stays null when no request argument exists, and every item attached
        // afterwards sees that.
        if (getArguments() != null && getArguments().get(CREATE_CONF_REQUEST_KEY) instanceof CreateConfRequest) {
            createConfRequest = (CreateConfRequest) getArguments().get(CREATE_CONF_REQUEST_KEY);
            slotContext.request = createConfRequest;
        }
        slotContext.host = this;

        leftBarItem = new TeleVideoCameraMaskItem();
        leftBarItem.attach(slotContext, container);

        TeleVideoFinishConfItem teleVideoFinishConfItem = new TeleVideoFinishConfItem();
        teleVideoFinishConfItem.attach(slotContext, container);


        topLeftIconItem = getTopLeftIcon();
        if (topLeftIconItem != null) {
            topLeftIconItem.attach(slotContext, container);
        }
        if (useDualPreview.getValue()) {
            collaborativeItem = new FinishConfItemViewHolder();
            collaborativeItem.attach(slotContext, container);
        }

        rightControlsLayout = new LinearLayout(getContext()) {

            @Override
            public void onViewAdded(View child) {
                // trim the last child once the row holds more than MAX_CHILD_VIEW_COUNT views
                if (getChildCount() > MAX_CHILD_VIEW_COUNT) {
                    // With three views already present, adding a fourth gives a count of 4, so the
                    // view at index 3, the end of the row, is removed.
                    removeViewAt(getChildCount() - 1);
                }
            }
        };
        rightControlsLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right gravity pins the row to the top right corner of the FrameLayout container.
        linearParams.gravity = Gravity.RIGHT;
        rightControlsLayout.setLayoutParams(linearParams);
        container.addView(rightControlsLayout);

        virtualBackgroundItem = getVirtualBackgroundIcon();
        // Before a presenter is set, getSession returns null and nothing attaches here;
        // bindSession repeats the call once a session exists.
        applyVirtualBackground(getSession(), slotContext, rightControlsLayout);

        switchCameraItem = getSwitchCameraIcon();
        if (switchCameraItem != null) {
            switchCameraItem.attach(slotContext, rightControlsLayout);
        } //切换摄像头

        topRightIconItem = getTopRightIcon();
        if (topRightIconItem != null) {
            topRightIconItem.attach(slotContext, rightControlsLayout);
        }

        faceBeautyItem = getFaceBeautyIcon();
        // As with the virtual background, this usually waits for bindSession to supply a session.
        applyFaceBeauty(getSession(), slotContext, rightControlsLayout);

        // Inflating against container without attaching gives FrameLayout.LayoutParams, which the
        // cast below depends on.
        LinearLayout controlsLayout = (LinearLayout)getLayoutInflater().inflate(AppResources4.LayoutIds.tele_conf_ll_item, container, false);
        controlsLayout.setOrientation(LinearLayout.VERTICAL);
        controlsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams controlsLayoutParams = (FrameLayout.LayoutParams)controlsLayout.getLayoutParams();
        controlsLayoutParams.gravity = Gravity.BOTTOM;
        controlsLayout.setLayoutParams(controlsLayoutParams);
        container.addView(controlsLayout);


        //room info container
        AbstractConfView roomInfoItem = getRoomInfo();
        if (roomInfoItem != null) {
            roomInfoItem.attach(slotContext, controlsLayout);
        }

        //conf preset
        confPresetItems = getConfPreset();
        // The preset row is only created when at least one preset view is configured.
        if (!CollectionUtils5.isEmpty(confPresetItems)) {
            // Inflated against controlsLayout, so its params are LinearLayout.LayoutParams and can
            // take gravity and margins.
            LinearLayout confPresetLayout = (LinearLayout)getLayoutInflater().inflate(AppResources4.LayoutIds.tele_conf_ll_item, controlsLayout, false);
            LinearLayout.LayoutParams confPresetLayoutParams = (LinearLayout.LayoutParams)confPresetLayout.getLayoutParams();

            // Tablets get an extra 60dp gap above the preset row.
            if (useTabletLayout.getValue()) {
                confPresetLayoutParams.topMargin = ActivityUtils.dpToPx(getContext(), 60.0F);
            }

            confPresetLayoutParams.bottomMargin = getResources().getDimensionPixelSize(AppResources4.Dimens.dp32);
            confPresetLayoutParams.gravity = Gravity.BOTTOM;
            confPresetLayout.setOrientation(LinearLayout.HORIZONTAL);
            confPresetLayout.setGravity(Gravity.CENTER);
            confPresetLayout.setLayoutParams(confPresetLayoutParams);
            controlsLayout.addView(confPresetLayout);

            for (AbstractConfView presetItem : confPresetItems) {
                if (presetItem != null) {
                    presetItem.attach(slotContext, confPresetLayout);
                }
            }

            // Because isSpeakerSmallControl returns true, this branch runs on every build and
            // widens the first preset's right margin, e.g. from 8px to 8px plus dpToPx(26).
            if (!isSpeakerLargeControl()) {
                View child = confPresetLayout.getChildAt(0);
                // Only a first child with margin-capable params is adjusted; an empty row is
                // skipped.
                if (child != null && child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).rightMargin += ActivityUtils.dpToPx(getContext(), 26.0F);
                }
            }
        }

        //创建会议按钮
        confCreateItem = getConfCreate();
        if (confCreateItem != null) {
            confCreateItem.attach(slotContext, controlsLayout);
        }

        AbstractConfView roomConfigItem = getRoomInfoConfig();
        if (roomConfigItem != null) {
            roomConfigItem.attach(slotContext, controlsLayout);
        }

        confEditItem = getConfEdit();
        // Attached to the root container, not the bottom column, so the edit item is placed
        // independently of the column.
        if (confEditItem != null) {
            confEditItem.attach(slotContext, container);
        } //编辑

        // When this gray switch is on, conf modes are not loaded and bindSession shows the org
        // guide dialog instead.
        if (!GrayUtils.isLwpCorpEnabled()) {
            loadConfModeEntries();
        }

        // Any touch on the background clears the topic field's focus and hides the keyboard;
        // returning false leaves the touch unconsumed for other handlers.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editText != null) {
                    editText.clearFocus();
                }
                ActivityUtils.hideKeyboard(getActivity(), v);
                return false;
            }
        });
    }

    /**
     * Attaches the item at index 0 of the right row only when a session exists and its config
     * enables virtual backgrounds; otherwise the flag stays false so a later call can retry.
     */
    private void applyVirtualBackground(IConfSession session, ConfRoomContext context, ViewGroup container) {
        if (virtualBackgroundApplied) {
            return;
        }
        if (virtualBackgroundItem != null
                && session != null
                && session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_VIRTUAL_BACKGROUND_ENABLED)) {
            virtualBackgroundItem.attach(context, container, 0);
            virtualBackgroundApplied = true;
        }
    }

    /**
     * Attaches at index 1 of the right row when the beauty switch passes for this session, with
     * the same retry behaviour as the virtual background.
     */
    private void applyFaceBeauty(IConfSession session, ConfRoomContext context, ViewGroup container) {
        if (faceBeautyApplied) {
            return;
        }

        if (faceBeautyItem != null && GrayUtils.isBeautyRace(session)) {
            faceBeautyItem.attach(context, container, 1);
            faceBeautyApplied = true;
        }
    }


    /**
     * Returns the typed topic trimmed, e.g. "  Weekly  " becomes "Weekly"; returns an empty string
     * before an EditText is bound.
     */
    @Override
    public String getTopic() {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }


    /**
     * Sets only the hint, so getTopic still returns empty text unless the user types; empty or
     * null titles are ignored.
     */
    @Override
    public void setTitle(String title) {
        if (editText != null && !TextUtils.isEmpty(title)) {
            editText.setHint(title);
        }
    }


    @Override
    public void onRequestChanged(CreateConfRequest request) {
        if (listener != null) {
            listener.showRunningFromPreCreate(request);
        }
    }

    /**
     * Looks up whatever fragment attachContainer placed in the child container; returns null if no
     * container was attached or the fragment is not a TeleRoomInfoBaseFragment.
     */
    @Override
    public ConfRoomObject getRoom() {
        if (childFragmentContainer == null) return null;
        TeleRoomInfoBaseFragment castRoomInfoFragment = CastUtils.castOrNull(
                getChildFragmentManager().findFragmentById(childFragmentContainer.getId()), TeleRoomInfoBaseFragment.class);
        if (castRoomInfoFragment != null) {
            return castRoomInfoFragment.getRoomObject();
        }
        return null;
    }

    /**
     * Returns the mode chosen during conf mode loading, or null before that callback runs.
     */
    @Override
    public ConfModeOption getMessage() {
        return selectedConfMode;
    }

    /**
     * Does nothing unless the room feature flag is on; once the state is saved the transaction is
     * skipped, and commitAllowingStateLoss lets it run late in the lifecycle.
     */
    @Override
    public void attachContainer(FrameLayout container) {
        if (!ConferenceFeatureFlags.isRoomEnabledGaea()) {
            return;
        }
        if (container != null) {
            childFragmentContainer = container;
            if (getChildFragmentManager() != null && !getChildFragmentManager().isStateSaved()) {
                getChildFragmentManager().beginTransaction()
                        .replace(childFragmentContainer.getId(), TeleRoomInfoBaseFragment.newInstance(
                                createConfIntent != null ? createConfIntent.room : null,
                                ConferenceFeatureFlags.isConfigConfModeEntry()))
                        .commitAllowingStateLoss();
            }
        }

    }

    @Override
    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Null-safe: returns null until a presenter has been set.
     */
    @Override
    public IConfSession getSession() {
        return null != presenter ? presenter.getSession() : null;
    }

    @Override
    public StreamRenderer getDelegate() {
        return presenter.getRenderer();
    }


    /**
     * Passes the audio device change to the top left item, then to every preset item.
     */
    @Override
    public void showMemberState(AudioDevice audioDevice) {
        if (topLeftIconItem instanceof AbstractConfRoomView) {
            ((AbstractConfRoomView) topLeftIconItem).onEvent(audioDevice);

        }
        if (CollectionUtils5.isEmpty(confPresetItems)) {
            return;
        }
        for (AbstractConfView item : confPresetItems) {
            ((AbstractConfRoomView) item).onEvent(audioDevice);
        }
    }

    /**
     * Forwards both flags unchanged and in order to setOptions.
     */
    @Override
    public void setControlsVisible(boolean visible, boolean animated) {
        setOptions(visible, animated);
    }

    /**
     * Only the create button learns about room changes, and nothing happens when it was not
     * configured.
     */
    @Override
    public void onRoomSelected(ConfRoomObject roomObject) {
        if (confCreateItem == null) {
            return;
        }
        ((AbstractConfRoomView) confCreateItem).onRoomUpdated(roomObject);
    }

    /**
     * Forwards the chosen mode to the create, edit, virtual background and face beauty items, then
     * disables presenter video for OnlineClassMode and enables it for any other mode.
     */
    @Override
    public void onCallback(ConfModeOption message) {
        if (confCreateItem != null) {
            ((AbstractConfRoomView) confCreateItem).onMessage(message);
        }

        if (confEditItem != null) {
            ((AbstractConfRoomView) confEditItem).onMessage(message);
        }

        if (virtualBackgroundItem != null) {
            ((AbstractConfRoomView) virtualBackgroundItem).onMessage(message);
        }

        if (faceBeautyItem != null) {
            ((AbstractConfRoomView) faceBeautyItem).onMessage(message);
        }
        if (presenter != null) {
            if (message instanceof OnlineClassMode) {
                presenter.setVideoEnabled(false);
            } else {
                presenter.setVideoEnabled(true);
            }
        }

    }

    /**
     * Shown only when a create intent exists and the org switch guide has not been exposed before.
     */
    private void showOrgGuideDialog() {
        if (null == createConfIntent) {
            return;
        }
        if (!ConfSettings.isConfSwitchOrgGuideExposed()) {
            ConfSwitchOrgGuideDialog.show(getActivity());
        }
    }


    // get conf mode preview config
    private void loadConfModeEntries() {
        // Loads modes only for video biz types, and never when createConfIntent is null.
        if (null != createConfIntent && ConfUtils2.isVideoConfType(createConfIntent.bizType)) {
            // get modes
            ConfModeHelper.loadPreviewConfig(new Callback3<List<ConfModeOption>>() {
                @Override
                public void onSuccess3(List<ConfModeOption> response) {
                    // After permission filtering, the last type "0" entry becomes
                    // selectedConfMode, and a default type "1" entry with the migrate dialog not
                    // yet exposed triggers the discard dialog; e.g. [type "0" A, default type "1"
                    // B] selects A and shows the dialog with A.
                    List<ConfModeOption> modes = ConfModeHelper.filterByPermission(response, getConfMode());
                    if (null != modes) {
                        boolean migrateClassicAsDefault = false;
                        for (ConfModeOption mode : modes) {
                            if (null == mode) {
                                continue;
                            }
                            if ("1".equals(mode.getType())) {
                                if (mode.isDefault() && !ConfModeHelper.isMigrateDialogExposed()) {
                                    migrateClassicAsDefault = true;
                                }
                            }
                            else if ("0".equals(mode.getType())) {
                                selectedConfMode = mode;
                            }
                        }
                        if (migrateClassicAsDefault) {
                            ClassroomDiscardDialog.showDiscardDialog(TeleVideoConfCreateFragmentV2.this.getContext(), selectedConfMode);
                        }
                    }
                }

                @Override
                public void onFailure(CallResult callResult) {
                    // Failures are only logged; selectedConfMode keeps its previous value.
                    DDLog.d(TAG, "failed to get conf mode entries " + CallResult.toText(callResult));
                }
            });
        }
    }

    /**
     * Only this key is handled: the presenter's request preset is marked camera-open and options
     * are refreshed with isAudioConf and editing enabled; other keys are ignored.
     */
    @Override
    public void onValueChanged(String key, String oldValue, String newValue) {
        if ("key_video_effect_open_camera".equals(key)) {
            presenter.getRequest().getPreset().setCameraOpen(true);
            setOptions(isAudioConf(), true);
        }
    }

    /**
     * Reads always return null and writes are dropped; this fragment only reacts to value changes.
     */
    @Override
    public String translate(String key) {
        return null;
    }

    public void writeValue(String key, String value) {

    }

    /**
     * Removes the statistics listener that bindSession registered before the presenter is
     * destroyed, while the session is still reachable.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            if (presenter.getSession() != null) {
                presenter.getSession().getStatistics().removeListener(this);
            }
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public String getPageName() {
        return "Meetings_CreateRoom";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b61254932";
    }

    /**
     * Finishes the host activity only while it is still alive.
     */
    @Override
    public void onDismiss() {
        if (ActivityUtils.isActivityAlive(getActivity())) {
            getActivity().finish();
        }
    }

    /**
     * Index 0 puts the preview beneath any other children of previewHost in drawing order.
     */
    @Override
    public void setContentView(View view) {
        previewHost.addView(view, 0);
    }

    /**
     * Sends the same state to the left bar, switch camera, virtual background, face beauty and top
     * right items, then to every preset item.
     */
    @Override
    public void setOptions(boolean isAudioOnly, boolean enableEdit) {
        if (leftBarItem != null) {
            ((AbstractConfRoomView) leftBarItem).onStateChanged(isAudioOnly, enableEdit);
        }
        if (switchCameraItem != null) {
            ((AbstractConfRoomView) switchCameraItem).onStateChanged(isAudioOnly, enableEdit);
        }
        if (virtualBackgroundItem != null) {
            ((AbstractConfRoomView) virtualBackgroundItem).onStateChanged(isAudioOnly, enableEdit);
        }
        if (faceBeautyItem != null) {
            ((AbstractConfRoomView) faceBeautyItem).onStateChanged(isAudioOnly, enableEdit);
        }
        if (topRightIconItem != null) {
            ((AbstractConfRoomView) topRightIconItem).onStateChanged(isAudioOnly, enableEdit);

        }
        if (CollectionUtils5.isEmpty(confPresetItems)) {
            return;
        }

        for (AbstractConfView item : confPresetItems) {
            ((AbstractConfRoomView) item).onStateChanged(isAudioOnly, enableEdit);
        }
    }

    /**
     * Refreshing means destroying the edit item; the other items are untouched.
     */
    @Override
    public void refresh() {
        if (confEditItem != null) {
            ((AbstractConfRoomView) confEditItem).onDestroy();
        }
    }

    /**
     * Reports creation as in progress for as long as this fragment is alive.
     */
    @Override
    public boolean isCreating() {
        return ActivityUtils.isFragmentAlive(this);
    }

    @Override
    public boolean isActive() {
        return ActivityUtils.isFragmentAlive(this);
    }

    /**
     * Case-insensitive match, so "AUDIO_CONF" also counts; false when no request was passed.
     */
    public boolean isAudioConf() {
        return createConfRequest != null && StringUtils3.equalsIgnoreCaseSafe(createConfRequest.getBizType(),
                "audio_conf");
    }

    /**
     * As on the pre-join page: true for an audio conference request, where the room views draw the
     * camera disabled and refuse to open it.
     */
    @Override
    public boolean isHost() {
        return createConfRequest != null && ConfUtils2.isVideoConfOfType(ConfType.VideoConf, createConfRequest.getBizType());
    }

    @Override
    public ConfPreset getPreset2() {
        return createConfRequest != null ? createConfRequest.getPreset() : null;
    }

    /**
     * Loading dialogs appear only when the host is a DingtalkBaseActivity; other hosts get none.
     */
    @Override
    public void onEnter() {
        if (getActivity() instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) getActivity()).showLoadingDialog();
        }
    }

    @Override
    public void onRefresh() {
        if (getActivity() instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * Retries the two session-dependent attaches, registers for statistics (removed in
     * onDestroyView), and, when the gray switch is on, shows the org guide in place of conf mode
     * loading.
     */
    @Override
    public void bindSession(IConfSession session) {
        applyVirtualBackground(session, slotContext, rightControlsLayout);
        applyFaceBeauty(session, slotContext, rightControlsLayout);

        session.getStatistics().addListener(this);

        if (GrayUtils.isLwpCorpEnabled()) {
            showOrgGuideDialog();
        }
    }

}
