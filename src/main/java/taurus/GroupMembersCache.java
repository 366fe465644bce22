/*
 * Caches group member view objects per group and user, and batches lookups for missing or stale
 * ones into delayed fetches. getMembers serves cache entries younger than 30 minutes. Otherwise it
 * queues the uid under its group, returns null and, if no fetch is pending, posts a main-looper
 * message 800 ms later. The handler takes the uids queued for that group, fetches them with a page
 * size of 15, caches the results and notifies listeners, so callers can call getMembers again.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalkim.base.IMInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupMembersCache {

    /**
     * Bound given to both LruMap caches, so members and timestamps share the same limit.
     */
    private final static int CACHE_CAPACITY = 10000;

    private final static long PAGE_SIZE = 15;

    private final static int DELAY_MS = 800;

    /**
     * 30 * 60000 = 1,800,000 ms: an entry stored at time t is served until t + 1,799,999 and is
     * queued for refetch from t + 1,800,000.
     */
    private final static long CACHE_EXPIRE_MS = 30 * 60000;

    private final static String KEY_SEPARATOR = "_";

    private LruMap<String, Long> updateTimeCache = new LruMap<>(CACHE_CAPACITY);

    private LruMap<String, GroupMembersViewObject> membersCache = new LruMap<>(CACHE_CAPACITY);

    /**
     * Uids waiting for the next fetch, keyed by uid. Asking for the same uid in a second group
     * before the fetch replaces the first group.
     */
    private Map<Long, Long> uidToGroupId = new HashMap<>();

    private ListenerRegistry listenerDispatcher = new BundleListenerRegistry();

    /**
     * True from posting a fetch message until the handler runs; while it is set, further misses
     * only queue uids and send no new message.
     */
    private boolean requestScheduled = false;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestScheduled = false;

            // msg.obj holds the boxed group id from getMembers, which is turned back into a long
            // through its string form.
            long groupId = Long.valueOf(String.valueOf(msg.obj));

            List<Long> uidsToFetch = new ArrayList<>();
            // Only uids queued for this message's group are taken and removed; uids queued for
            // other groups stay in the map.
            Iterator<Long> it = uidToGroupId.keySet().iterator();
            while (it.hasNext()) {

                Long uid = it.next();

                Long gid = uidToGroupId.get(uid);


                if (gid != null && gid == groupId) {
                    uidsToFetch.add(uid);
                    it.remove();
                }
            }
            fetchMembers(groupId, uidsToFetch, PAGE_SIZE);
        }
    };

    // ------------------------------------------------单例模式----------------------------------------------------

    private GroupMembersCache() {
    }

    private static class SingletonHolder {
        private static final GroupMembersCache INSTANCE = new GroupMembersCache();
    }

    public static final GroupMembersCache getInstance() {
        return GroupMembersCache.SingletonHolder.INSTANCE;
    }

    public void addListener(ListenerRegistry.BundleListener listener) {
        listenerDispatcher.addListener(listener);
    }

    public void removeListener(ListenerRegistry.BundleListener listener) {
        listenerDispatcher.removeListener(listener);
    }

    /**
     * Example: getMembers(42, 7) and getMembers(42, 8) within 800 ms both return null and lead to
     * one fetch for group 42 with uids [7, 8]. A group id or uid of zero or less returns null
     * without queuing anything.
     */
    public synchronized GroupMembersViewObject getMembers(long groupId, long uid) {
        if (groupId > 0 && uid > 0) {

            GroupMembersViewObject cacheObj = membersCache.get(buildCacheKey(groupId, uid));

            Long updateTime = updateTimeCache.get(buildCacheKey(groupId, uid));
            // A hit needs both the object and its timestamp, because the two caches are separate
            // and either one can be missing.
            if (cacheObj != null && updateTime != null && (System.currentTimeMillis() - updateTime) < CACHE_EXPIRE_MS) {
                return cacheObj;
            }


            uidToGroupId.put(uid, groupId);


            if (!requestScheduled) {
                requestScheduled = true;
                Message message = Message.obtain(handler, 0, 0, 0, groupId);
                handler.sendMessageDelayed(message, DELAY_MS);
            }

            return null;
        } else {
            return null;
        }
    }

    private String buildCacheKey(long groupId, long uid) {
        // For groupId 42 and uid 7 the key is "42_7".
        return groupId + KEY_SEPARATOR + uid;
    }

    private void cacheMembers(long groupId, GroupMembersViewObject membersViewObj) {
        if (membersViewObj != null) {
            // The key uses the uid carried by the fetched object, not a requested one.
            membersCache.put(buildCacheKey(groupId, membersViewObj.uid), membersViewObj);
            updateTimeCache.put(buildCacheKey(groupId, membersViewObj.uid), System.currentTimeMillis());
        }
    }

    /**
     * Clears stored members and timestamps but leaves queued uids and any pending message
     * untouched.
     */
    public void clearCache() {
        membersCache.clear();
        updateTimeCache.clear();
    }

    private void fetchMembers(final long groupId, final List<Long> uids, final Long pageSize) {
        // The handler can run with no matching uids; in that case no request is made and listeners
        // get no event.
        if (uids == null || uids.size() == 0) {
            return;
        }

        IMInterface.getInterfaceImpl().groupMembersView(groupId, uids, pageSize, new DataCallback<List<GroupMembersViewObject>>() {
            @Override
            public void onDataReceived(List<GroupMembersViewObject> result) {
                onMembersLoaded(result);
            }

            @Override
            public void onException(String code, String reason) {
                // Failure dispatches the same event type as success, with nothing cached.
                ListenerRegistry.BundleEvent event = new ListenerRegistry.BundleEvent();
                event.type = 1;
                listenerDispatcher.dispatchEvent(event);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            public void onMembersLoaded(List<GroupMembersViewObject> membersVoList) {

                if (membersVoList != null) {
                    for (GroupMembersViewObject membersViewObject : membersVoList) {
                        cacheMembers(groupId, membersViewObject);
                    }
                }

                ListenerRegistry.BundleEvent event = new ListenerRegistry.BundleEvent();
                event.type = 1;
                listenerDispatcher.dispatchEvent(event);
            }

        });
    }

}
