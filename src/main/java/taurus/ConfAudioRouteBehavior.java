/*
 * Moves audio output to the speaker while a session is Incoming and the current route is the
 * receiver, then resets the route when the session leaves Incoming. The speakerSwitched flag links
 * the two, so the route is reset only if this class changed it. It also shows a volume toast when
 * the statistics store sets the intelligibility key to the enabled value, and markReady removes
 * both listeners and clears the session.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfAudioRouteBehavior extends BaseConfBehavior
    implements IConfSession.StateListener, PropertyStore.ValueChangeListener {
    private IConfSession session;
    private boolean speakerSwitched = false;

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        this.session = session;
        this.session.addStateListener(this);
        // The listener is registered first and then the current state is checked, so a session
        // that is already Incoming is also routed.
        if (this.session.getState() == IConfSession.ConfState.Incoming) {
            routeToSpeaker();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The value-change listener is added here, not in setSession, and markReady removes it
        // again.
        this.session.getStatistics().addChangeListener(this);
    }

    @Override
    public void markReady() {
        super.markReady();
        if (session != null) {
            session.removeStateListener(this);
            session.getStatistics().removeChangeListener(this);
            // Clearing the session makes a second markReady call do nothing.
            session = null;
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        if (newState == IConfSession.ConfState.Incoming) {
            routeToSpeaker();
        } else if (oldState == IConfSession.ConfState.Incoming) {
            restoreRoute();
        }
    }

    private void routeToSpeaker() {
        if (ConferenceFeatureFlags.isOptConfIncomingRing() &&
            AudioDeviceManager.getInstance().getCurrentAudioType() == AudioType.Receiver) {
            AudioDeviceManager.getInstance().setAudioType(AudioType.Speaker);
            speakerSwitched = true;
        }
    }

    private void restoreRoute() {
        if (speakerSwitched) {
            AudioDeviceManager.getInstance().resetAudioType();
            speakerSwitched = false;
        }

    }

    @Override
    public void onValueChanged(String key, String oldValue, String newValue) {
        if ("key_volume_intelligibility".equals(key) && "volume_intelligibility_enable".equals(newValue)) {
            ConfToast.getInstance().showVolumeToast();
        }
    }
}
