/*
 * The collaboration (tangle) server's IDL service: sends outbound sync messages, pages through a
 * container's deltas, reads, creates or fetches container content and commits snapshots. The
 * client obtains it from ServiceFactory, which sends each call over the long link and answers
 * through the callback passed last.
 */
package com.alibaba.android.tangle.sdk.platform.network.service;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.ContainerContentModel;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.ContainerMetaModel;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.CreateCollabContainerParam;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.LatestContainerContentQuery;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpOutboundMessage;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.RangeDeltasQuery;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.RangeDeltasResponse;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.SnapshotModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.RequestCallback;

/**
 * 协同容器网络服务
 */
@AppName("DD")
public interface DingTalkTangleNetworkIService extends IdlService {

    /**
     * 发送消息
     */
    void sendMessage(LwpOutboundMessage message, RequestCallback<Void> callback);

    /**
     * 分页范围查询增量信息
     */
    void getRangeDeltas(RangeDeltasQuery query, RequestCallback<RangeDeltasResponse> callback);

    /**
     * 获取文档内容
     */
    void getContainerContent(String containerId, RequestCallback<ContainerContentModel> callback);

    /**
     * 创建容器
     */
    void createContainer(CreateCollabContainerParam param, RequestCallback<ContainerMetaModel> callback);

    /**
     * 提交快照
     */
    void commitSnapshot(SnapshotModel snapshot, RequestCallback<Void> callback);

    /**
     * 根据appId和业务containerId获取文档内容，不存在则创建
     */
    void getOrCreateContainerContent(CreateCollabContainerParam param, RequestCallback<ContainerContentModel> callback);

    /**
     * 获取最新的文档内容
     */
    void getLatestContainerContent(LatestContainerContentQuery query, RequestCallback<ContainerContentModel> callback);
}
