/*
 * Keeps the member pages' user events: the pages listen for redraws, and a conversation whose
 * member load is running is marked, so that a page does not start a second load of it.
 */
package taurus;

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
