/*
 * Keeps preloaded web page layouts in a concurrent map keyed by URL host plus preload id, and
 * manages their lifetime. preloadPage drops all earlier entries, builds one layout on an
 * application-context wrapper and starts a shared PreloadHandler timer that clears every page if
 * nobody navigates in time. navToPreloadPage stops that timer and either brings the page's bound
 * activity to the front or opens a common web view with the preload model in the extras. The
 * opened activity then binds itself through updatePreloadModel. getPageStatus classifies any web
 * view against the cached entries.
 */
package com.alibaba.lightapp.runtime.preload;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.core.Core;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import taurus.AppContextHolder;

public class WebViewPreloadImpl implements PreloadInterface<RuntimeWebViewLayout> {

    /**
     * One minute (1 * 60 * 1000 = 60000 ms). It is the delay of the timer started by
     * handlePreloadTimeOut, after which all preloaded pages are cleared.
     */
    private static final long PRELOAD_RUN_JS_TIME  = 1 * 60 * 1000;
    private static final long PRELOAD_KEEP_TIME    = 3 * 60 * 1000;
    /**
     * Keys come from createPreloadKey. Because preloadPage clears the map before adding, it holds
     * at most one entry after each preloadPage call.
     */
    private final Map<String, WebViewPreloadModel> mPreloadModels = new ConcurrentHashMap<String, WebViewPreloadModel>();

    @Override
    public int preloadPage(PreloadModel preloadModel) {
        // Return codes: -1 for a null model, 304 when a page with the same key is already cached,
        // and 200 when a new page was built.
        if (null == preloadModel) {
            return -1;
        }

        String preloadKey = createPreloadKey(preloadModel);
        WebViewPreloadModel webViewPreloadModel = mPreloadModels.get(preloadKey);

        // A cached page with the same key is reused as is, and the timeout is not restarted.
        if (null != webViewPreloadModel) {
            return 304;
        }

        // Only views not yet bound to an activity are destroyed. Views owned by an activity are
        // removed from the map by clear() but left running for that activity.
        for (WebViewPreloadModel oldModel : mPreloadModels.values()) {
            if (null == oldModel.activity && oldModel.view instanceof RuntimeWebViewLayout) {
                WebView oldWebView = ((RuntimeWebViewLayout) oldModel.view).getWebView();
                if (null != oldWebView) {
                    oldWebView.destroy();
                }
            }
        }
        mPreloadModels.clear();

        webViewPreloadModel = new WebViewPreloadModel();
        webViewPreloadModel.preloadModel = preloadModel;

        RuntimeWebViewLayout runtimeWebViewLayout = createWebViewLayout(preloadModel);
        webViewPreloadModel.view = runtimeWebViewLayout;

        mPreloadModels.put(preloadKey, webViewPreloadModel);

        // 超时未跳转到预加载页面时清理预加载页面
        handlePreloadTimeOut();

        return 200;
    }

    @Override
    public int navToPreloadPage(Context context, PreloadModel preloadModel) {
        // Return codes: -1 for a null model or when no usable cached page is found, 100 when there
        // is no preload id and no url, 300 when a plain page was opened, 400 when an existing
        // activity was brought forward, and 200 when a cached page was opened in a new activity.
        if (null == preloadModel) {
            return -1;
        }

        // 停止预加载计时器
        PreloadHandler.getInstance().nav();

        // 没有preloadId时直接打开普通页面
        String preloadId = preloadModel.getPreloadId();
        if (TextUtils.isEmpty(preloadId)) {
            String url = preloadModel.getUrl();
            if (TextUtils.isEmpty(url)) {
                return 100;
            } else {
                Bundle extras = new Bundle();
                extras.putString("url", preloadModel.getUrl());
                extras.putString("micro_app", preloadModel.getAppId());
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, extras);
                return 300;
            }
        } else {
            // Lookup uses host plus preload id, so the same id with a different URL host finds no
            // entry and ends with -1.
            WebViewPreloadModel webViewPreloadModel = mPreloadModels.get(createPreloadKey(preloadModel));
            if (null != webViewPreloadModel) {
                // activity stays null until updatePreloadModel binds it. When moveTaskToFont
                // reports true, the already opened page is shown again without a new launch.
                if (MultiTaskManager.moveTaskToFont(webViewPreloadModel.activity)) {
                    postWebViewBecomeActive(webViewPreloadModel);
                    return 400;
                } else {
                    PreloadModel model = webViewPreloadModel.preloadModel;
                    if (null != model) {
                        Bundle extras = new Bundle();
                        extras.putString("url", model.getUrl());
                        extras.putString("micro_app", model.getAppId());
                        // The key and the serialized model travel in the extras.
                        // updatePreloadModel and postPreloadPageKeepAlive rebuild the key from
                        // this model to find the same entry.
                        extras.putString("intent_key_preload_id", createPreloadKey(preloadModel));
                        extras.putSerializable("intent_key_preload_model", model);
                        extras.putBoolean("intent_key_preload_switch", model.isKeepLive());
                        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, extras);
                        postWebViewBecomeActive(webViewPreloadModel);

                        return 200;
                    }
                }
            }
        }

        return -1;
    }

    @Override
    public boolean recyclePreloadPage(PreloadModel preloadModel) {
        if (null == preloadModel) {
            return false;
        }

        String preloadKey = createPreloadKey(preloadModel);
        if (TextUtils.isEmpty(preloadKey)) {
            return false;
        }

        // The entry is only removed, and its web view is not destroyed here.
        if (mPreloadModels.containsKey(preloadKey)) {
            mPreloadModels.remove(preloadKey);
            return true;
        }

        return false;
    }

    @Override
    public RuntimeWebViewLayout getPreloadView(PreloadModel preloadModel) {
        if (null == preloadModel) {
            return null;
        }

        WebViewPreloadModel webViewPreloadModel = mPreloadModels.get(createPreloadKey(preloadModel));
        if (null != webViewPreloadModel) {
            // Entries added by preloadPage always hold a RuntimeWebViewLayout, so the catch
            // matters only for views stored some other way.
            try {
                return (RuntimeWebViewLayout) webViewPreloadModel.view;
            } catch (ClassCastException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    @Override
    public void updatePreloadModel(Activity activity, Bundle extras) {
        if (null == activity || null == extras) {
            return;
        }

        // The key is rebuilt from the model placed in the extras by navToPreloadPage, and the
        // entry is then bound to the activity that opened it.
        PreloadModel model = (PreloadModel) extras.getSerializable("intent_key_preload_model");
        if (null != model) {
            String preloadId = createPreloadKey(model);
            WebViewPreloadModel webViewPreloadModel = mPreloadModels.get(preloadId);
            if (null != webViewPreloadModel) {
                webViewPreloadModel.activity = activity;
            }
        }
    }

    /**
     * Return codes: 0 when the object is not a RimetWebView or is an uncached view without an
     * Activity context, 1 for a cached unbound view on a non-Activity context, 2 for any view on
     * an Activity context, and 3 for a cached view already bound to an activity.
     */
    @Override
    public int getPageStatus(Object webView) {
        // 首先需要确定该webview是属于预加载并且缓存的
        if (webView instanceof RimetWebView) {
            // 非/预加载 页面会有2中情况，Activity 和 ApplicationContext
            if (null != mPreloadModels && !mPreloadModels.isEmpty()) {
                Set<String> preloadKeys = mPreloadModels.keySet();
                if (null != preloadKeys) {
                    Iterator<String> iterator = preloadKeys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        WebViewPreloadModel webViewPreloadModel = mPreloadModels.get(key);
                        if (null == webViewPreloadModel) {
                            continue;
                        }

                        View view = webViewPreloadModel.view;
                        if (view instanceof RuntimeWebViewLayout) {
                            WebView obj = ((RuntimeWebViewLayout) view).getWebView();

                            // 判断是否是缓存页面
                            if (webView == obj) {
                                if (null != webViewPreloadModel.activity) {
                                    // 已经绑定到了activity
                                    return 3;
                                }

                                // 如果没有绑定activity，需要判断context是activity还是applicationContext
                                Context context = obj.getContext();
                                // Preloaded views are built on a MutableContextWrapper around the
                                // application context, so an unbound cached view gives 1 unless
                                // its base context now resolves to an Activity.
                                if (isContextInstanceofActivity(context)) {
                                    return 2;
                                }

                                return 1;
                            }
                        }
                    }
                }
            }

            // 不是缓存页面，只需要判断是否是activity还是applicationContext
            Context context = ((RimetWebView) webView).getContext();
            // An uncached view on a non-Activity context falls through to return 0.
            if (isContextInstanceofActivity(context)) {
                return 2;
            }
        }

        return 0;
    }

    @Override
    public void clearPreloadPage() {
        // Unlike preloadPage, this destroys every cached web view, including views already bound
        // to an activity, and then empties the map. Iterating the ConcurrentHashMap's key set
        // while other threads change it does not throw.
        if (null != mPreloadModels) {
            Set<String> preloadKeys = mPreloadModels.keySet();
            Iterator<String> iterator = preloadKeys.iterator();
            while (iterator.hasNext()) {
                String preloadKey = iterator.next();
                if (!TextUtils.isEmpty(preloadKey)) {
                    WebViewPreloadModel webViewPreloadModel = mPreloadModels.get(preloadKey);
                    if (null != webViewPreloadModel && null != webViewPreloadModel.view
                            && webViewPreloadModel.view instanceof RuntimeWebViewLayout) {
                        WebView webView = ((RuntimeWebViewLayout) webViewPreloadModel.view).getWebView();
                        if (null == webView) {
                            continue;
                        }

                        webView.destroy();
                    }
                }
            }

            mPreloadModels.clear();
        }
    }

    @Override
    public void postPreloadPageKeepAlive(Bundle extras) {
        if (null == extras) {
            return;
        }

        // Keep-alive goes only to the entry that matches the model in the extras. A missing entry
        // makes postWebViewKeepAlive return at once.
        PreloadModel preloadModel = (PreloadModel) extras.getSerializable("intent_key_preload_model");
        if (null != preloadModel) {
            String preloadId = createPreloadKey(preloadModel);
            postWebViewKeepAlive(mPreloadModels.get(preloadId));
        }
    }

    /**
     * Looks through at most two wrapper layers. For example, MutableContextWrapper(Activity)
     * returns true through its base, while three nested wrappers around an Activity return false.
     */
    private boolean isContextInstanceofActivity(Context context) {
        if (null != context) {
            if (context instanceof Activity) {
                return true;
            }

            if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper)context).getBaseContext();
                if (baseContext instanceof Activity) {
                    return true;
                }

                if (baseContext instanceof ContextWrapper) {
                    Context innerBaseContext = ((ContextWrapper)baseContext).getBaseContext();
                    if (innerBaseContext instanceof Activity) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void handlePreloadTimeOut() {
        // 开启一分钟的预加载计时，超时后清理预加载页面
        PreloadHandler.getInstance().preload(PRELOAD_RUN_JS_TIME, new PreloadHandler.RedirectCallback() {
            @Override
            public void callback() {
                clearPreloadPage();
            }
        });
    }

    /**
     * createWebViewLayout
     *
     * @param preloadModel model
     */
    private RuntimeWebViewLayout createWebViewLayout(PreloadModel preloadModel) {
        // The layout is built on a wrapper of the application context, so a page can load before
        // any Activity exists for it.
        MutableContextWrapper contextWrapper = new MutableContextWrapper(AppContextHolder.getInstance().getContext());
        RuntimeWebViewLayout runtimeWebViewLayout = new RuntimeWebViewLayout(contextWrapper);

        WebViewModel webViewModel = new WebViewModel();
        webViewModel.setPreloadModel(preloadModel);
        webViewModel.setUrl(preloadModel.getUrl());

        runtimeWebViewLayout.setWebViewModel(webViewModel);
        runtimeWebViewLayout.initWebView();
        runtimeWebViewLayout.onResume();

        return runtimeWebViewLayout;
    }

    /**
     * createRimetWebView
     *
     * @param url 链接
     */
    private RimetWebView createRimetWebView(String url) {
        MutableContextWrapper contextWrapper = new MutableContextWrapper(AppContextHolder.getInstance().getContext());
        RimetWebView rimetWebView = new RimetWebView(contextWrapper, !Core.checkUseUCCoreCloudSetting());
        rimetWebView.onResume();
        rimetWebView.loadUrl(url);
        return rimetWebView;
    }

    private String createPreloadKey(PreloadModel preloadModel) {
        String hostName = "";
        if (null == preloadModel) {
            return hostName;
        }

        String url = preloadModel.getUrl();
        if (!TextUtils.isEmpty(url)) {
            hostName = Uri.parse(url).getHost();
        }

        return DDStringBuilderProxy.getDDStringBuilder().append(hostName).append(preloadModel.getPreloadId()).toString();
    }

    private void postWebViewKeepAlive(WebViewPreloadModel webViewPreloadModel) {
        if (null == webViewPreloadModel) {
            return;
        }

        // Keep-alive is sent only when the layout's web view is a RimetWebView, and other view
        // types are ignored.
        if (webViewPreloadModel.view instanceof RuntimeWebViewLayout) {
            View webView = ((RuntimeWebViewLayout) webViewPreloadModel.view).getWebView();
            if (webView instanceof RimetWebView) {
                ((RimetWebView) webView).handleKeepAlive();
            }
        }
    }

    private void postWebViewBecomeActive(WebViewPreloadModel webViewPreloadModel) {
        if (webViewPreloadModel == null) {
            return;
        }

        // Like keep-alive, activation is sent only to a RimetWebView inside a
        // RuntimeWebViewLayout.
        if (webViewPreloadModel.view instanceof RuntimeWebViewLayout) {
            View webView = ((RuntimeWebViewLayout) webViewPreloadModel.view).getWebView();
            if (webView instanceof RimetWebView) {
                ((RimetWebView) webView).handleBecomeActive();
            }
        }
    }
}
