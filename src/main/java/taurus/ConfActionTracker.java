/*
 * Keeps a trail of the control actions the app sends for a conference (members locked, added,
 * removed or changed, invitations, session flags, the end of the session), written to the
 * conference log before each command goes out.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;


public class ConfActionTracker {
    private static final String TAG = "ConfActionTracker";
    private static final ConfActionTracker INSTANCE = new ConfActionTracker();

    public static ConfActionTracker getInstance() {
        return INSTANCE;
    }

    private void track(IConfSession session, Object... parts) {
        String confId = session == null ? "" : session.getConfId();
        ConfLogger.log(TAG, "[", confId, "] ", AppLogger.join(parts));
    }

    public void onUserAgentUpdated(IConfSession session, UserAgent userAgent, boolean lock) {
        track(session, "user updated ", userAgent, " lock=", lock);
    }

    public void onUserAgentAdded(IConfSession session, UserAgent userAgent) {
        track(session, "user added ", userAgent);
    }

    public void onUserAgentChanged(IConfSession session, UserAgent userAgent) {
        track(session, "user changed ", userAgent);
    }

    public void onUserAgentLeft(IConfSession session, UserAgent userAgent) {
        track(session, "user left ", userAgent);
    }

    public void onUserAgentRemoved(IConfSession session, UserAgent userAgent) {
        track(session, "user removed ", userAgent);
    }

    public void onInviteListChanged(IConfSession session, InviteList inviteList) {
        track(session, "invite list ", inviteList);
    }

    public void onUidListChanged(IConfSession session, UidList uidList) {
        track(session, "uid list ", uidList);
    }

    public void onSessionFlag(IConfSession session, boolean enabled) {
        track(session, "session flag ", enabled);
    }

    public void onSessionStopFlag(IConfSession session, boolean enabled) {
        track(session, "session stop flag ", enabled);
    }

    public void onSessionEnded(IConfSession session) {
        track(session, "session ended");
    }
}
