/*
 * Builds a JSON POST: it sets the method and a JSON Content-Type, with the connection charset, on
 * the connection, the Request and the caller's header map. It then serializes the parameters to
 * JSON and sets the same bytes as the body on both objects. With null parameters no body is set.
 */
package taurus;

import anetwork.channel.ConnectionRequest;

import anet.channel.request.ByteArrayEntry;

import com.alibaba.doraemon.request.Request;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsonPostRequestBuilder implements RequestBuilder {

    /**
     * This key has the same value as the literal read in build. A value under it replaces the
     * whole map as the body.
     */
    public static final String SINGLE_BODY_KEY = "single-body";

    @Override
    public boolean matches(RequestMethod method, ParamType protocolDataType) {
        return RequestMethod.Post == method && ParamType.json == protocolDataType;
    }

    @Override
    public void build(ConnectionRequest connectionRequest, Request request, Map<String, String> requestHeader, Map<String, Object> params) {
        connectionRequest.setMethod("POST");
        connectionRequest.addHeader("Content-Type", "application/json; charset=" + connectionRequest.getCharset());
        request.setMethod(1);
        if (requestHeader != null) {
            requestHeader.put("Content-Type", "application/json; charset=" + connectionRequest.getCharset());
        }

        request.setRequestHeaders(requestHeader);
        if (params != null) {
            Object o = params.get("single-body");
            String json;
            if (o != null) {
                // A String single body is sent as it is and is not quoted again. Any other object
                // is serialized, so a list [1,2] becomes "[1,2]".
                json = o instanceof String ? (String) o : JSON.toJSONString(o);
            } else {
                // Without a single body, the whole map becomes one JSON object; for example {a=1}
                // gives {"a":1}.
                json = JSON.toJSONString(params);
            }

            try {
                byte[] bytes = json.getBytes(connectionRequest.getCharset());
                request.setRequestBody(bytes);
                connectionRequest.setBodyEntry(new ByteArrayEntry(bytes));
            } catch (UnsupportedEncodingException e) {
                TaurusLog.logError("buildParams", "PostJsonCallBuilder setBodyEntry error");
            }
        }
    }
}
