/*
 * Contract for the local delta store. Writes take DeltaEvent lists, DeltaMeta maps keyed by
 * string, or a SnapshotMeta, and report through OnStorageCallback. Reads of pending and acked
 * deltas, container content and snapshots answer through their own callback types. Every operation
 * returns nothing and delivers its outcome through a callback. Deltas are queried per container,
 * starting from a revision and capped by a limit, and deleteContainer removes all of a container's
 * data.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.storage.OnContainerContentCallback;
import com.alibaba.android.tangle.sdk.platform.storage.OnContainerSnapshotCallback;
import com.alibaba.android.tangle.sdk.platform.storage.OnGetPendingDeltasAndAckDeltasCallback;
import com.alibaba.android.tangle.sdk.platform.storage.OnStorageCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 增量存储引擎DeltaStorage接口
 */
public interface DeltaStorage {

    /**
     * 批量保存delta增量事件
     *
     * @param events   delta的增量事件
     */
    void saveEvents(ArrayList<DeltaEvent> events, OnStorageCallback callback);

    /**
     * 批量保存或更新增量信息
     *
     * @param deltas   增量信息Delta对象
     */
    void saveDeltas(HashMap<String, DeltaMeta> deltas, OnStorageCallback callback);

    /**
     * 保存snapshot快照
     *
     * @param snapshot 快照信息
     */
    void saveSnapshot(SnapshotMeta snapshot, OnStorageCallback callback);

    /**
     * 删除增量信息
     */
    void deleteDeltas(ArrayList<DeltaMeta> deltas, OnStorageCallback callback);

    /**
     * 更新增量信息
     */
    void updateDeltas(HashMap<String, DeltaMeta> updateDeltas, OnStorageCallback callback);

    /**
     * 查询指定容器下的增量信息
     */
    void queryDeltas(String containerId, long fromRevision, long limit, OnStorageCallback callback);

    /**
     * 查询指定容器下的pending和ack增量信息
     */
    void getPendingAndAckDeltas(String containerId, OnGetPendingDeltasAndAckDeltasCallback callback);

    /**增量文档内容查询逻辑
     */
    void getContainerContent(String containerId, OnContainerContentCallback callback);

    /** 查询所有容器内容
     */
    void getAllContainerContents(OnContainerContentCallback callback);
    /**删除指定容器下所有数据
     */
    void deleteContainer(String containerId, OnStorageCallback callback);

    /**根据业务自己的id和appId获取容器内容
     */
    void getContainerContentByExternalId(String appId, String containerId, OnContainerContentCallback callback);

    /**查询指定容器的snapshot
     */
    void getSnapshot(String containerId, OnContainerSnapshotCallback callback);

    /**
     * Ties a DeltaChangeListener to one container id; loaded deltas and that container's storage
     * key are reported through it.
     */
    void registerDeltaListener(String containerId, DeltaChangeListener listener);
}
