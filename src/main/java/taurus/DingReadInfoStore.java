/*
 * The process-wide cache of ding read states (read and unread counts per ding id) behind
 * DingService.getReadInfo. A ding not cached yet is loaded from the ding read list
 * (DingInnerService.queryDingReadInfo) and answered on later calls; refresh loads every cached
 * ding again, and clear drops them when the messages they describe go away. It also keeps the
 * read-state listeners that DingService registers.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.ding.model.createding.DingReadInfoModel;
import com.alibaba.taurus.ding.readinfo.DingReadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DingReadInfoStore {

    private static final String TAG = "DingReadInfoStore";
    private static final DingReadInfoStore INSTANCE = new DingReadInfoStore();

    private final Map<String, DingReadInfo> readInfos = new ConcurrentHashMap<>();
    private final List<DingReadInfo2> listeners = new CopyOnWriteArrayList<>();

    private DingReadInfoStore() {
    }

    public static DingReadInfoStore getInstance() {
        return INSTANCE;
    }

    /** Starts the store for the signed-in user with nothing cached. */
    public void init() {
        readInfos.clear();
    }

    /** Drops every cached read state. */
    public void clear() {
        readInfos.clear();
    }

    /** The cached read state of the ding; null while it is first being loaded. */
    public DingReadInfo getReadInfo(String dingId) {
        DingReadInfo readInfo = readInfos.get(dingId);
        if (readInfo == null) {
            load(dingId);
        }
        return readInfo;
    }

    /** Loads the read state of every cached ding again. */
    public void refresh() {
        for (String dingId : new ArrayList<>(readInfos.keySet())) {
            load(dingId);
        }
    }

    public void addListener(DingReadInfo2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DingReadInfo2 listener) {
        listeners.remove(listener);
    }

    private void load(final String dingId) {
        DingInnerService innerService = ServiceLocator2.get(DingInnerService.class);
        if (TextUtils.isEmpty(dingId) || innerService == null) {
            return;
        }
        innerService.queryDingReadInfo(dingId, new ResultCallback<DingReadInfoModel>() {
            @Override
            public void onSuccess(DingReadInfoModel model) {
                DingReadInfo readInfo = new DingReadInfo();
                readInfo.setDingId(dingId);
                readInfo.getReadInfo().setReadCount(model == null ? 0 : model.getReadCount());
                readInfo.getReadInfo().setUnreadCount(model == null ? 0 : model.getUnreadCount());
                readInfos.put(dingId, readInfo);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(TAG, "load " + dingId + ": " + errorInfo.code + ", " + errorInfo.message);
            }
        });
    }
}
