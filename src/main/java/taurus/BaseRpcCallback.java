/*
 * Base of the app's IDL RPC callbacks (RpcCallback, UiRequestCallback, RpcCallback3, RpcRequest).
 * It keeps the call's arguments when the call starts, and hands every failure to the process-wide
 * RequestInterceptor (set by NetInterceptorManager in debug and gray builds) together with the
 * request builder and arguments, before the subclass handles it. It is a RequestCallback, so
 * these callbacks go straight to the IDL service methods.
 */
package taurus;

import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

import java.lang.reflect.Method;

public abstract class BaseRpcCallback<T> extends RequestCallback<T> {

    /** Sees the RPC calls' outcomes with the request they belong to. */
    public interface RequestInterceptor {
        void onError(Request.Builder builder, Object[] args, ResultError error, Throwable cause);

        void onSuccess(Request.Builder builder, Object[] args, Object result);
    }

    private static volatile RequestInterceptor interceptor;

    private Object[] args;

    public static void setInterceptor(RequestInterceptor requestInterceptor) {
        interceptor = requestInterceptor;
    }

    @Override
    public void onCallStart(Object proxy, Method method, Object[] args, String url) {
        super.onCallStart(proxy, method, args, url);
        this.args = args;
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        RequestInterceptor current = interceptor;
        if (current != null) {
            current.onError(getRequestBuilder(), args, error, throwable);
        }
    }

    /** Tells the interceptor about a result; subclasses call it where they take the result. */
    protected void notifyInterceptorSuccess(Object result) {
        RequestInterceptor current = interceptor;
        if (current != null) {
            current.onSuccess(getRequestBuilder(), args, result);
        }
    }
}
