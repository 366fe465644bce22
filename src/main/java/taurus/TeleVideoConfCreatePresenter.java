/*
 * Drives the pre-join video conference screen. createConf registers for audio device events and
 * asks the conference engine for a blank video conference. When that conference arrives,
 * onConfCreated binds it to the view, starts local preview unless it is a unify UI conference,
 * sets up virtual background and listens for org changes. The lifecycle methods start and stop the
 * preview. onDestroy unregisters everything and hangs up a session that is still being set up if
 * the user never clicked join. The session, renderer and videoEnabled fields are shared between
 * the async create callback and the lifecycle calls.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.NewBlankConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.activity.CreateConfIntent;

public class TeleVideoConfCreatePresenter implements BasePresenter, AudioDeviceObserver, OrgChangeListener {
    private static final String LOG_TAG = "TeleVideoConfCreatePresenter";

    /**
     * Statistics key whose non-empty value on the session marks that join was clicked, which keeps
     * onDestroy from hanging up.
     */
    public static final String CLICKED_JOINING_KEY = "KEY_CREATE_PAGE_CLICKED_JOINING";

    private final CreateConfView view;
    private final CreateConfRequest request;
    private final CreateConfIntent intent;

    private StreamRenderer renderer;
    private IConfSession session;
    /**
     * Remembered so that a setVideoEnabled call made before the session exists is reapplied in
     * onConfCreated.
     */
    private boolean videoEnabled = true;
    private final boolean legacyUi;
    private boolean useAspectFill;

    public TeleVideoConfCreatePresenter(CreateConfView view, CreateConfRequest request, CreateConfIntent intent) {
        this.view = view;
        this.request = request;
        this.intent = intent;
        // Legacy UI means the call mode gate is closed; only then are mirror and control
        // visibility set on creation.
        this.legacyUi = !ConferenceFeatureFlags.isCallModeGateOpen();
        this.view.setPresenter(this);
        this.useAspectFill = DeviceUtils.isPad() && ConferenceFeatureFlags.isOptPadPreLayout();
    }

    /**
     * 注册音频设备监听，并在尚无会话时创建空白视频会议
     */
    public void createConf() {
        // Registered before the early return, so onDestroy's removeObserver always has a matching
        // registration.
        AudioDeviceManager.getInstance().addObserver(this);
        // An existing session or a missing request means no new conference is requested.
        if (this.session != null || this.request == null) {
            return;
        }

        NewBlankConfRequest blankConfRequest = new NewBlankConfRequest(
                ConfType.VideoConf, this.request.getBizType());
        blankConfRequest.setCause(IConfSession.ConfCause.Call);
        ConfEngine.getInstance().createBlankConf(blankConfRequest, new Callback3<IConfSession>() {
            @Override
            public void onSuccess3(IConfSession confSession) {
                onConfCreated(confSession);
            }

            @Override
            public void onFailure(CallResult callResult) {
                // Failure only logs; the view stays open with no session, renderer or title
                // changes.
                DDLog.logError(LOG_TAG, StringUtils2.concat("new blank conf failed, "
                        , CallResult.toText(callResult)));

            }
        });
    }

    @Override
    public void onStart() {
        if (this.renderer != null) {
            this.renderer.startLocalPreview();
        }
    }

    @Override
    public void onStop() {
        if (this.renderer != null) {
            this.renderer.stopLocalPreview();
        }
    }

    @Override
    public void onDestroy() {
        DDLog.logInfo(LOG_TAG, "[TeleVideoConfCreatePresenter] destroy");
        AudioDeviceManager.getInstance().removeObserver(this);
        if (null != session) {
            CurrentOrgService currentOrgService = session.getComponent(CurrentOrgService.class);
            if (null != currentOrgService) {
                currentOrgService.removeListener(this);
            }
        }
        //未点击加入且会议仍在初始化、创建或加入中时挂断
        if (this.session != null
                && TextUtils.isEmpty(this.session.getStatistics().getValue(CLICKED_JOINING_KEY))
                && (this.session.getState() == IConfSession.ConfState.Init
                || this.session.getState() == IConfSession.ConfState.Creating
                || this.session.getState() == IConfSession.ConfState.Joining)) {
            this.session.hangUp();
        }
    }

    private boolean isActive() {
        return this.view.isActive();
    }

    private void onConfCreated(IConfSession conf) {
        // If the view is no longer active when the callback arrives, the new conference's members
        // are cleared and nothing is bound or stored.
        if (!isActive()) {
            if (conf != null) {
                conf.clearMembers();
            }
            return;
        }

        // A null conference on an active view shows a join-failed toast and dismisses the screen.
        if (conf == null) {
            DDLog.logInfo(LOG_TAG, "onBankConfCreated: conf is null");
            if (this.view != null) {
                ConfToast.getInstance().setSubtitle(ResourceKt.getString3(AppResources4.StringIds.dt_conf_video_member_status_join_failed));
                this.view.onDismiss();
            }
            return;
        }

        // Stored before binding and before the component setup below, since setVideoEnabled and
        // onDestroy read this field.
        this.session = conf;

        //标记graykey
        if (ConfUtils2.isUnifyUiConf(this.session) && ConferenceFeatureFlags.isUnifyUiEnabled()) {
            this.request.putExtInfo("useUnifyUI", "1");
            this.session.getQualityStats().putValue("useUnifyUI", "1");
        }

        if (this.view != null) {
            this.view.bindSession(this.session);
        }
        if (this.legacyUi) {
            this.session.setMirror(isCameraOpen2());
            this.view.setControlsVisible(ConfUtils2.isUnifyUiConf(conf), isCameraOpen2());
        }

        // Unify UI conferences get no renderer, so onStart and onStop do nothing and getRenderer
        // returns null.
        if (!ConfUtils2.isUnifyUiConf(this.session)) {
            this.renderer = StreamRenderer.createRenderer(this.view.getContext(), conf);
            // Aspect fill applies to both arguments, only on tablets with the pad layout flag on.
            if (this.useAspectFill) {
                this.renderer.setScaleType(IConfRender.ScaleType.SCALE_ASPECT_FILL, IConfRender.ScaleType.SCALE_ASPECT_FILL);
            }
            this.renderer.startLocalPreview();
            this.view.setContentView(this.renderer.getRenderView());
        }

        if (ConfUtils2.isInstantConf(conf) || ConfUtils2.isScheduledConf(conf)) {
            ConfCameraStateBehavior stateBehavior = new ConfCameraStateBehavior();
            stateBehavior.setSession(session);
        }
        ConfUtil.initVirtualBackground(session);
        // Pushes the remembered videoEnabled value to the virtual background component of the new
        // session.
        setVideoEnabled(this.videoEnabled);
        CurrentOrgService currentOrgService = conf.getComponent(CurrentOrgService.class);
        if (null != currentOrgService) {
            currentOrgService.addListener(this);
        }
    }

    public AudioType getAudioType3() {
        if (this.request != null && this.request.getPreset() != null) {
            return this.request.getPreset().getAudioType();
        }
        // Without a preset, audio defaults to Speaker and isCameraOpen2 defaults to true.
        return AudioType.Speaker;
    }

    public boolean isCameraOpen2() {
        if (this.request != null && this.request.getPreset() != null) {
            return this.request.getPreset().isCameraOpen();
        }
        return true;
    }

    public IConfSession getSession() {
        return session;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        // Before a session exists, only the field is updated; the value takes effect in
        // onConfCreated.
        if (this.session != null) {
            VirtualBgApi virtualBgApi = this.session.getComponent(VirtualBgApi.class);
            if (virtualBgApi != null) {
                virtualBgApi.enableVirtualBg(videoEnabled);
                if (this.view != null && view.getContext() instanceof VirtualBgInvalidateListener) {
                    virtualBgApi.addInvalidateListener((VirtualBgInvalidateListener) view.getContext());
                }
            }
        }
    }

    @Override
    public void onDeviceAdded(AudioDevice audioDevice) {
        // Only added devices update the view; removal and selection are ignored.
        this.view.showMemberState(audioDevice);
    }

    @Override
    public void onDeviceRemoved(AudioDevice audioDevice) {

    }

    @Override
    public void onDeviceSelected(AudioDevice audioDevice) {

    }

    public StreamRenderer getRenderer() {
        return this.renderer;
    }

    public CreateConfRequest getRequest() {
        return request;
    }

    @Override
    public void onOrgChanged(long orgId) {
        // The nick is resolved first because the conference title is derived from it; both go into
        // the request, and the title also goes to the view.
        if (null != request) {
            String callerNick = ConfUtils2.resolveCallerNick(intent);
            String confTitle = ConfUtils2.resolveConfTitle(intent, callerNick);
            request.setCallerNick(callerNick);
            request.setConfTitle(confTitle);
            view.setTitle(confTitle);
        }
    }
}
