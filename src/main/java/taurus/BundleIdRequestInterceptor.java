/*
 * Pre-processes outgoing requests before they are sent. A request that carries a bundleId header
 * is tagged as an integration request and gets a gateway signer keyed by that bundle id; any other
 * request passes through unchanged.
 */
package taurus;

/**
 * 请求发起前预处理
 *
 */
public class BundleIdRequestInterceptor implements RequestExecutor {

    public static final String BUNDLE_ID_KEY = "bundleId";

    @Override
    public NetworkResult intercept(ExecutorContext context) {
        if (context.getNetworkContext().getRequestHeaders().containsKey(BUNDLE_ID_KEY)) {
            final String bundleId = context.getNetworkContext().getRequestHeaders().get(BUNDLE_ID_KEY);
            context.getNetworkContext().getRequestHeaders().put("X-integration-m-request-tag", "integration");
            // The signer keeps the bundle id so that, at signing time, it can look up that
            // bundle's plugin key.
            context.getNetworkContext().setCallback(new GatewaySignatureSigner(bundleId));

            context.getNetworkContext().copy();
        }
        return context.buildResult(context.getNetworkContext());
    }
}
