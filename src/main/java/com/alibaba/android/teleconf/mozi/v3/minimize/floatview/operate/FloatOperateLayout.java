/*
 * Hosts the call and mic controls in the minimized conference window and decides which of them is
 * visible from the session state. bindSession passes the session to the mic control and runs
 * refreshState. That method, which also runs on session state changes, on added audio devices and
 * after a successful join, hides the call control while the conference is running. The mic control
 * is then shown only under the audio rule. Taps on the call control become answer, reject or
 * hang-up calls on the session. Visibility is kept in a flag returned by isExpanded and sent to a
 * VisibleListener.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview.operate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

import taurus.AppResources4;
import taurus.AudioDevice;
import taurus.AudioDeviceManager;
import taurus.AudioDeviceObserver;
import taurus.CallResult;
import taurus.Callback3;
import taurus.ConfPresetHolder;
import taurus.ConfUtils2;
import taurus.ErrorCode2;
import taurus.OperateLayout;
import taurus.PermissionHelper;
import taurus.StringUtils3;

public class FloatOperateLayout extends LinearLayout implements
        IConfSession.StateListener,
        AudioDeviceObserver,
        OperateLayout
{

    private static final String TAG = "FloatOperateLayout";

    /**
     * Kept for the camera permission check made when answering.
     */
    private Context context;
    private FloatCallOperateLayout callLayout;
    private FloatMicOperateLayout micLayout;
    private IConfSession session;
    private boolean vertical;
    private VisibleListener visibleListener;
    /**
     * True unless the last refreshState hid the mic control while the conference was running;
     * isExpanded returns this.
     */
    private boolean visible;

    public FloatOperateLayout(Context context) {
        super(context);
        init(context);
    }

    public FloatOperateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatOperateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(AppResources4.LayoutIds.layout_video_conf_float_operate, this);
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        callLayout = (FloatCallOperateLayout) findViewById(AppResources4.ViewIds.call_operate_layout);
        micLayout = (FloatMicOperateLayout) findViewById(AppResources4.ViewIds.mic_operate_layout);
    }

    private void setupListeners() {
        // At construction vertical is still false, so both child controls start horizontal.
        applyOrientation();
        callLayout.setOnOperateListener(new FloatCallOperateLayout.OperateListener() {
            @Override
            public void onOperate(FloatCallOperateLayout.CallType type) {
                // IncomingCall answers the call; Call goes to onCallClicked, which rejects or ends
                // the call depending on the session state.
                switch (type) {
                    case IncomingCall:
                        joinWithCameraCheck();
                        break;
                    case Call:
                        onCallClicked();
                        break;
                }
            }
        });
    }

    private void onCallClicked() {
        if (session == null) {
            return;
        }

        // While the call is still Incoming it is rejected; in any other state the end-or-leave
        // path is used.
        if (session.getState() == IConfSession.ConfState.Incoming) {
            session.reject(ErrorCode2.of(1));
        } else {
            endOrLeaveConf();
        }
    }

    private void endOrLeaveConf() {
        if (session == null) {
            return;
        }

        // Hosts hang up through hangUp; every other participant goes through startCall.
        if (session.getSelf().isHost()) {
            session.hangUp();
        } else {
            session.startCall();
        }
    }

    private void joinConfAudioOnly() {
        if (session == null) {
            return;
        }

        ConfPresetHolder request = new ConfPresetHolder();
        ConfPreset joinPreset = new ConfPreset();
        // Uses whatever audio output is current, with the camera off, and leaves the mic at the
        // preset's default.
        joinPreset.setAudioType(AudioDeviceManager.getInstance().getCurrentAudioType());
        joinPreset.setCameraOpen(false);
        request.setPreset(joinPreset);
        session.requestMemberList(request, new Callback3() {
            @Override
            public void onSuccess3(Object successObj) {
                DDLog.d(TAG, "join conf onSuccess: ");
                refreshState();
            }

            @Override
            public void onFailure(CallResult callResult) {
                // Failures are only logged, so the layout keeps its pre-join state.
                DDLog.e(TAG, StringUtils3.concat(new String[]{"user accept failed: ", CallResult.toText(callResult)}));
            }
        });
    }

    private void joinWithCameraCheck() {
        if (session == null) {
            return;
        }

        // Without camera permission the join falls back to audio only instead of opening the
        // camera.
        boolean hasCameraPermission = PermissionHelper.hasPermissions(context, new String[]{"android.permission.CAMERA"});
        if (hasCameraPermission) {
            joinProConf();
        } else {
            joinConfAudioOnly();
        }
    }

    private void joinProConf() {
        if (session == null) {
            return;
        }

        ConfPresetHolder request = new ConfPresetHolder();
        // The muted check comes first, so a session that should join muted gets mic and camera off
        // even if it is also voice-only; when neither case applies, no preset is set on the
        // request.
        if (ConfUtils2.shouldJoinMuted(session)) {
            request.setPreset(new ConfPreset());
            request.getPreset().setMicOpen(false);
            request.getPreset().setCameraOpen(false);
        } else if (ConfUtils2.isVoiceOnly(session)) {
            request.setPreset(new ConfPreset());
            request.getPreset().setCameraOpen(false);
            // A voice-only join goes to the receiver unless a Bluetooth device is known, in which
            // case the audio type is left unset.
            if (AudioDeviceManager.getInstance().getDevice(AudioType.Bluetooth) == null) {
                request.getPreset().setAudioType(AudioType.Receiver);
            }
        }
        session.requestMemberList(request, new Callback3() {
            @Override
            public void onSuccess3(Object successObj) {
                DDLog.d(TAG, "join conf onSuccess: ");
                refreshState();
            }

            @Override
            public void onFailure(CallResult callResult) {
                DDLog.e(TAG, StringUtils3.concat(new String[]{"join pro conf onFail: ", CallResult.toText(callResult)}));
            }
        });
    }

    private void applyOrientation() {
        callLayout.setVertical(vertical);
        micLayout.setVertical(vertical);
    }

    public void setOrientation(boolean vertical) {
        this.vertical = vertical;
        applyOrientation();
    }

    /**
     * Replaces the type that refreshState would otherwise pick; refreshState overrides it again
     * only in the Incoming and Calling states.
     */
    public void setCallType(FloatCallOperateLayout.CallType type) {
        callLayout.setCallType(type);
    }

    @Override
    public void bindSession(IConfSession session) {
        this.session = session;
        micLayout.setSession(session);
        // Runs straight away so that visibility and call type match the session even before show()
        // attaches the state listener.
        refreshState();
    }

    private void refreshState() {
        if (this.session == null) {
            return;
        }
        // Reset to true on every run; only the hidden-mic branch below clears it.
        this.visible = true;

        IConfSession.ConfState state = this.session.getState();
        if (state == IConfSession.ConfState.Running) {
            // Once running, answer and cancel no longer apply, so only the mic control can remain.
            callLayout.setVisibility(GONE);
            // The mic control is hidden only when the signal service is inactive and audio goes to the receiver
            if (this.session != null
                    && this.session.getSignalService() != null
                    && this.session.getSignalService().isSharingActive()
                    || AudioDeviceManager.getInstance().getCurrentAudioType() != AudioType.Receiver) {
                // The mic stays visible when the session's signal service is active, or when the
                // current output is not the receiver.
                micLayout.setVisibility(VISIBLE);
                notifyVisible(true);
            } else {
                micLayout.setVisibility(GONE);
                this.visible = false;
                notifyVisible(false);
            }
        } else {
            // Every state other than Running shows only the call control and always reports
            // visible.
            callLayout.setVisibility(VISIBLE);
            micLayout.setVisibility(GONE);
            notifyVisible(true);
        }

        // States other than Incoming and Calling leave the call type as it was.
        if (this.session.getState() == IConfSession.ConfState.Incoming) {
            setCallType(FloatCallOperateLayout.CallType.IncomingCall);
        } else if (this.session.getState() == IConfSession.ConfState.Calling) {
            setCallType(FloatCallOperateLayout.CallType.Call);
        }
    }

    private void notifyVisible(boolean visible) {
        if (visibleListener != null) {
            visibleListener.onVisibleChanged(visible);
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        refreshState();
    }

    @Override
    public void show() {
        callLayout.show();
        micLayout.show();
        // The session listener is attached only if bindSession ran before show(); otherwise state
        // changes are not tracked until the next show().
        if (session != null) {
            session.addStateListener(this);
        }
        AudioDeviceManager.getInstance().addObserver(this);
    }

    @Override
    public void hide() {
        callLayout.hide();
        micLayout.hide();
        if (session != null) {
            session.removeStateListener(this);
        }
        AudioDeviceManager.getInstance().removeObserver(this);
    }

    @Override
    public void onDeviceSelected(AudioDevice audioDevice) {

    }

    @Override
    public void onDeviceAdded(AudioDevice audioDevice) {
        // Re-runs refreshState because the running-state mic rule depends on the current audio
        // type; selection and removal events trigger nothing.
        refreshState();
    }

    @Override
    public void onDeviceRemoved(AudioDevice audioDevice) {

    }

    @Override
    public boolean isExpanded() {
        return visible;
    }

    @Override
    public void setVisibleListener(VisibleListener listener) {
        this.visibleListener = listener;
    }
}
