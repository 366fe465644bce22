/*
 * A builder reports whether it handles a method and parameter type, then fills the connection and
 * the request with the method, headers and body taken from the parameter map.
 */
package taurus;

import anetwork.channel.ConnectionRequest;

import com.alibaba.doraemon.request.Request;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.Map;

public interface RequestBuilder {
    boolean matches(RequestMethod method, ParamType protocolDataType);

    void build(ConnectionRequest connectionRequest, Request request, Map<String, String> requestHeader, Map<String, Object> map);
}
