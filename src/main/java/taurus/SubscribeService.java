/*
 * Keeps a conference session's media subscription in step with its state. attach binds the session
 * and its McsClient, taken from getNetworkMonitor, then registers for state and lock-info
 * callbacks; destroy unregisters them. When the session enters Calling, or reaches Running from
 * any other state, refreshSubscription copies the render layout's spec into the forwarding flag.
 * If the flag is set and no subscription is in flight, it then starts one and reports the outcome
 * to the session's feature set. Lock-info changes update the flag only and start nothing.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;
import com.alibaba.android.mozisdk.utils.DDLog;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(value = ServiceLoadRestrict.LoadScope.PRE)
public class SubscribeService extends BaseService implements IConfSession.LockStatusListener, IConfSession.StateListener, ForwardService {
    private static final String TAG = "MoziSubscribeService";
    /**
     * Set only by attach; destroy and every forwarding method dereference it, so attach must run
     * first.
     */
    private IConfSession session;
    private McsClient mediaSubscriber;
    /**
     * Starts true, so a session with no render layout still subscribes on refresh.
     */
    private boolean mcuAudioEnabled = true;


    private void bindSession(IConfSession session, McsClient mcsClient) {
        this.session = session;
        this.mediaSubscriber = mcsClient;
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        bindSession(session, session.getNetworkMonitor());
        registerListeners();
    }

    private void registerListeners() {
        session.addStateListener(this);
        session.addLockStatusListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        session.removeStateListener(this);
        session.removeLockStatusListener(this);
    }

    @Override
    public void setForwarding(boolean enable) {
        DDLog.d(TAG, "setMcuAudioEnabled " + enable);
        // Only records the flag; nothing is subscribed or stopped here, and the value is read on
        // the next refreshSubscription.
        this.mcuAudioEnabled = enable;
    }

    @Override
    public boolean isForwarding() {
        return mcuAudioEnabled;
    }


    @Override
    public void pauseForwarding() {
        // The isAudioSubscribed check keeps repeated calls from issuing a second subscribe while one
        // is pending.
        if (!this.mediaSubscriber.getServiceName().isAudioSubscribed()) {
            this.session.getFeatureSet().onSubscribeStart();
            mediaSubscriber.getServiceName().subscribeAudio(new Callback3() {
                @Override
                public void onSuccess3(Object result) {
                    session.getFeatureSet().onSubscribeSuccess();
                }

                @Override
                public void onFailure(CallResult result) {
                    session.getFeatureSet().onSubscribeFailure(result);
                }
            });
        }

    }

    public void refreshSubscription() {
        ConfLayout layout = session.getRenderManager();
        if (layout != null){
            setForwarding(layout.getSpec());
        }

        // Subscribes only when forwarding is on and nothing is in flight; for example, a spec of
        // false leaves the flag false and nothing is started.
        if (mcuAudioEnabled && !mediaSubscriber.getServiceName().isAudioSubscribed()) {
            pauseForwarding();
        }
    }

    @Override
    public void resumeForwarding() {
        mediaSubscriber.getServiceName().stopAudio();
    }


    @Override
    public void setForwardMode(ForwardMode forwardMode) {
        mediaSubscriber.getServiceName().setForwardMode(forwardMode);
    }

    @Override
    public ForwardMode getForwardMode() {
        return mediaSubscriber.getServiceName().getForwardMode();
    }

    @Override
    public void onLockInfoChange(String oldInfo, String newInfo) {
        ConfLayout layout = session.getRenderManager();
        if (layout != null) {
            setForwarding(layout.getSpec());
        }
    }

    @Override
    public void onLockStatusChange(ConfInfo.LockStatus oldStatus, ConfInfo.LockStatus newStatus) {

    }


    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        // Because && binds tighter than ||, entering Calling always refreshes, and entering
        // Running refreshes only when the previous state was not Calling, so Calling followed by
        // Running triggers a single refresh.
        if (newState == IConfSession.ConfState.Calling
                || newState == IConfSession.ConfState.Running && oldState != IConfSession.ConfState.Calling) {
            refreshSubscription();
        }
    }
}
