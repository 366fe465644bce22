/*
 * Wraps a container and puts a door-guard overlay on it only for sessions that DoorGuardUtil
 * recognises. detach destroys the overlay and clears it, so attach can be called again afterwards.
 */
package taurus;

import android.widget.FrameLayout;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfOverlayHolder {
    private FrameLayout container;
    /**
     * Non-null only between an attach on a door-guard session and the next detach.
     */
    private DoorGuardView presenter;

    public ConfOverlayHolder(FrameLayout container) {
        this.container = container;
    }

    public void attach(IConfSession session) {
        if (session != null && container != null) {
            if (DoorGuardUtil.isDoorGuardSession(session)) {
                presenter = new DoorGuardViewImpl();
                presenter.attach(container, session);
            }
        }
    }

    public void detach() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }
}
