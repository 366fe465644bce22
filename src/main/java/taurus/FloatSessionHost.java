/*
 * Singleton that holds at most one FloatSession. Every show first hides the current session and
 * then builds a new one. isShowing only checks whether a session is held, and the session's hidden
 * callback clears the field when the session hides itself.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class FloatSessionHost extends FloatViewStateBase {

    private FloatSession floatSession;

    public static FloatSessionHost getInstance() {
        return FloatSessionHost.InstanceHolder.INSTANCE;
    }

    private FloatSessionHost() {
    }

    @Override
    public void show() {
        // Uses the current session. If that is null, create returns null and nothing is shown
        // after the hide.
        show(ConfEngine.getInstance().getCurrentSession());
    }

    @Override
    public void show(IConfSession session) {
        // Hides first, so a show that fails leaves no window up.
        hide();
        FloatSession tmp = FloatSession.create(AppContextHolder.getInstance().getContext(), session);
        if (tmp == null) {
            return;
        }
        // When the flag is on and overlay permission is missing, the newly created session is
        // dropped without being shown.
        if (ConferenceFeatureFlags.isBroadcastAllowedEZ() && !PermissionUtils.hasOverlayPermission(AppContextHolder.getInstance().getContext())) {
            return;
        }
        floatSession = tmp;
        floatSession.setListener(new FloatSession.SessionListener() {
            @Override
            public void onSessionHidden(FloatSession session) {
                // The identity check stops an older session that hides late from clearing a newer
                // one.
                if (floatSession == session) {
                    floatSession = null;
                }
            }
        });
        floatSession.show();
    }

    @Override
    public void hide() {
        if (floatSession != null) {
            floatSession.hide();
            // FloatSession.hide also calls back into onSessionHidden, which nulls the field as
            // well.
            floatSession = null;
        }
    }

    @Override
    public boolean isShowing() {
        return floatSession != null;
    }

    @Override
    public int getStickyState() {
        return floatSession != null ? floatSession.getStickyState() : 0;
    }
    
    static class InstanceHolder {
        private static final FloatSessionHost INSTANCE = new FloatSessionHost();

        private InstanceHolder() {
        }
    }
}
