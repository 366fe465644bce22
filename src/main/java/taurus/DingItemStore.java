/*
 * The dings open in a detail view, by ding id: a detail view puts its ding while it shows it and
 * removes it when it goes away.
 */
package taurus;

import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DingItemStore {

    private static final DingItemStore INSTANCE = new DingItemStore();

    private final Map<String, DingListItemVO> items = new ConcurrentHashMap<>();

    private DingItemStore() {
    }

    public static DingItemStore getInstance() {
        return INSTANCE;
    }

    public void put(String dingId, DingListItemVO item) {
        if (dingId != null && item != null) {
            items.put(dingId, item);
        }
    }

    public void remove(String dingId) {
        if (dingId != null) {
            items.remove(dingId);
        }
    }
}
