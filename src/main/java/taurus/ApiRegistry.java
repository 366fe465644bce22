/*
 * Static registry for JS API handlers and interceptors. Handlers are appended with addService and
 * found by event name in registration order. mergeApiMap folds each handler's name map into one
 * shared map. intercept offers a call to each interceptor in turn, wrapping each in an
 * InterceptorInvoker. Every collection starts null and is created on its first add, so callers see
 * null until something is registered.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiRegistry {
    /**
     * CopyOnWriteArrayList lets findService and intercept iterate while another thread adds,
     * without a ConcurrentModificationException; each add copies the backing array.
     */
    public static CopyOnWriteArrayList<JsApiHandler> services;
    public static CopyOnWriteArrayList<JsApiInterceptor> interceptors;
    public static Map<String, String> apiMap;

    public static void addService(JsApiHandler service) {
        if (services == null) {
            services = new CopyOnWriteArrayList<>();
        }

        services.add(service);
    }

    public static void addInterceptor(JsApiInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new CopyOnWriteArrayList<>();
        }

        interceptors.add(interceptor);
    }

    public static void mergeApiMap(JsApiHandler service) {
        if (service == null || service.getApiAliasMap() == null) {
            return;
        }

        if (apiMap == null) {
            apiMap = new HashMap<>(100);
        }

        // putAll lets a later handler overwrite keys an earlier one set: if two maps both define
        // "a", the second value is kept.
        apiMap.putAll(service.getApiAliasMap());
    }

    public static List<String> getApiNameList() {
        if (services == null) {
            // Returns null, not an empty list, until the first addService call.
            return null;
        }

        List<String> apiList = new ArrayList<>();
        for (JsApiHandler service : services) {
            apiList.addAll(service.getApiNameList());
        }

        return apiList;
    }

    public static JsApiHandler findService(String event) {
        if (TextUtils.isEmpty(event) || services == null) {
            return null;
        }

        for (JsApiHandler service : services) {
            List<String> apiList = service.getApiNameList();
            if (apiList == null || apiList.size() <= 0) {
                continue;
            }

            // The first registered handler that lists the event is returned; later handlers
            // listing the same name are never reached.
            if (apiList.contains(event)) {
                return service;
            }
        }

        return null;
    }

    public static boolean intercept(String method, ApiRequest2 request, JsApiCallback2 callback) {
        if (interceptors == null || interceptors.size() == 0) {
            return false;
        }

        for (JsApiInterceptor interceptor : interceptors) {
            InterceptorInvoker invoker = new InterceptorInvoker(interceptor);
            // Stops at the first interceptor whose invoker returns true; if all return false, the
            // method returns false.
            if (invoker.invoke(method, request, callback)) {
                return true;
            }
        }

        return false;
    }
}
