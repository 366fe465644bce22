/*
 * Sends typed RPC requests through the AIM engine and routes incoming RPC paths to local handlers.
 * invoke resolves the domain, engine, user and manager, fills a request header, and encodes the
 * body as JSON or MessagePack according to the condition's data type. It then sends the request
 * and decodes the response bytes into the caller's class. dispatchRpc rejects a fixed list of
 * paths, stamps the tenant id, and hands the call to the handler registered for the path's service
 * prefix. An optional reporter records requests and responses, but only in debug builds.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMRpcDataType;
import com.alibaba.android.ark.AIMRpcRequestHeader;
import com.alibaba.android.ark.AIMRpcRequestListener;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.wukong.auth.AuthService;
import com.selrovel.idl.service.ResultError;

import java.util.HashMap;
import java.util.Map;

public class ImRpcServiceImpl implements RpcClient, ImRpcService {

    /**
     * Optional and assigned from outside. It is used only when AppContext2.isDebug() is true.
     */
    public RequestReporter reporter;

    private static final String TAG = "IMRpcServiceImpl";
    /**
     * Keyed by service path, which is the operation path without its last segment. For example,
     * "/r/IDLCategory/list" finds the handler registered under "/r/IDLCategory".
     */
    private final Map<String, RcpHandler> handlers;

    public ImRpcServiceImpl() {
        handlers = new HashMap<>(4);
        handlers.put("/r/Adaptor/GroupConvTopic", new GroupTopicRcpHandler());
        handlers.put("/r/Adaptor/NearbyGroupI", new FaceToFaceRcpHandler());
        handlers.put("/r/IDLCategory", new CategoryRcpHandler());
        handlers.put("/r/Adaptor/PublicAccountI", new ConversationMenuRcpHandler());
    }

    @Override
    public void setHeaders(HashMap<String, String> customHeader) {
        // A missing engine or a null header map is ignored. Any Throwable is logged and swallowed,
        // so callers never see a failure here.
        try {
            AIMEngine aimEngine = AIMEngine.GetAIMEngine();
            if (aimEngine != null && customHeader != null) {
                aimEngine.GetSettingService().SetRPCCustomHeader(customHeader);
            }
        } catch (Throwable throwable) {
            TaurusLog2.logErrorWithThrowable(TAG, "setCustomHeader:",throwable);
        }
    }


    @Override
    public <T> void invoke(final RpcRequestCondition requestCondition, final Class<T> mapToClass, final RpcCallback2<T> callback) {

        // Adapts the message-only callback to the typed one and drops the error code. A null
        // condition does nothing, and the callback is never called.
        if (requestCondition != null) {
            invoke(requestCondition, mapToClass, new RpcTypedCallback<T>() {
                @Override
                public void onSuccess(T t) {
                    if (callback != null) {
                        callback.onSuccess(t);
                    }
                }

                @Override
                public void onError(String errorMsg, int errorCode) {
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public <T> void invoke(final RpcRequestCondition requestCondition, final Class<T> mapToClass, final RpcTypedCallback<T> callback) {
        if (requestCondition != null) {
            // An empty domain in the condition falls back to the domain of the current auth
            // session.
            String domain = requestCondition.getDomain();
            if (TextUtils.isEmpty(domain)) {
                domain = AuthService.getInstance().getDomain();
            }
            AIMEngine aimEngine = AIMEngine.GetAIMEngine();
            // The engine, the logged-in user and the manager are checked in order; the first one
            // missing is reported with code -1 and nothing is sent.
            if (aimEngine == null) {
                if (callback != null) {
                    callback.onError("aimEngine is null", -1);
                }
                return;
            }
            UserInfo user = LoginManager.getInstance().getUserInfo();
            if (user == null) {
                if (callback != null) {
                    callback.onError("user is not login", -1);
                }
                return;
            }
            AIMManager aimManager = aimEngine.GetIMManager(new AIMUserId(user.accountId, domain));
            if (aimManager == null) {
                if (callback != null) {
                    callback.onError("aimManager is null", -1);
                }
                return;
            }
            final AIMRpcRequestHeader requestHeader = new AIMRpcRequestHeader();
            String dataType;
            // Only RpcDataType.JSON selects the JSON codec "j"; every other data type is sent as
            // MessagePack with codec "p". The same choice decides how the response is decoded.
            if (requestCondition.getDataType() == RpcDataType.JSON) {
                dataType = "j";
                requestHeader.dataType = AIMRpcDataType.DT_JSON;
            } else {
                dataType = "p";
                requestHeader.dataType = AIMRpcDataType.DT_MSGPACK;
            }
            requestHeader.enableRetry = requestCondition.isEnableRetry();
            requestHeader.timeoutMs = requestCondition.getRequestTimeoutMills();
            // The condition's header map is copied entry by entry into a new map, so the request
            // header does not share it.
            HashMap<String, String> kvParams = new HashMap<>();
            if (requestCondition.getRequestHeaderMap() != null) {
                for (String key : requestCondition.getRequestHeaderMap().keySet()) {
                    kvParams.put(key, requestCondition.getRequestHeaderMap().get(key));
                }
            }
            requestHeader.kvParams = kvParams;
            requestHeader.noNeedAuth = requestCondition.isNoNeedAuth();

            Object body = requestCondition.getRequestBody();
            RequestMarshal requestMarshal = requestCondition.getRequestMarshal();
            byte[] data = new byte[0];
            try {
                // With the useJsonCast flag on, or for MessagePack, the codec encodes the body, or
                // the marshal when the body is null. With the flag off, JSON uses the body's
                // toString bytes.
                if (TextUtils.equals(dataType, "j")) {
                    if (useJsonCast()) {
                        data = Codecs.forType(dataType).encode(body == null ? requestMarshal : body, false);
                    } else {
                        data = body.toString().getBytes();
                    }
                }else {
                    data = Codecs.forType(dataType).encode(body == null ? requestMarshal : body, false);
                }

            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e.getMessage(), -1);
                }
                return;
            }
            // Reporting starts before the send. The returned reporter is null outside debug or
            // without a reporter, and the report methods then do nothing.
            final RequestReporter.ResponseReporter responseReporter = startRequestReport(requestCondition);
            aimManager.GetRpcService().Request(requestCondition.getPath(), data,
                    requestHeader,
                    new AIMRpcRequestListener() {
                        @Override
                        public void OnSuccess(HashMap<String, String> stringStringHashMap, byte[] bytes) {
                            // With a null callback, the response is neither decoded nor reported;
                            // only OnFailure reports regardless of the callback.
                            if (callback != null) {
                                T responseData = null;
                                try {
                                    if (requestCondition.getDataType() == RpcDataType.JSON) {
                                        // A JSON response asked for as String is returned as raw
                                        // text. Any other class is parsed with fastjson, and
                                        // MessagePack responses go through MsgPackParser.
                                        if (String.class.isAssignableFrom(mapToClass)) {
                                            responseData = (T) (new String(bytes));
                                        } else {
                                            responseData = JSONObject.parseObject(new String(bytes), mapToClass);
                                        }
                                    } else {
                                        responseData = Codecs.forType("p").decode(bytes, mapToClass);
                                    }

                                } catch (Exception e) {
                                    callback.onError(e.getMessage(), -1);
                                    return;
                                }
                                callback.onSuccess(responseData);

                                reportResponse(responseReporter, stringStringHashMap, responseData);
                            }
                        }

                        @Override
                        public void OnFailure(AIMError aimError) {
                            if (callback != null) {
                                // The failure reason and the engine's numeric code are passed
                                // straight to the caller.
                                callback.onError(aimError.getReason(), aimError.code);
                            }

                            reportError(responseReporter, String.valueOf(aimError.getCode()), aimError.getReason());
                        }
                    });
        }
    }

    @Override
    public boolean dispatchRpc(String operatePath, byte[] request, RpcParams props, RpcListener<byte[]> callback) {
        if (isBlocked(operatePath)) {
            callback.onError(new ResultError("400", operatePath + " not in service white list"));
            return true;
        }
        // A null props is replaced. The tenant id is then written into props, the caller's own
        // object when it passed one, before any handler runs.
        if (props == null) {
            props = new RpcParams();
        }
        props.put("tenant-id", LoginManager.getInstance().getTenantId());

        RcpHandler rcpHandler = handlers.get(getServicePath(operatePath));
        if (rcpHandler != null) {
            rcpHandler.handle(operatePath, request, props, callback);
            return true;
        }

        return false;
    }

    private String getServicePath(String path) {
        // An empty path or one with no slash gives "", which matches no handler.
        // "/r/Adaptor/GroupConvTopic/get" gives "/r/Adaptor/GroupConvTopic".
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int end = path.lastIndexOf('/');
        if (end == -1) {
            return "";
        }
        return path.substring(0, end);
    }

    private boolean isBlocked(String path) {
        // Only exact full-path matches are blocked; other methods on the same services still reach
        // dispatch.
        return "/r/Adaptor/ImgResI/getEmotionByVersions".equals(path)
                || "/r/Adaptor/ChatContextI/getChatContextByTypes".equals(path)
                || "/r/Adaptor/ConversationSafeI/getFirstEnterConversationMsgs".equals(path)
                || "/r/Adaptor/ToolbarI/getMsgFilterToolbar".equals(path)
                || "/r/Adaptor/CommonI/getSafeTunnelDomains".equals(path)
                || "/r/Adaptor/HealthI/uploadSteps".equals(path)
                || "/r/Adaptor/ToolbarI/getSceneSettings".equals(path)
                || "/r/Adaptor/IDLOnebox/listNewest".equals(path);
    }

    private RequestReporter.ResponseReporter startRequestReport(RpcRequestCondition requestCondition) {
        // Reports only when a reporter is set and the app is a debug build; otherwise it returns
        // null.
        if (reporter == null || !AppContext2.isDebug()) {
            return null;
        }

        String path = requestCondition.getPath();
        Map<String, String> header = requestCondition.getRequestHeaderMap();
        String request;
        Object body = requestCondition.getRequestBody();
        Object marshal = requestCondition.getRequestMarshal();
        // The logged request is the body serialized to JSON, or the marshal when there is no body.
        request = JSON.toJSONString(body != null ? body : marshal);

        return reporter.startReport(path, header, request);
    }

    private void reportResponse(RequestReporter.ResponseReporter responseReporter, Map<String, String> headers, Object response) {
        if (responseReporter == null) {
            return;
        }
        responseReporter.reportSuccess(headers, JSON.toJSONString(response));
    }

    private void reportError(RequestReporter.ResponseReporter responseReporter, String errCode, String errMsg) {
        if (responseReporter == null) {
            return;
        }
        responseReporter.reportFailure(errCode, errMsg);
    }

    private boolean useJsonCast(){
        // Read from the feature config on every request and false by default, so JSON bodies are
        // sent as toString bytes unless the flag is on.
        return FeatureConfig.getBoolean("lwp_rpc_use_json_cast",false);
    }

    /**
     * startReport begins one request's report and returns the per-request reporter that later
     * receives either the success or the failure.
     */
    public interface RequestReporter {
        ResponseReporter startReport(String path, Map<String, String> header, String body);

        interface ResponseReporter {
            void reportSuccess(Map<String, String> header, String body);

            void reportFailure(String errCode, String errMsg);
        }
    }
}
