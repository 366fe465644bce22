/*
 * An interceptor of the anet request chain: execute() sees each request with the chain that
 * carries it, may rebuild the request, and hands it on with proceed() together with the callback
 * that is to receive the response's headers, data and end.
 */
package taurus;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public interface Interceptor {

    Future execute(InterceptorChain chain);

    /**
     * The rest of the chain for one request.
     */
    interface InterceptorChain {
        Request getRequest();

        ResponseCallback getCallback();

        Future proceed(Request request, ResponseCallback callback);
    }

    /**
     * Receives the response of a request passed down the chain.
     */
    interface ResponseCallback {
        void onResponseHeaders(int code, Map<String, List<String>> headers);

        void onDataReceived(int index, int total, ByteArray data);

        void onFinished(DefaultFinishEvent event);
    }
}
