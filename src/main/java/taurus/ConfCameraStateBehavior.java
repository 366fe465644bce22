/*
 * Saves the local member's camera on or off state as the default camera setting, but only for
 * camera changes that the member caused itself. Equality and hash use only the session, so two
 * instances for the same session compare equal. Unlike the other behaviors, setSession does not
 * call super.setSession.
 */
package taurus;

import androidx.core.util.ObjectsCompat;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfCameraStateBehavior extends BaseConfBehavior implements ConfMember.StateChangeListener {
    private IConfSession session;

    @Override
    public void setSession(IConfSession session) {
        this.session = session;
        // No listener is added when there is no local member yet, so this instance never receives
        // camera events in that case.
        if (this.session != null && this.session.getSelf() != null) {
            this.session.getSelf().addStateChangeListener(this);
        }
    }

    @Override
    public void onStateChange(ConfMember.StateChangeEvent e) {
        if (session == null
            || e == null
            || e.getMember() == null) {
            return;
        }

        if (session.getSelf() != e.getMember()) {
            return;
        }

        if (e.getType() != ConfMember.StateType.Camera) {
            return;
        }

        // Camera changes with any cause other than Self leave the stored default as it is.
        if (e.getCause() != ConfMember.StateCause.Self) {
            return;
        }

        ConfSettings.setDefaultCamera(e.getMember().isCameraOpen());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ConfCameraStateBehavior that = (ConfCameraStateBehavior)o;
        return ObjectsCompat.equals(session, that.session);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null session, which stays consistent with equals because two null
        // sessions compare equal.
        return session != null ? session.hashCode() : 0;
    }
}
