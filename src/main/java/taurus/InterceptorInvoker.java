/*
 * Runs one JsApiInterceptor for ApiRegistry.intercept: hands the call to the interceptor and reports
 * whether it took it. A missing interceptor takes nothing.
 */
package taurus;

public class InterceptorInvoker {
    private final JsApiInterceptor interceptor;

    public InterceptorInvoker(JsApiInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public boolean invoke(String method, ApiRequest2 request, JsApiCallback2 callback) {
        return interceptor != null && interceptor.intercept(method, request, callback);
    }
}
