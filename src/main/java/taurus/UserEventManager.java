/*
 * Keeps the member pages' user events: the pages listen for redraws (told when a member page is
 * resumed), and a conversation whose member load is running is marked by the load presenter, so
 * that a page does not start a second load of it but gets the rows, or the failure, of the
 * running one.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserEventManager {

    private static final UserEventManager INSTANCE = new UserEventManager();

    private final List<UserEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> loadingCids = ConcurrentHashMap.newKeySet();

    public static UserEventManager getInstance() {
        return INSTANCE;
    }

    public void addListener(UserEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserEventListener listener) {
        listeners.remove(listener);
    }

    /** The member page is shown again: its rows are redrawn. */
    public void notifyResume() {
        for (UserEventListener listener : listeners) {
            listener.onResumeRefresh();
        }
    }

    /**
     * A load of cid has ended with these rows: the other pages of cid, which waited for it instead
     * of loading themselves, each get a copy of them.
     */
    public void loadEnded(String cid, List<MemberItem> members, Object loader) {
        setLoading(cid, false);
        for (UserEventListener listener : listeners) {
            if (listener != loader && listener instanceof LoadContract.LoadView) {
                ((LoadContract.LoadView) listener).onMembersUpdated(cid, new ArrayList<>(members));
            }
        }
    }

    /**
     * A load of cid has failed: the other pages of cid, which may have waited for it instead of
     * loading themselves, are told, so that a page still without rows offers its retry.
     */
    public void loadFailed(String cid, Object loader) {
        setLoading(cid, false);
        for (UserEventListener listener : listeners) {
            if (listener != loader && listener instanceof LoadContract.LoadView) {
                ((LoadContract.LoadView) listener).onLoadFailed(cid);
            }
        }
    }

    public boolean isLoading(String cid) {
        return cid != null && loadingCids.contains(cid);
    }

    public void setLoading(String cid, boolean loading) {
        if (cid == null) {
            return;
        }
        if (loading) {
            loadingCids.add(cid);
        } else {
            loadingCids.remove(cid);
        }
    }

}
