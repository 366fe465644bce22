/*
 * Handles a POST with file parameters by putting an octet-stream Content-Type, with the connection
 * charset, on the connection and on the caller's header map. It sets no body and does not read the
 * parameter map.
 */
package taurus;

import anetwork.channel.ConnectionRequest;

import com.alibaba.doraemon.request.Request;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.Map;

public class FilePostRequestBuilder implements RequestBuilder {

    @Override
    public boolean matches(RequestMethod method, ParamType protocolDataType) {
        return RequestMethod.Post == method && ParamType.file == protocolDataType;
    }

    @Override
    public void build(ConnectionRequest connectionRequest, Request request, Map<String, String> requestHeader, Map<String, Object> map) {
        connectionRequest.addHeader("Content-Type", "application/octet-stream; charset=" + connectionRequest.getCharset());
        request.setMethod(1);
        // With a null header map, the Content-Type reaches only the connection, and null is passed
        // to setRequestHeaders.
        if (requestHeader != null) {
            requestHeader.put("Content-Type", "application/octet-stream; charset=" + connectionRequest.getCharset());
        }
        request.setRequestHeaders(requestHeader);
    }
}
