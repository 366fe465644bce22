/*
 * Tracks whether the current conference is sharing its screen and tells registered
 * ScreenShareListeners about each change. Listening is reference counted: the first listener binds
 * the manager to ConfEngine and the current session, and removing the last one unbinds it. Each
 * bound session feeds sharing events and its end state into setShareState, which notifies only on
 * a real change. The three inner listeners are created once and reused, so the same objects can
 * later be removed.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.dingtalk.telebase.api.ScreenShareState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 屏幕共享状态管理器。
 */
public class ScreenShareStateManager implements ApiMarker {

    private ConfEngine.NewConfListener confListener;
    private ScreenSharingService.SharingEventListener shareListener;
    private IConfSession.StateListener stateListener;

    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop is
     * running.
     */
    private List<ScreenShareListener> listeners = new CopyOnWriteArrayList<ScreenShareListener>();
    private ScreenShareState shareState = ScreenShareState.NotSharing;

    public void addListener(ScreenShareListener listener) {
        if (listener == null) {
            return;
        }
        // A listener that is already registered is ignored, so it is never notified twice.
        if (!listeners.contains(listener)) {
            boolean willBindSession = listeners.isEmpty();
            listeners.add(listener);
            if (willBindSession) {
                // The cached state is refreshed before binding, so later events are compared
                // against the real sharing state and not a stale one.
                shareState = queryShareState();
                if (confListener == null) {
                    confListener = new ConfEngine.NewConfListener() {
                        @Override
                        public void onNewConf(IConfSession session) {
                            bindSession(session);
                        }
                    };
                }
                // The new-conference listener makes every session started afterwards get bound as
                // well.
                ConfEngine.getInstance().addNewConfListener(confListener);
                bindSession(ConfEngine.getInstance().getCurrentSession());
            }
        }
    }

    public void removeListener(ScreenShareListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            // Only the session current at this moment is unbound; other sessions bound earlier
            // keep their listeners.
            if (listeners.isEmpty()) {
                ConfEngine.getInstance().removeNewConfListener(confListener);
                unbindSession(ConfEngine.getInstance().getCurrentSession());
            }
        }
    }

    private void bindSession(IConfSession session) {
        // Sessions without a signal service are skipped, because sharing events come from that
        // service.
        if (session == null || session.getSignalService() == null) {
            return;
        }
        if (shareListener == null) {
            shareListener = new ScreenSharingService.SharingEventListener() {
                @Override
                public void onSharingEvent(boolean isSharing) {
                    setShareState(isSharing ? ScreenShareState.Sharing : ScreenShareState.NotSharing);
                }
            };
        }
        session.getSignalService().addShareListener(shareListener);
        if (stateListener == null) {
            stateListener = new IConfSession.StateListener() {
                @Override
                public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
                    // An ended session always resets the state to NotSharing, even if no
                    // sharing-stopped event arrived.
                    if (newState == IConfSession.ConfState.Ended) {
                        setShareState(ScreenShareState.NotSharing);
                    }
                }
            };
        }
        session.addStateListener(stateListener);
    }

    private void unbindSession(IConfSession session) {
        // A null shareListener means nothing was ever bound, so there is nothing to remove.
        if (shareListener == null || session == null || session.getSignalService() == null) {
            return;
        }
        session.getSignalService().removeShareListener(shareListener);
        session.removeStateListener(stateListener);
    }

    private void setShareState(ScreenShareState newState) {
        // Repeated values are swallowed; for example two Sharing events in a row notify listeners
        // only once.
        if (shareState != newState) {
            shareState = newState;
            for (ScreenShareListener l: listeners) {
                l.onStateChanged(shareState);
            }
        }
    }

    /**
     * 查询当前共享状态。
     */
    public ScreenShareState queryShareState() {
        // With no session or no signal service the answer is NotSharing.
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        return session != null && session.getSignalService() != null && session.getSignalService().isSharing()
                ? ScreenShareState.Sharing : ScreenShareState.NotSharing;
    }
}
