/*
 * Exposes the mini app's page navigation to JS by forwarding each call to the Router held by the
 * caller's WMLAppHost. Every method refuses callers outside a mini app and fails when the
 * context has no router. It then performs one router action and reports success. open and close
 * are aliases that delegate to push and pop, so they share the same validation and error messages.
 * Results are mostly an empty string or null, and only getBackStack returns data.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.text.TextUtils;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.HashMap;
import java.util.Map;

import taurus.PageStack;
import taurus.JSInvokeContext;
import taurus.WMLAppHost;
import taurus.PageRouter;

public class Navigator extends ContainerBaseBridge {

    /**
     *
     * {
     *     method: push/open
     *     params: {
     *         url: "...",
     *         data: "xx"
     *     }
     * }
     *
     * @param params 参数列表
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void push(Map<String, Object> params, JSInvokeContext callback) {
        // Unlike the other methods, push checks the parameters before the context. An empty call
        // from outside a mini app therefore gets a parameter error, not an invalid-operation
        // error.
        if (params == null || params.isEmpty()) {
            callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        if (callback.getContext() instanceof WMLAppHost) {
            PageRouter router = ((WMLAppHost) callback.getContext()).getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            // Only url is read, and the data entry shown in the doc comment is ignored by this
            // code.
            String url = (String) params.get("url");
            // TextUtils.isEmpty treats both a missing url and "" as absent, so both get the
            // missing-parameter error.
            if (!TextUtils.isEmpty(url)) {
                router.pushPage(url);
                callback.success((Object) "");
            } else {
                callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数" + "url");
            }
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     *
     * {
     *     method: push/open
     *     params: {
     *         url: "...",
     *         data: "xx"
     *     }
     * }
     *
     * @param params 参数列表
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void open(Map<String, Object> params, JSInvokeContext callback) {
        // This is a pure alias, so its behaviour, including the parameter-first check order, is
        // identical to push.
        push(params, callback);
    }

    /**
     *
     * @param params 参数列表
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void pop(Map<String, Object> params, JSInvokeContext callback) {
        // params is never read, so pop works with null or empty arguments.
        if (callback.getContext() instanceof WMLAppHost) {
            PageRouter router = ((WMLAppHost) callback.getContext()).getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            // What pop does at the bottom of the stack is left to the Router, and success is
            // reported regardless.
            router.closeIfEmpty();
            callback.success((Object) "");
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     *
     * @param params 参数列表
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void close(Map<String, Object> params, JSInvokeContext callback) {
        // Alias for pop; the arguments are passed through but unused.
        pop(params, callback);
    }

    /**
     * 打开消息页
     * @param params 参数列表
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void openMessagePage(Map<String, Object> params, JSInvokeContext callback) {
        if (callback.getContext() instanceof WMLAppHost) {
            WMLAppHost miniAppContext = (WMLAppHost) callback.getContext();
            PageRouter router = miniAppContext.getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }
            // The message page URL comes from app metadata. A null model, null appInfo or empty
            // messageUrl all produce the same failure before any navigation happens.
            AppInfoModel appInfoModel = miniAppContext.getAppInfo();
            if (appInfoModel == null || appInfoModel.appInfo == null || TextUtils.isEmpty(appInfoModel.appInfo.messageUrl)) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无法获取到消息Url, 打开失败");
                return;
            }
            // This navigates exactly like push with that URL, so the page lands on the router's
            // stack like any pushed page.
            router.pushPage(appInfoModel.appInfo.messageUrl);
            callback.success((Object) null);
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 返回页面栈信息
     * @param params 参数列表
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void getBackStack(Map<String, Object> params, JSInvokeContext callback) {
        if (callback.getContext() instanceof WMLAppHost) {
            WMLAppHost miniAppContext = (WMLAppHost) callback.getContext();
            PageRouter router = miniAppContext.getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }
            PageStack routerBackInfo = router.getPageStack();
            // The stack is returned as a string under data rather than as structured entries, and
            // PageStack's toString defines its format.
            Map<String, Object> pageStack = new HashMap<>();
            if (routerBackInfo != null) {
                pageStack.put("data", routerBackInfo.toString());
            } else {
                // A null back stack yields {data: ""} so JS always receives the key.
                pageStack.put("data", "");
            }
            callback.success(pageStack);
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 回到首页
     * @param params 参数列表
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void popToHome(Map<String, Object> params, JSInvokeContext callback) {
        if (callback.getContext() instanceof WMLAppHost) {
            PageRouter router = ((WMLAppHost) callback.getContext()).getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            // Success is reported straight after the router call, and nothing checks that the home
            // page was reached.
            router.goBack();
            callback.success((Object) "");
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 强制页面reload
     * @param params 参数列表
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void reloadPage(Map<String, Object> params, JSInvokeContext callback) {
        if (callback.getContext() instanceof WMLAppHost) {
            PageRouter router = ((WMLAppHost) callback.getContext()).getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            // This follows the same pattern as popToHome: reload is delegated entirely to the
            // router and success follows immediately.
            router.reload();
            callback.success((Object) "");
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }
}
