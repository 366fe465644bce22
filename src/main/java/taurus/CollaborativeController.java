/*
 * Wraps one ICollaborativeManager per conference session; the controller is attached to the
 * session through SessionExtra and found again with forSession. bind builds the manager from the
 * session with the static managerFactory, and every public method forwards to it. Without a
 * manager each call does nothing and each query returns a neutral default, so callers can use the
 * controller before binding or when the factory yields nothing.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager;

public class CollaborativeController extends SessionExtra {
    /**
     * Null until bind runs, or if the factory returns null; every method below checks it first.
     */
    private ICollaborativeManager manager;
    /**
     * Static and shared by all controllers; it must be assigned before any bind, or bind throws
     * NullPointerException.
     */
    public static ConfSessionConverter<ICollaborativeManager> managerFactory;

    /**
     * Returns whatever SessionExtra.getExtra yields for this session and this class.
     */
    public static CollaborativeController forSession(IConfSession iConfSession) {
        return SessionExtra.getExtra(iConfSession, CollaborativeController.class);
    }

    @Override
    protected void bind(IConfSession iConfSession) {
        // super.bind runs before the factory call, so the superclass has the session even if
        // convert throws.
        super.bind(iConfSession);
        manager = managerFactory.convert(iConfSession);
    }

    public void init() {
        if (manager != null) {
            manager.init();
        }
    }

    public void addListener(ICollaborativeManager.CollaborativeListener collaborativeListener) {
        if (manager != null) {
            manager.addListener(collaborativeListener);
        }
    }

    public void removeListener(ICollaborativeManager.CollaborativeListener collaborativeListener) {
        if (manager != null) {
            manager.removeListener(collaborativeListener);
        }
    }

    public void addSessionListener(ICollaborativeManager.SessionListener sessionListener) {
        if (manager != null) {
            manager.addSessionListener(sessionListener);
        }
    }

    public void removeSessionListener(ICollaborativeManager.SessionListener sessionListener) {
        if (manager != null) {
            manager.removeSessionListener(sessionListener);
        }
    }

    public String getSessionId() {
        // Gives "" when unbound, like getDocTitle, while getDocId, getSessionInfo,
        // getCollaborativeInfo and getOwner give null, so those need a null check.
        return manager != null ? manager.getSessionId() : "";
    }

    public void attachActivity(Activity activity) {
        if (manager != null) {
            manager.attachActivity(activity);
        }
    }

    public boolean isActive() {
        // Every boolean state query is false without a manager, so an unbound controller reads as
        // inactive, not presenting and not editable.
        return manager != null && manager.isActive();
    }

    public void stop() {
        if (manager != null) {
            manager.stop();
        }
    }

    public void setEnabled(boolean enabled) {
        if (manager != null) {
            manager.setEnabled(enabled);
        }
    }

    public CollaborativeSessionInfo getSessionInfo() {
        return manager != null ? manager.getSessionInfo() : null;
    }

    public CollaborativeInfo getCollaborativeInfo() {
        return manager != null ? manager.getCollaborativeInfo() : null;
    }

    public ConfMember getOwner() {
        return manager != null ? manager.getOwner() : null;
    }

    public boolean isPresenting() {
        return manager != null && manager.isPresenting();
    }

    public boolean isEditable() {
        return manager != null && manager.isEditable();
    }

    public boolean isReadOnly() {
        return manager != null && manager.isReadOnly();
    }

    public boolean isDocLoaded() {
        return manager != null && manager.isDocLoaded();
    }

    public boolean isSyncing() {
        return manager != null && manager.isSyncing();
    }

    public boolean isOpened() {
        return manager != null && manager.isOpened();
    }

    public void addMemberListener(ICollaborativeManager.MemberListener memberListener) {
        if (manager != null) {
            manager.addMemberListener(memberListener);
        }
    }

    public void removeMemberListener(ICollaborativeManager.MemberListener memberListener) {
        if (manager != null) {
            manager.removeMemberListener(memberListener);
        }
    }

    public void addDataListener(ICollaborativeManager.DataListener dataListener) {
        if (manager != null) {
            manager.addDataListener(dataListener);
        }
    }

    public void addInfoCallback(CollaborativeStateCallback infoCallback) {
        if (manager != null) {
            manager.addInfoCallback(infoCallback);
        }
    }

    /** Sets the manager's single state callback; null clears it. */
    public void setStateCallback(CollaborativeStateCallback callback) {
        if (manager != null) {
            manager.setStateCallback(callback);
        }
    }

    public void addDocListener(ICollaborativeManager.DocumentListener documentListener) {
        if (manager != null) {
            manager.addDocListener(documentListener);
        }
    }

    public void removeDocListener(ICollaborativeManager.DocumentListener documentListener) {
        if (manager != null) {
            manager.removeDocListener(documentListener);
        }
    }

    /**
     * False without a manager, so an unbound controller grants nothing; permissionId is passed on
     * unchecked.
     */
    public boolean hasPermission(int permissionId) {
        return manager != null && manager.hasPermission(permissionId);
    }

    public void pause() {
        if (manager != null) {
            manager.pause();
        }
    }

    public void resume() {
        if (manager != null) {
            manager.resume();
        }
    }

    public boolean isStarted() {
        return manager != null && manager.isStarted();
    }

    public boolean isReady() {
        return manager != null && manager.isReady();
    }

    public void refresh() {
        if (manager != null) {
            manager.refresh();
        }
    }

    public String getDocId() {
        return manager != null ? manager.getDocId() : null;
    }

    /**
     * close, release and reset are separate manager calls, and the controller keeps its manager
     * reference after each, so later calls still reach the same manager.
     */
    public void close() {
        if (manager != null) {
            manager.close();
        }
    }

    public void release() {
        if (manager != null) {
            manager.release();
        }
    }

    public String getDocTitle() {
        return manager != null ? manager.getDocTitle() : "";
    }

    public boolean isFinished() {
        return manager != null && manager.isFinished();
    }

    public void reset() {
        if (manager != null) {
            manager.reset();
        }
    }

    public boolean isCollaborating() {
        return manager != null && manager.isCollaborating();
    }

    /**
     * 0 when no manager is bound; otherwise the manager's value in its own unit.
     */
    public long getDuration() {
        return manager != null ? manager.getDuration() : 0L;
    }
}
