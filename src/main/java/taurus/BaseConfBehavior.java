/*
 * Stores a conference session and a ready flag for subclasses to read; setSession and markReady
 * only assign them, and onStart and onStateChange are empty hooks subclasses can override.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

@Deprecated
public class BaseConfBehavior {
    private IConfSession session;
    private boolean ready;

    public void setSession(IConfSession session) {
        this.session = session;
    }

    public void markReady() {
        this.ready = true;
    }

    public void onStart() {
    }

    public void onStateChange(IConfSession.ConfState from, IConfSession.ConfState to) {
    }

    protected IConfSession getSession() {
        return session;
    }

    public boolean isReady() {
        return ready;
    }
}
