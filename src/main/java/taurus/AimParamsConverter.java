/*
 * Turns the parameters of an IM RPC (RpcParams) into the AIM engine's request header: codec type 1
 * (a plain text body) is sent as JSON and any other as MessagePack; retry, timeout and the request
 * type entries carry over as they are.
 */
package taurus;

import com.alibaba.android.ark.AIMRpcDataType;
import com.alibaba.android.ark.AIMRpcRequestHeader;

import java.util.HashMap;

public final class AimParamsConverter {

    private AimParamsConverter() {
    }

    public static AIMRpcRequestHeader convert(RpcParams params) {
        AIMRpcRequestHeader header = new AIMRpcRequestHeader();
        if (params == null) {
            return header;
        }
        header.dataType = params.codecType == 1 ? AIMRpcDataType.DT_JSON : AIMRpcDataType.DT_MSGPACK;
        header.enableRetry = params.retry;
        header.timeoutMs = params.timeout;
        if (params.requestType != null) {
            header.kvParams = new HashMap<>(params.requestType);
        }
        return header;
    }
}
