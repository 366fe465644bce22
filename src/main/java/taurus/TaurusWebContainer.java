/*
 * Entry point for hosting web pages. Navigation comes in four families: open starts a new page,
 * present shows one modally, replace loads a URL in the current page, and push carries params
 * attached to the URL. In each family the Activity-taking methods are current, and the URL-only or
 * Context-taking ones are deprecated. Besides navigation, it registers JS API handlers and
 * interceptors, sends JS API events with a JsApiCallback, builds embeddable page views, and takes
 * an activity-result listener.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * registerService and registerInterceptor take the same JsApiHandler and JsApiInterceptor types
 * that ApiRegistry collects. fireEvent, sendViewEvent and dispatchEvent2 take JsApiCallback, not
 * the JsApiCallback2 used on the dispatch side. createFragmentView returns a View and takes an
 * isFixed flag.
 */
public interface TaurusWebContainer {

    /**
     * @deprecated 废弃，请使用 {@link #openPage(Activity activity, String url)}
     */
    @Deprecated
    void openUrl(String url);

    /**
     * @deprecated 废弃，请使用 {@link #openPageWithParams(Activity activity, String url, Bundle params)}
     */
    @Deprecated
    void openUrlWithParams(String url, Bundle params);

    /**
     * @deprecated 废弃，请使用 {@link #openPage(Activity activity, String url)}
     */
    @Deprecated
    void openPageFromContext(Context context, String url);

    /**
     * @deprecated 废弃，请使用 {@link #openPageWithParams(Activity activity, String url, Bundle params)}
     */
    @Deprecated
    void openPageFromContextWithParams(Context context, String url, Bundle params);

    /**
     * 打开新页面
     */
    void openPage(Activity activity, String url);

    /**
     * 打开新页面
     */
    void openPageWithParams(Activity activity, String url, Bundle params);

    /**
     * 弹起新页面
     *
     * @deprecated 废弃，请使用 {@link #presentPage(Activity activity, String url, Bundle params)}
     */
    @Deprecated
    void presentUrl(String url, Bundle params);

    /**
     * 以模态的方式弹起新页面
     *
     * @deprecated 废弃，请使用 {@link #presentPage(Activity activity, String url, Bundle params)}
     */
    @Deprecated
    void presentPageFromContext(Context context, String url, Bundle params);

    /**
     * 以模态的方式弹起新页面
     */
    void presentPage(Activity activity, String url, Bundle params);

    /**
     * 在当前页面跳转url
     *
     * @deprecated 废弃，请使用 {@link #replacePage(Activity activity, String url)}
     */
    @Deprecated
    void replaceUrl(String url);

    /**
     * 在当前页面跳转url
     *
     * @deprecated 废弃，请使用 {@link #replacePageWithParams(Activity activity, String url, Bundle params)}
     */
    @Deprecated
    void replaceUrlWithParams(String url, Bundle params);

    /**
     * 在当前页面跳转url
     *
     * @deprecated 废弃，请使用 {@link #replacePage(Activity activity, String url)}
     */
    @Deprecated
    void replacePageFromContext(Context context, String url);

    /**
     * 在当前页面跳转url
     *
     * @deprecated 废弃，请使用 {@link #replacePageWithParams(Activity activity, String url, Bundle params)}
     */
    @Deprecated
    void replacePageFromContextWithParams(Context context, String url, Bundle params);

    /**
     * 在当前页面跳转url
     */
    void replacePage(Activity activity, String url);
    /**
     * 在当前页面跳转url
     */
    void replacePageWithParams(Activity activity, String url, Bundle params);


    /**
     * 弹出web页面
     *
     * @param params 页面参数
     * @deprecated 用来替换{@link #openUrlWithParams(String, Bundle)}，将url上附加参数传递到页面
     */
    @Deprecated
    void pushUrl(String url, Bundle params);

    /**
     * 弹出web页面
     *
     * @param params 页面参数
     * @deprecated 用来替换{@link #openPageFromContextWithParams(Context, String, Bundle)}，将url上附加参数传递到页面
     */
    @Deprecated
    void pushPageFromContext(Context context, String url, Bundle params);
    /**
     * 弹出web页面
     *
     * @param params 页面参数
     */
    void pushPage(Activity activity, String url, Bundle params);

    /**
     * 清理web缓存
     */
    void clearCache();

    /**
     * 可以通过该方法向容器注册一些拦截器
     *
     * @param interceptor 注册的拦截器
     */
    void registerInterceptor(JsApiInterceptor interceptor);

    /**
     * 可以通过该方法向容器注册jsapi实现
     *
     * @param service 注册的service
     */
    void registerService(JsApiHandler service);

    /**
     * 发送jsapi命令
     *
     * @param context  上下文
     * @param method   命令
     * @param params   参数
     * @param callback 命令执行回调
     */
    void fireEvent(String context, String method, JSONObject params, JsApiCallback callback);

    /**
     * 发送不需要callback参数的命令
     */
    void sendViewEvent(View view, String context, String method, JSONObject params,
                       JsApiCallback callback);

    /**
     * 创建web页面的view（用于页面模块渲染）
     */
    View createPageView(Activity activity, String url);

    /**
     * 创建web页面的fragment（用于页面模块渲染）
     */
    View createFragmentView(Activity activity, String url, boolean isFixed);

    /**
     * 注册页面返回结果监听器
     */
    void registerResultListener(ActivityResultCallback listener);

    /**
     * h5 发事件给native
     */
    void dispatchEvent2(String context,String method,JSONObject params,JsApiCallback callback);

}
