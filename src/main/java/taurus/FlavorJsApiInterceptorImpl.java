/*
 * Interceptor that declines every JS API call, so the call passes to the next interceptor in the
 * chain.
 */
package taurus;

public class FlavorJsApiInterceptorImpl implements JsApiInterceptor {

    public static final String INTERCEPTOR_TAG = "FlavorJsApiInterceptor";

    /**
     * 拦截jsapi 调用
     */
    @Override
    public boolean intercept(String method, ApiRequest2 request, JsApiCallback2 callback) {
        return false;
    }


}
