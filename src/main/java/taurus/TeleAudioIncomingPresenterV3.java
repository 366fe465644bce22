/*
 * Drives the incoming audio-call screen: it binds to the engine's current session, mirrors session
 * state changes into the fragment and forwards accept actions to the session. start must run
 * first; it registers the presenter as a session state listener and as an audio device observer.
 * stop unregisters both and cancels the pending slow-accept check. Accepting schedules a delayed
 * check on the main handler that shows a poor-network tip if the session is still joining after
 * the delay. Every fragment update is guarded by isViewAttached, because asynchronous callbacks
 * can arrive after the view is gone.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.v3.audio.TeleAudioIncomingFragmentV3;

public class TeleAudioIncomingPresenterV3 extends InviteAutoAccepter implements IConfSession.StateListener, AudioDeviceObserver {
    private TeleAudioIncomingFragmentV3 fragment;
    private IConfSession confSession;
    private static final String TAG = "TeleAudioIncomingPresenterV3";
    /**
     * Posted by acceptByVideo on the main handler. After SLOW_ACCEPT_DELAY_MS (5000 ms) it shows
     * the tip only if the session is still Joining, so a join that has already reached Running or
     * Ended shows nothing.
     */
    private Runnable slowAcceptRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isViewAttached()|| confSession == null) {
                return;
            }

            if (confSession.getState() == IConfSession.ConfState.Joining) {
                DDLog.d(TAG, "accept slow, show poor network tips");
                fragment.showPoorNetworkTips();
            }
        }
    };
    private static final long SLOW_ACCEPT_DELAY_MS = 5000;

    public TeleAudioIncomingPresenterV3(TeleAudioIncomingFragmentV3 fragment) {
        super(TAG);
        this.fragment = fragment;
    }

    @Override
    public void start() {
        // With no current session there is nothing to answer, so the screen ends itself with a
        // null end text and no listeners are registered.
        confSession = ConfEngine.getInstance().getCurrentSession();
        if (confSession == null) {
            if (fragment != null) {
                fragment.showEndingAndFinish(null);
            }
            return;
        }

        confSession.addStateListener(this);
        tryAcceptInvite();
        //监听蓝牙变化
        AudioDeviceManager.getInstance().addDeviceObserver(this);

        // The current state is applied once directly, so the view reflects a state the session
        // reached before the listener was added; for example, a session that is already Joining
        // shows the joining tip at once.
        updateStateView(confSession.getState());
        super.start();
    }

    /**
     * Sets up the static parts of the screen. The title is hidden for PSTN conferences, talk tips
     * are hidden for void-ding ones, and the Bluetooth tip shows if audio is already routed to
     * Bluetooth.
     */
    private void tryAcceptInvite() {
        hideLoading();
        loadCallerInfo();
        fragment.setTitleVisible(!ConfUtils2.isPstnConf(confSession));
        fragment.setTalkTipsVisible(!ConfUtils2.isInfoFlagD(confSession));

        if (AudioDeviceManager.getInstance().getCurrentAudioType() == AudioType.Bluetooth) {
            fragment.showBluetoothTip();
        }

        if (ConfUtils2.isInfoFlagD(confSession)) {
            fragment.setHintText(StringResolver.resolve(TeleconfR.string.dt_conf_void_ding_tip));
        }
    }

    private void hideLoading() {
        fragment.bindMinifyButton();
    }

    /**
     * 加载发起人信息
     */
    private void loadCallerInfo() {
        // The session is captured in a local, so the null check and the profile request use the
        // same reference.
        final IConfSession session = confSession;
        if(!isViewAttached()) {
            return;
        }
        if (session == null) {
            return;
        }
        UserProfileUtils.loadMcsProfile(session.getPresenter(), new Callback3<UserInfo2>() {
            @Override
            public void onSuccess3(UserInfo2 result) {
                // The profile loads asynchronously, so attachment is checked again before use; a
                // failure is only logged, and the caller area is left as it was.
                if (!isViewAttached()) {
                    return;
                }
                fragment.showCallerInfo(result);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.c(TAG, CallResult.toText(result));
            }
        });
    }

    @Override
    public void stop() {
        if (confSession != null) {
            confSession.removeStateListener(this);
        }
        AudioDeviceManager.getInstance().removeDeviceObserver(this);
        // Removing the pending runnable keeps the poor-network tip from firing after the presenter
        // has stopped.
        ThreadDispatcher.getMainHandler().removeCallbacks(slowAcceptRunnable);

        super.stop();
    }

    @Override
    public void acceptByAudio() {
        if (confSession != null) {
            confSession.setSubscribeListener(ErrorCode2.of(1));
        }
    }

    @Override
    public boolean acceptByVideo() {
        final IConfSession session = confSession;
        // Only an Incoming session can be accepted; any other state, or no session, returns false
        // and schedules nothing. The preset joins with the camera off.
        if (session != null && session.getState() == IConfSession.ConfState.Incoming) {
            ConfPresetHolder holder = new ConfPresetHolder();
            holder.setPreset(new ConfPreset());
            holder.getPreset().setCameraOpen(false);

            // The slow-accept check is scheduled before the join command is sent, and only when
            // the feature flag is on. The command callback only logs, so the UI follows the
            // session state listener instead.
            if (ConferenceFeatureFlags.isShowAcceptSlowTips()) {
                ThreadDispatcher.getMainHandler().postDelayed(slowAcceptRunnable, SLOW_ACCEPT_DELAY_MS);
            }

            session.requestMemberList(holder, new Callback3() {
                @Override
                public void onSuccess3(Object result) {
                    DDLog.d(TAG, "join conf onSuccess: ");
                }

                @Override
                public void onFailure(CallResult result) {
                    DDLog.b(TAG, StringUtils3.concat("join conf onFail: ", CallResult.toText(result)));
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 状态改变
     */
    private void updateStateView(IConfSession.ConfState state) {
        if (!isViewAttached() || confSession == null) {
            return;
        }
        // Incoming picks the PSTN or the VoIP invite text, Running hands off to the fragment's
        // audio-incoming request, and Ended shows the session end text and closes the screen.
        if (state == IConfSession.ConfState.Incoming) {
            fragment.setTalkTips(StringResolver.resolve(ConfUtils2.isPstnConf(confSession) ? TeleconfR.string.dt_conf_pstn_state_incoming_invite : TeleconfR.string.and_conf_voip_state_incoming_invite_ext));
        }
        if (state == IConfSession.ConfState.Joining) {
            fragment.showJoiningTip();
        }
        if (state == IConfSession.ConfState.Running) {
            fragment.requestAudioIncoming();
        } else if (state == IConfSession.ConfState.Ended) {
            fragment.showEndingAndFinish(ConfTextHelper.getSessionEndText(confSession));
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        updateStateView(newState);
    }

    private boolean isViewAttached() {
        return ActivityUtils.isValid(fragment);
    }


    @Override
    public void onDeviceAdded(AudioDevice device) {
        if (device != null && isViewAttached()) {
            if (device.getAudioType() == AudioType.Bluetooth) {
                fragment.showBluetoothTip();
            } else {
                fragment.hideBluetoothTip();
            }
        }
    }

    @Override
    public void onDeviceRemoved(AudioDevice device) {
    }

    @Override
    public void onDeviceSelected(AudioDevice device) {
    }
}
