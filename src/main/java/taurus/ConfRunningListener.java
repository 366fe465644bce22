/*
 * Runs an action once when the session enters the Running state, then removes itself from the
 * session and drops its references.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfRunningListener implements IConfSession.StateListener {
    IConfSession session;
    Runnable action;

    public ConfRunningListener(IConfSession sess, Runnable runningAction) {
        this.session = sess;
        this.action = runningAction;
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        if(newState == IConfSession.ConfState.Running) {
            if(action != null) {
                action.run();
            }
            // After unregister both fields are null, so a later state change neither runs the
            // action nor touches the session.
            unregister();
        }
    }

    public void unregister() {
        if(session != null) session.removeStateListener(this);
        session = null;
        action = null;
    }
}
