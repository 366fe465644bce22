/*
 * The parts of one request as NetworkCallFactory prepares them: its NetworkContext, the
 * ConnectionRequest for the HttpConnector and the volley Request for the 302-fix route (either
 * may be null where a task reads only the context).
 */
package taurus;

import anetwork.channel.ConnectionRequest;

import com.alibaba.doraemon.request.Request;

public class RequestBundle {

    private final NetworkContext networkContext;
    private final ConnectionRequest connectionRequest;
    private final Request request;

    public RequestBundle(NetworkContext networkContext, ConnectionRequest connectionRequest, Request request) {
        this.networkContext = networkContext;
        this.connectionRequest = connectionRequest;
        this.request = request;
    }

    public NetworkContext getNetworkContext() {
        return networkContext;
    }

    public ConnectionRequest getConnectionRequest() {
        return connectionRequest;
    }

    public Request getRequest() {
        return request;
    }
}
