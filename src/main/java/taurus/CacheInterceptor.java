/*
 * The last interceptor of the chain: performs the request through the call factory (under the
 * caller's tag, so cancelRequest(tag) reaches it). For a cacheable request it keeps the last
 * successful result per api and params in memory, and answers with it when the network fails.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheInterceptor implements RequestExecutor {

    private final RequestDispatcher dispatcher;
    private final Map<String, NetworkResult> cache = new ConcurrentHashMap<>();

    public CacheInterceptor(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public NetworkResult intercept(ExecutorContext context) {
        NetworkContext request = context.getNetworkContext();
        NetworkResult result = dispatcher.execute(context.getCallback(), dispatcher.createRequest(request), context.getTag());
        boolean cacheable = request instanceof HeaderSettable && ((HeaderSettable) request).isCacheable();
        if (!cacheable) {
            return result;
        }
        String key = request.getRequestConfig().getApiName() + "?" + request.getExtras();
        if (result != null && result.isSuccess()) {
            cache.put(key, result);
            return result;
        }
        NetworkResult cached = cache.get(key);
        return cached != null ? cached : result;
    }
}
