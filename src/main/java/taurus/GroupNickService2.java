/*
 * Local side of the group nick service: keeps the group nicks this device knows, per conversation
 * and open id, answers lookups from them and tells the nick listeners of changes. The subclass
 * (GroupNickServiceImpl) fetches and changes nicks on the IM server and stores the answers here.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.GroupNickListener;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class GroupNickService2 implements GroupNickService {

    /** conversation id -> open id -> nick */
    private final Map<String, Map<Long, GroupNickObject>> localNicks = new ConcurrentHashMap<>();
    private final List<GroupNickListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A nick known locally is answered at once; otherwise it is listed (from the server) and the
     * first entry, or null when there is none, is answered.
     */
    @Override
    public void getGroupNick(String conversationId, long openId, final Callback<GroupNickObject> callback) {
        GroupNickObject local = getGroupNickSync(conversationId, openId, true);
        if (local != null) {
            if (callback != null) {
                callback.onSuccess(local);
            }
            return;
        }
        listGroupNicks(conversationId, Collections.singletonList(openId), new Callback<List<GroupNickObject>>() {
            @Override
            public void onSuccess(List<GroupNickObject> result) {
                if (callback != null) {
                    callback.onSuccess(result == null || result.isEmpty() ? null : result.get(0));
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(List<GroupNickObject> data, int progress) {
            }
        });
    }

    /** Only the local store is read here, whatever localOnly says: a server answer cannot be waited for. */
    @Override
    public GroupNickObject getGroupNickSync(String conversationId, long openId, boolean localOnly) {
        if (conversationId == null) {
            return null;
        }
        Map<Long, GroupNickObject> nicks = localNicks.get(conversationId);
        return nicks == null ? null : nicks.get(openId);
    }

    /** Answers the nicks of the open ids that are known locally, in the order asked; unknown ids are left out. */
    protected void getGroupNick(String conversationId, List<Long> openIds, Callback<List<GroupNickObject>> callback) {
        List<GroupNickObject> found = new ArrayList<>();
        for (Long openId : openIds) {
            GroupNickObject nick = openId == null ? null : getGroupNickSync(conversationId, openId, true);
            if (nick != null) {
                found.add(nick);
            }
        }
        if (callback != null) {
            callback.onSuccess(found);
        }
    }

    @Override
    public void updateLocalGroupNicks(List<GroupNickObject> groupNickObjects, Callback<Integer> callback) {
        updateLocalGroupNicks(groupNickObjects, callback, true);
    }

    /** Stores the nicks (those without a conversation are skipped) and answers how many were stored. */
    @Override
    public void updateLocalGroupNicks(List<GroupNickObject> groupNickObjects, Callback<Integer> callback,
                                      boolean notifyListeners) {
        List<GroupNickObject> stored = new ArrayList<>();
        if (groupNickObjects != null) {
            for (GroupNickObject nick : groupNickObjects) {
                if (nick == null || nick.getConversationId() == null) {
                    continue;
                }
                Map<Long, GroupNickObject> nicks;
                synchronized (localNicks) {
                    nicks = localNicks.get(nick.getConversationId());
                    if (nicks == null) {
                        nicks = new ConcurrentHashMap<>();
                        localNicks.put(nick.getConversationId(), nicks);
                    }
                }
                nicks.put(nick.getOpenId(), nick);
                stored.add(nick);
            }
        }
        if (notifyListeners && !stored.isEmpty()) {
            for (GroupNickListener listener : listeners) {
                listener.onGroupNickChanged(stored);
            }
        }
        if (callback != null) {
            callback.onSuccess(stored.size());
        }
    }

    /** Stores one changed nick and tells the listeners. */
    protected void updateLocalNick(GroupNickObject groupNickObject) {
        updateLocalGroupNicks(Collections.singletonList(groupNickObject), null, true);
    }

    @Override
    public void addGroupNickListener(GroupNickListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeGroupNickListener(GroupNickListener listener) {
        listeners.remove(listener);
    }
}
