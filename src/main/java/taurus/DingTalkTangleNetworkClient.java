/*
 * Issues the remote calls for messages, delta pages, container content, container creation and
 * snapshot commits. Each public method rejects missing input by calling callback.onException with
 * code 400 and logging it. Otherwise it fetches the service from ServiceFactory and wraps the
 * callback in an anonymous RpcRequest, whose convertDo maps the wire model to a local object. It
 * then passes the converted request to the service. Calls tied to one container also override
 * getRequestBuilder to add the container-id header. The class keeps no mutable state, so its
 * methods can be called in any order.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.ContainerContentModel;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.ContainerMetaModel;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.CreateCollabContainerParam;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.LatestContainerContentQuery;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.RangeDeltasResponse;
import com.alibaba.android.tangle.sdk.platform.network.service.DingTalkTangleNetworkIService;
import com.alibaba.wukong.Callback;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

/**
 * Bad input is never reported by throwing; every guard answers through callback.onException with
 * BAD_REQUEST_CODE and then returns.
 */
public class DingTalkTangleNetworkClient {

    /**
     * if appear error, error code in callback will be <code>BAD_REQUEST_CODE</code>
     */
    private static final String BAD_REQUEST_CODE = "400";
    /**
     * key for RPC header to set containerId
     */
    private static final String CONTAINER_ID_HEADER = "tangle-container-id";

    /**
     * 发送消息 API
     */
    public void sendMessage(final MessageRequest message, final Callback<Void> callback) {
        // A null message is reported through the callback only if one was given; either way the
        // method returns without touching the service.
        if (message == null) {
            if (callback != null) {
                callback.onException(BAD_REQUEST_CODE, "message is null.");
            }
            // The Logger5.log call runs whether or not a callback was given.
            Logger5.log("sendMessage failed", "-1", "message is null");
            return;
        }

        // The service proxy is fetched from ServiceFactory on every call and is never stored in a
        // field.
        DingTalkTangleNetworkIService dingTalkTangleNetwork
                = ServiceFactory.get(DingTalkTangleNetworkIService.class);
        // convertDo returns the Void reply unchanged, because a send has no body to convert.
        RpcRequest<Void, Void> o = new RpcRequest<Void, Void>(callback) {
            @Override
            public Void convertDo(Void external) {
                return convertVoid(external);
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                // The header is added only when the builder from super has none, so a container id
                // already set there is kept rather than duplicated or overwritten.
                if (builder.headers(CONTAINER_ID_HEADER).isEmpty()) {
                    builder.header(CONTAINER_ID_HEADER, message.getContainerId());
                }
                return builder;
            }

            // convertVoid is reached only through convertDo and is a plain pass-through.
            public Void convertVoid(Void aVoid) {
                return aVoid;
            }
        };
        dingTalkTangleNetwork.sendMessage(message.toRequest(), o);
    }

    /**
     * 分页范围查询增量信息
     */
    public void getRangeDeltas(final RangeDeltasQueryObject query,
                               final Callback<RangeDeltasResponseObject> callback) {
        // Same guard as sendMessage: a null query ends with a 400 through the optional callback,
        // and no RPC is made.
        if (query == null) {
            if (callback != null) {
                callback.onException(BAD_REQUEST_CODE, "getRangeDeltas is null.");
            }
            Logger5.log("getRangeDeltas failed", "-1", "query is null");
            return;
        }

        DingTalkTangleNetworkIService dingTalkTangleNetwork
                = ServiceFactory.get(DingTalkTangleNetworkIService.class);
        RpcRequest<RangeDeltasResponse, RangeDeltasResponseObject> o
                = new RpcRequest<RangeDeltasResponse, RangeDeltasResponseObject>(callback) {
            @Override
            public RangeDeltasResponseObject convertDo(RangeDeltasResponse internal) {
                return convertResponse(internal);
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                // The header value is the container id from the RangeDeltasParams held by the
                // query object.
                if (builder.headers(CONTAINER_ID_HEADER).isEmpty()) {
                    builder.header(CONTAINER_ID_HEADER, query.getContainerId());
                }
                return builder;
            }

            // Delegates to fromResponse, which yields null for a null response, so the converted
            // result may be null.
            public RangeDeltasResponseObject convertResponse(RangeDeltasResponse response) {
                return RangeDeltasResponseObject.fromResponse(response);
            }

        };
        // query.toQuery() casts the long revisions to int before they are sent.
        dingTalkTangleNetwork.getRangeDeltas(query.toQuery(), o);
    }

    /**
     * 获取文档内容
     */
    public void getContainerContent(final ContainerContentQuery query
            , final Callback<ContainerContent> callback) {
        if (query == null) {
            if (callback != null) {
                callback.onException(BAD_REQUEST_CODE, "getContainerContent is null.");
            }
            Logger5.log("getContainerContent failed", "-1", "query is null");
            return;
        }

        DingTalkTangleNetworkIService dingTalkTangleNetwork
                = ServiceFactory.get(DingTalkTangleNetworkIService.class);
        // This request has no getRequestBuilder override, so it goes out without the container-id
        // header.
        RpcRequest<ContainerContentModel, ContainerContent> o
                = new RpcRequest<ContainerContentModel, ContainerContent>(callback) {
            @Override
            public ContainerContent convertDo(ContainerContentModel internal) {
                return convertModel(internal);
            }

            public ContainerContent convertModel(ContainerContentModel model) {
                return ContainerContent.fromModel(model);
            }
        };
        dingTalkTangleNetwork.getContainerContent(query.toRequest(), o);
    }

    /**
     * 创建容器
     */
    public void createContainer(final CreateContainerRequest request,
                                final Callback<ContainerMeta> callback) {
        if (request == null) {
            if (callback != null) {
                callback.onException(BAD_REQUEST_CODE, "createContainer is null.");
            }
            Logger5.log("createContainer failed", "-1", "requestObject is null");
            return;
        }

        DingTalkTangleNetworkIService dingTalkTangleNetwork
                = ServiceFactory.get(DingTalkTangleNetworkIService.class);
        // Like getContainerContent, container creation adds no container-id header;
        // ContainerMeta.fromModel converts the reply.
        RpcRequest<ContainerMetaModel, ContainerMeta> o
                = new RpcRequest<ContainerMetaModel, ContainerMeta>(callback) {
            @Override
            public ContainerMeta convertDo(ContainerMetaModel internal) {
                return convertModel(internal);
            }

            public ContainerMeta convertModel(ContainerMetaModel model) {
                return ContainerMeta.fromModel(model);
            }
        };
        dingTalkTangleNetwork.createContainer(request.toRequest(), o);
    }

    /**
     * 提交快照
     */
    public void commitSnapshot(final CommitSnapshotRequest param, final Callback<Void> callback) {
        if (param == null) {
            if (callback != null) {
                callback.onException(BAD_REQUEST_CODE, "commitSnapshot is null.");
            }
            Logger5.log("commitSnapshot failed", "-1", "param is null");
            return;
        }

        DingTalkTangleNetworkIService dingTalkTangleNetwork =
                ServiceFactory.get(DingTalkTangleNetworkIService.class);
        RpcRequest<Void, Void> o = new RpcRequest<Void, Void>(callback) {
            @Override
            public Void convertDo(Void external) {
                return convertVoid(external);
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                // param.getContainerId() is read each time getRequestBuilder runs, not when
                // commitSnapshot is entered.
                if (builder.headers(CONTAINER_ID_HEADER).isEmpty()) {
                    builder.header(CONTAINER_ID_HEADER, param.getContainerId());
                }
                return builder;
            }

            public Void convertVoid(Void aVoid) {
                return aVoid;
            }
        };
        // Committing a snapshot follows the same header rule as sendMessage, keyed on the
        // request's own container id.
        dingTalkTangleNetwork.commitSnapshot(param.toRequest(), o);
    }

    /**
     * 根据appId和containerId获取文档内容，如果文档不存在则创建后返回
     *
     * @param appId                 appId
     * @param externalContainerId   业务自己的containerId
     */
    public void getOrCreateContainerContent(String externalContainerId, String appId, final Callback<ContainerContent> callback) {
        // Only externalContainerId is checked, and TextUtils.isEmpty rejects both null and
        // zero-length ids. appId is sent as given, even if it is null.
        if (TextUtils.isEmpty(externalContainerId)) {
            if (callback != null) {
                callback.onException(BAD_REQUEST_CODE, "getContainerContent is null.");
            }
            Logger5.log("getOrCreateContainerContent failed", "-1", "externalContainerId is null");
            return;
        }

        DingTalkTangleNetworkIService dingTalkTangleNetwork
                = ServiceFactory.get(DingTalkTangleNetworkIService.class);
        RpcRequest<ContainerContentModel, ContainerContent> o
                = new RpcRequest<ContainerContentModel, ContainerContent>(callback) {
            @Override
            public ContainerContent convertDo(ContainerContentModel internal) {
                return convertModel(internal);
            }
            // Both content calls convert with ContainerContent.fromModel, so they deliver the same
            // type as getContainerContent.
            public ContainerContent convertModel(ContainerContentModel model) {
                return ContainerContent.fromModel(model);
            }
        };
        // The wire parameter is built here directly from the two arguments rather than from a
        // wrapper object, and this call adds no container-id header.
        CreateCollabContainerParam param = new CreateCollabContainerParam();
        param.externalContainerId = externalContainerId;
        param.appId = appId;
        dingTalkTangleNetwork.getOrCreateContainerContent(param, o);

    }

    /**
     * 根据containerId获取最新的文档内容
     */
    public void getLatestContainerContent(String externalContainerId, int limit ,final Callback<ContainerContent> callback) {
        // A null or empty id is rejected with code 400. limit is not range-checked, so zero or
        // negative values reach the query unchanged.
        if (TextUtils.isEmpty(externalContainerId)) {
            if (callback != null) {
                callback.onException(BAD_REQUEST_CODE, "getLatestContainerContent is null.");
            }
            Logger5.log("getLatestContainerContent failed", "-1", "externalContainerId is null");
            return;
        }

        DingTalkTangleNetworkIService dingTalkTangleNetwork
                = ServiceFactory.get(DingTalkTangleNetworkIService.class);
        RpcRequest<ContainerContentModel, ContainerContent> o
                = new RpcRequest<ContainerContentModel, ContainerContent>(callback) {
            @Override
            public ContainerContent convertDo(ContainerContentModel internal) {
                return convertModel(internal);
            }
            public ContainerContent convertModel(ContainerContentModel model) {
                return ContainerContent.fromModel(model);
            }
        };
        LatestContainerContentQuery query = new LatestContainerContentQuery();
        // The externalContainerId argument is sent as the query's containerId field.
        query.containerId = externalContainerId;
        query.limit = limit;
        dingTalkTangleNetwork.getLatestContainerContent(query, o);

    }
}
