/*
 * Turns a NetworkRequest into a RequestConfig and a request context, then runs it as an ApiTask.
 * The async methods queue the task on the thread pool and return it so the caller can cancel it.
 * send() runs the task inline and wraps the result in ApiResponse2. All tasks share the
 * NetworkCallFactory and the request counter, and the interceptor chain lives in the static
 * InterceptorRegistry.
 */
package taurus;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

import java.lang.reflect.Type;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求的实现
 */
public class NetworkExecutor implements NetworkClient {

    /**
     * Shared call factory, passed to each ApiTask as its dispatcher and to CacheInterceptor;
     * cancelRequest goes through it by tag.
     */
    private final NetworkCallFactory cache;
    private final ThreadPoolExecutor executor;

    /**
     * Registers the logging, header and cache interceptors in the static registry, so they apply
     * process-wide and not only to this executor.
     */
    public NetworkExecutor(ThreadPoolExecutor response) {
        cache = new NetworkCallFactory();
        executor = response;
        requestCounter = new AtomicInteger();
        InterceptorRegistry.addInterceptor(new LoggingInterceptor());
        InterceptorRegistry.addInterceptor(new HeaderInterceptor());
        InterceptorRegistry.addInterceptor(new CacheInterceptor(cache));
    }

    /**
     * The task is queued and returned at once, and results reach the callback through the task.
     */
    @Override
    public <T> Cancelable sendAsync(NetworkRequest request, Type resultType, ResultCallback<T> callback) {
        HeaderSettable context = HeaderSettable
                .create(buildConfig(request, resultType))
                .setHeaders(request.getHeaders())
                .setTimeout(request.getTimeout())
                .setParamNames(request.getParamNames())
                .setCacheable(request.isCacheable())
                .setEncrypted(request.isEncrypted())
                .setStartTime(System.currentTimeMillis())
                .setDomain(request.getDomain())
                .setParams(request.getParams())
                .setSilent(request.isSilent());
        context.setCallback(request.getCallback());
        // setExecutor lets cancel() remove the task from the pool queue if it has not started yet.
        final ApiTask<T> call = new ApiTask<>(cache, context);
        call.setUrl(request.getTag());
        call.setExecutor(executor);
        call.setCallback(callback);
        call.setCounter(requestCounter);
        executor.execute(call);
        return call;
    }

    /**
     * Same flow as sendAsync, taking a ResponseCallback4 as the callback.
     */
    @Override
    public <T> Cancelable sendAsyncCallback(NetworkRequest request, Type resultType, final ResponseCallback4<T> callback) {
        HeaderSettable context = HeaderSettable
                .create(buildConfig(request, resultType))
                .setHeaders(request.getHeaders())
                .setTimeout(request.getTimeout())
                .setParamNames(request.getParamNames())
                .setEncrypted(request.isEncrypted())
                .setCacheable(request.isCacheable())
                .setStartTime(System.currentTimeMillis())
                .setDomain(request.getDomain())
                .setParams(request.getParams())
                .setSilent(request.isSilent());
        context.setCallback(request.getCallback());
        final ApiTask<T> call = new ApiTask<>(cache, context);
        call.setUrl(request.getTag());
        call.setExecutor(executor);
        call.setCallback(callback);
        call.setCounter(requestCounter);
        executor.execute(call);
        return call;
    }

    @Override
    public <T> ApiResponse2<T> send(NetworkRequest request, Type resultType) {
        // On the main thread a debug build throws, while a release build only logs and still makes
        // the blocking request.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (AppContext2.isDebug()) {
                throw new RuntimeException(request.getPath() + " 网络请求不能在主线程");
            } else {
                NetLogger.e("sendRequestSync", request.getPath() + " 网络请求不能在主线程");
            }
        }

        // Unlike the async paths, this context gets no cacheable flag and no callback, and the
        // task has no executor or tag.
        HeaderSettable context = HeaderSettable
                .create(buildConfig(request, resultType))
                .setHeaders(request.getHeaders())
                .setParamNames(request.getParamNames())
                .setTimeout(request.getTimeout())
                .setEncrypted(request.isEncrypted())
                .setStartTime(System.currentTimeMillis())
                .setDomain(request.getDomain())
                .setParams(request.getParams())
                .setSilent(request.isSilent());
        final ApiTask<T> call = new ApiTask<>(cache, context);
        call.setCounter(requestCounter);
        // Blocks the calling thread, and ApiTask may retry once inline before returning.
        NetworkResult<T> response = call.executeSync();
        if (response.isSuccess()) {
            ApiResponse2<T> result = new ApiResponse2<>(response.getData());
            result.setSuccess(true);
            return result;
        } else {
            // A failure carries the result's message and error code and is returned without
            // setSuccess(true).
            return new ApiResponse2<>(new ErrorInfo(response.getMessage(), response.getErrorCode()));
        }
    }

    /**
     * GET is chosen by method alone. Any other method picks a JSON, file or form POST from the
     * param type, with form as the fallback.
     */
    private RequestConfig buildConfig(NetworkRequest request, Type resultType) {
        RequestConfig config;
        if (TextUtils.equals(request.getMethod(), "GET")) {
            config = RequestConfig.get(request.getPath(), resultType);
        } else if (TextUtils.equals("json", request.getParamType())) {
            config = RequestConfig.postJson(request.getPath(), resultType);
        } else if (TextUtils.equals("file", request.getParamType())) {
            config = RequestConfig.postFile(request.getPath(), resultType);
        } else {
            config = RequestConfig.post(request.getPath(), resultType);
        }

        // setParser runs twice here, so AecpGatewayResultParser replaces DefaultParser. Only a
        // "List" or "PageList" result type swaps in a list parser below.
        config.setBaseUrl(request.getBaseUrl())
                .setCacheEnabled(request.isForceRefresh())
                .setParser(new DefaultParser())
                .setIgnoreCache(request.isEncrypted())
                .setRetryable(request.isRetryable())
                .setParser(new AecpGatewayResultParser());

        if ("List".equals(request.getResultType())) {
            config.setParser(new ListParser());
        } else if ("PageList".equals(request.getResultType())) {
            config.setParser(new PageListParser());
        }
        return config;
    }

    @Override
    public void cancelRequest(String tag) {
        cache.cancel(tag);
    }

    /**
     * Shared by all tasks from this executor; ApiTask increments it to build ids such as
     * "taurus_1".
     */
    AtomicInteger requestCounter;

    @Override
    public void addInterceptor(RequestExecutor interceptor) {
        // A null interceptor is ignored. Others are placed at index 0, ahead of those already
        // registered, unless already present.
        if (interceptor != null) {
            InterceptorRegistry.addInterceptorFirst(interceptor);
        }
    }

    @Override
    public void removeInterceptor(RequestExecutor interceptor) {
        InterceptorRegistry.removeInterceptor(interceptor);
    }
}
