/*
 * Runs one attempt of an API request through the process-wide interceptor chain
 * (InterceptorRegistry): each interceptor gets an ExecutorContext whose buildResult hands the
 * request on to the next one; the last of the chain (CacheInterceptor) performs it. A
 * RetryException out of the result parser becomes the retry result ApiTask resends on: " -4" with
 * the server's time offset for a timestamp error, " -3" otherwise (e.g. after a token refresh).
 */
package taurus;

import com.alibaba.dinggov.taurus.network.LocalErrorCode;
import com.alibaba.dinggov.taurus.network.exception.RetryException;

public class HttpExecutor implements RequestExecutor.ExecutorContext {

    private final NetworkContext context;
    private final String tag;
    private final Cancelable call;
    private final int index;

    HttpExecutor(NetworkContext context, String tag, Cancelable call, int index) {
        this.context = context;
        this.tag = tag;
        this.call = call;
        this.index = index;
    }

    @SuppressWarnings("unchecked")
    public <T> NetworkResult<T> execute(NetworkContext networkContext) {
        try {
            return buildResult(networkContext);
        } catch (RetryException e) {
            if (" -4".equals(e.getCode())) {
                return ApiResult.timeOffsetRetry(e.playload);
            }
            return ApiResult.forceRetry();
        }
    }

    @Override
    public NetworkContext getNetworkContext() {
        return context;
    }

    @Override
    public NetworkResult buildResult(NetworkContext networkContext) {
        if (index < InterceptorRegistry.getInterceptorCount()) {
            return InterceptorRegistry.getInterceptor(index).intercept(new HttpExecutor(networkContext, tag, call, index + 1));
        }
        return ApiResult.failure(LocalErrorCode.LOCAL_EXCEPTION_IO, "no executor for " + networkContext.getRequestConfig().getApiName());
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Cancelable getCallback() {
        return call;
    }
}
