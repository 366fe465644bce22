/*
 * Hook that sees a JS API call before any JsApiHandler does: intercept returns true when it took the
 * call (and answered through the callback), false to let the call go on to the next interceptor and
 * then to the handlers. Registered through ApiRegistry.addInterceptor.
 */
package taurus;

public interface JsApiInterceptor {

    boolean intercept(String method, ApiRequest2 request, JsApiCallback2 callback);
}
