/*
 * Callback for storage events: delta lists once loaded, and the storage key resolved for a
 * container.
 */
package taurus;

import java.util.ArrayList;

public interface DeltaChangeListener {
    /**
     * 增量信息加载后回调
     *
     * @param deltas 增量列表
     */
    void onDeltasLoaded(ArrayList<DeltaMeta> deltas);

    /**
     * 返回指定容器的存储key
     *
     * @param containerId 容器id
     * @param storageKey  存储key
     */
    void onStorageResult(String containerId, String storageKey);
}
