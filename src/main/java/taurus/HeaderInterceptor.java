/*
 * Interceptor that gives each gateway request the headers its signature is built from: the
 * timestamp (X-Hmac-Auth-Timestamp, epoch milliseconds) and a one-time nonce (X-Hmac-Auth-Nonce),
 * unless the caller set them, then hands the request on.
 */
package taurus;

import java.util.Map;
import java.util.UUID;

public class HeaderInterceptor implements RequestExecutor {

    @Override
    public NetworkResult intercept(ExecutorContext context) {
        NetworkContext request = context.getNetworkContext();
        Map<String, String> headers = request.getRequestHeaders();
        if (!headers.containsKey(MetaxKeys.timestampHeaderKey)) {
            headers.put(MetaxKeys.timestampHeaderKey, String.valueOf(System.currentTimeMillis()));
        }
        if (!headers.containsKey(MetaxKeys.nonceHeaderKey)) {
            headers.put(MetaxKeys.nonceHeaderKey, UUID.randomUUID().toString());
        }
        return context.buildResult(request);
    }
}
