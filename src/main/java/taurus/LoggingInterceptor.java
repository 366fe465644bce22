/*
 * Interceptor that writes each API request (method, api, request id) and its outcome (code, time
 * taken) to the network log, then hands the request on.
 */
package taurus;

public class LoggingInterceptor implements RequestExecutor {

    private static final String TAG = "NetworkLog";

    @Override
    public NetworkResult intercept(ExecutorContext context) {
        NetworkContext request = context.getNetworkContext();
        long start = System.currentTimeMillis();
        NetLogger.info(TAG, "-> " + request.getMethodName() + " " + request.getRequestConfig().getApiName()
                + " id=" + request.getRequestId());
        NetworkResult result = context.buildResult(request);
        NetLogger.info(TAG, "<- " + request.getRequestConfig().getApiName() + " success=" + result.isSuccess()
                + " code=" + result.getMessage() + " " + (System.currentTimeMillis() - start) + "ms");
        return result;
    }
}
