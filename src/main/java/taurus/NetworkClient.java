/*
 * Client-level API that sends a NetworkRequest and parses the reply into the given Type. It either
 * blocks and returns an ApiResponse2, or runs asynchronously through a callback and returns a
 * Cancelable handle.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

import java.lang.reflect.Type;

/**
 * The network client to send a {@link NetworkRequest} and return a parsed {@link ApiResponse2}.
 */
public interface NetworkClient {
    <T> ApiResponse2<T> send(NetworkRequest request, Type type);

    <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback);

    <T> Cancelable sendAsyncCallback(NetworkRequest request, Type type, ResponseCallback4<T> callback);

    /**
     * Cancels the requests grouped under the given tag.
     */
    void cancelRequest(String tag);

    /**
     * Interceptors are RequestExecutor instances; pass the same instance to removeInterceptor to
     * take it out again.
     */
    void addInterceptor(RequestExecutor executor);

    void removeInterceptor(RequestExecutor executor);
}
