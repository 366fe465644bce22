/*
 * Turns open, replace, push and present requests into a parameter Bundle and hands it to
 * RuntimeNavigator, and sends events to live H5 pages and web views. The open methods treat their
 * string as a mini-app id: openMiniApp maps it through a config-driven id table, cached in
 * appIdCache, and builds a mini-app URL. The replace and push methods copy the URL's query
 * parameters into the Bundle through buildBundleFromUrl, then call launchPage. Both launch paths
 * check a regex black list from tenant config and show a toast instead of opening when it matches.
 * The present methods pick a path by URL kind: http(s), the taurus scheme, or an action URL. As the
 * WebPageRouter (the search page's AI and app entries) it opens a link through present.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.alibaba.taurus.config.ConfigService;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;

import dingtalk.alipay.mobile.h5container.api.H5Bridge;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

public class WebServiceImpl implements TaurusWebContainer, WebPageRouter {

    private static final String TAG = "WebServiceImpl";
    /**
     * Holds the map from the last id-table parse in transformAppId, which replaces it on every
     * parse. transformAppId reads it before going to config. It is null until the first parse.
     */
    private Map<String, String> appIdCache;
    /**
     * openMiniApp appends the app id to this prefix, then "&" and any query string.
     */
    private static final String MINI_APP_URL_PREFIX = "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=";
    private static final String BLACK_URL_LIST_KEY = "black_url_list";
    /**
     * Key used both as a URL query parameter and as the Bundle entry holding the mini-app query
     * string.
     */
    private static final String QUERY_KEY = "query";

    @Override
    @Deprecated
    public void openUrl(String url) {
        // The deprecated overloads always launch from the application context returned by
        // AppContext2.
        openUrlWithParams(url, new Bundle());
    }

    @Override
    @Deprecated
    public void openUrlWithParams(String url, Bundle params) {
        openPageFromContextWithParams(AppContext2.getContext(), url, params);
    }


    @Override
    public void openUrl(Context context, String url) {
        presentPageFromContext(context, url, null);
    }

    @Override
    public void openPageFromContext(Context context, String url) {
        openPageFromContextWithParams(context, url, new Bundle());
    }

    @Override
    public void openPageFromContextWithParams(Context context, String url, Bundle params) {
        // A null Bundle is replaced here so the later puts cannot throw. A caller's non-null
        // Bundle is changed in place.
        if(params == null){
            params = new Bundle();
        }
        // The "landscape" entry is set to "auto" only when auto-rotation applies; otherwise the
        // key stays absent.
        boolean isLandscape = ScreenUtils.shouldAutoRotate(context);
        if (isLandscape) {
            params.putString("landscape", "auto");
        }

        // The url argument goes to openMiniApp, which treats it as a mini-app id and not as a web
        // address.
        openMiniApp(context, url, params);
    }

    @Override
    public void openPage(Activity activity, String url) {
        openPageWithParams(activity, url, new Bundle());
    }

    @Override
    public void openPageWithParams(Activity activity, String url, Bundle params) {
        if(params == null){
            params = new Bundle();
        }
        // Same flow as the Context variant, but rotation is decided from, and the page opened
        // from, this activity.
        boolean isLandscape = ScreenUtils.shouldAutoRotate(activity);
        if (isLandscape) {
            params.putString("landscape", "auto");
        }

        openMiniApp(activity, url, params);
    }

    @Override
    @Deprecated
    public void replaceUrl(String url) {
        replaceUrlWithParams(url, new Bundle());
    }

    @Override
    @Deprecated
    public void replaceUrlWithParams(String url, Bundle params) {
        // Logged at error level on every call, including normal ones.
        TaurusLog4.logError(TAG, "startUrl url: " + url);
        // buildBundleFromUrl creates a Bundle when params is null. Query parameters overwrite any
        // caller entries with the same key.
        Bundle translatedParams = buildBundleFromUrl(url, params);

        boolean isLandscape = ScreenUtils.shouldAutoRotate(AppContext2.getContext());
        if (isLandscape) {
            translatedParams.putString("landscape", "auto");
        }
        // launchPage adds the "url" entry, runs the black-list check and may swap in the top
        // activity.
        launchPage(AppContext2.getContext(), url, translatedParams);
    }

    @Override
    public void replacePageFromContext(Context context, String url) {
        replacePageFromContextWithParams(context, url, new Bundle());
    }

    @Override
    public void replacePageFromContextWithParams(Context context, String url, Bundle params) {
        // Unlike the open methods, the string is a real URL here, and its query parameters become
        // Bundle entries.
        TaurusLog4.logError(TAG, "startUrl url: " + url);
        Bundle translatedParams = buildBundleFromUrl(url, params);

        boolean isLandscape = ScreenUtils.shouldAutoRotate(context);
        if (isLandscape) {
            translatedParams.putString("landscape", "auto");
        }
        launchPage(context, url, translatedParams);
    }

    @Override
    public void replacePage(Activity activity, String url) {
        replacePageWithParams(activity, url, new Bundle());
    }

    @Override
    public void replacePageWithParams(Activity activity, String url, Bundle params) {
        TaurusLog4.logError(TAG, "startUrl url: " + url);
        Bundle translatedParams = buildBundleFromUrl(url, params);

        boolean isLandscape = ScreenUtils.shouldAutoRotate(activity);
        if (isLandscape) {
            translatedParams.putString("landscape", "auto");
        }
        launchPage(activity, url, translatedParams);
    }


    @Override
    public void registerService(JsApiHandler handler) {
        // The handler's API map is merged first, then the handler itself is added to the service
        // list.
        ApiRegistry.mergeApiMap(handler);
        ApiRegistry.addService(handler);
    }

    @Override
    public void registerInterceptor(JsApiInterceptor interceptor) {
        ApiRegistry.addInterceptor(interceptor);
    }

    @Override
    public void fireEvent(String appId, String eventName, JSONObject data, JsApiCallback callback) {
        // findH5Pages returns null when the H5 service or its session stack is missing. Both null
        // and an empty list are reported as error "100002".
        List<H5Page> h5Pages = findH5Pages(appId);
        if (h5Pages == null || h5Pages.size() == 0) {
            if (callback != null) {
                callback.onFail("100002", AppContext2.getContext().getString(AppResources12.StringResources.web_error_app_not_exist));
            }
            return;
        }

        List<H5Page> filteredH5Pages = new ArrayList<>();
        Set<String> existedAppIds = new HashSet<>();

        //appId保证唯一，过滤掉重复appId的h5Page
        for (H5Page h5Page : h5Pages) {
            Bundle params = h5Page.getParams();
            String aId = params.getString("appId");
            // A page is kept only when its own appId is non-empty and, if a filter was given,
            // equal to it. Only the first page per appId is kept. Example: an empty filter with
            // pages whose appIds are A, A and B keeps the first A and the B.
            if (!TextUtils.isEmpty(aId) && (TextUtils.isEmpty(appId) || appId.equals(aId))) {
                if (!existedAppIds.contains(aId)) {
                    filteredH5Pages.add(h5Page);
                    existedAppIds.add(aId);
                } else if (TextUtils.isEmpty(aId)) {
                    filteredH5Pages.add(h5Page);
                }


            } else {
                TaurusLog4.logError(TAG, "sendToWebApp app id is not correct!!" + aId);
            }
        }
        for (H5Page h5Page : filteredH5Pages) {
            H5Bridge bridge = h5Page.getBridge();
            if(bridge != null) {
                // Each bridge's reply goes to logJsonObject, which only logs it.
                bridge.sendDataWarpToWeb(eventName, data, WebServiceImpl::logJsonObject);
            }
        }

        // Success echoes the input data back as soon as sending has been started, whether or not
        // any page had a bridge.
        if(callback != null){
            callback.onSuccess(data);
        }
    }

    /**
     * Writes the reply's JSON text to the error log.
     */
    private static void logJsonObject(JSONObject object){
        Logger8.e("xyz","xyz",object.toJSONString());
    }

    @Override
    public void sendViewEvent(View view, String type, String eventName, JSONObject specData, JsApiCallback callback) {
        try {
            // Returns early without any callback. The callback is never invoked anywhere in this
            // method.
            if (view == null || TextUtils.isEmpty(eventName) || specData == null) {
                TaurusLog4.logError(TAG, "param is null: ");
                return;
            }
            JSONObject wrapped = new JSONObject();
            wrapped.put("data", specData);
            specData = wrapped;
            // Only RuntimeWebViewLayout views get the event. The fastjson object is rebuilt as an
            // org.json object from its string form, because dispatchEvent takes org.json.
            if (view instanceof RuntimeWebViewLayout) {
                ((RuntimeWebViewLayout) view).dispatchEvent(eventName,
                        new org.json.JSONObject(specData.toString()));
                TaurusLog4.logError(TAG, "sendH5InnerWeb is success");
            }
        } catch (Exception e) {
            TaurusLog4.logError(TAG, "sendH5InnerWeb error, getCurrentFragment is null: " + e);
        }
    }

    @Override
    public void dispatchEvent2(String type, String eventName, JSONObject specData, JsApiCallback callback) {
        if (specData == null) {
            specData = new JSONObject();
        }
        // The payload is always wrapped as {"data": specData}, with an empty object when specData
        // was null, and then sent through both channels.
        JSONObject data = new JSONObject();
        data.put("data", specData);
        sendCommonWebViewEvent(eventName, data);
        sendWorkFragmentEvent(eventName, data);
    }

    private void sendWorkFragmentEvent(String eventName, JSONObject data) {
        try {
            // The event goes to a fragment only when a top activity exists and is not a
            // CommonWebViewActivity. Any exception, including a failed cast of the "home_page"
            // fragment, ends in the catch below.
            Activity topActivity = AppStateTracker.getInstance().getTopActivityRef().get();
            boolean isDingtalkApplication = (topActivity instanceof CommonWebViewActivity);
            FragmentManager fragmentManager = (topActivity == null || isDingtalkApplication) ? null : topActivity.getFragmentManager();
            if (fragmentManager != null) {
                // The fragment is looked up in the framework FragmentManager by the "home_page"
                // tag, so fragments added under another tag or to a support manager are not
                // reached.
                RuntimeWebViewFragment runtimeWebViewFragment = (RuntimeWebViewFragment)
                        fragmentManager.findFragmentByTag("home_page");

                if (runtimeWebViewFragment != null) {
                    runtimeWebViewFragment.dispatchEvent(eventName, new org.json.JSONObject(data.toString()));
                }
            }
        } catch (Exception e) {
            TaurusLog4.logError(TAG, "sendWorkFragmentEvent sendToWebPage error, getCurrentFragment is null: " + e);
        }
    }

    private void sendCommonWebViewEvent(String eventName, JSONObject data) {
        try {
            // Sent as a local broadcast with action "webview_send_h5_event" and extras
            // "event_name" and "event_data" (a JSON string). Only receivers registered with
            // LocalBroadcastManager in this process receive it.
            Intent intent = new Intent("webview_send_h5_event");
            intent.putExtra("event_name", eventName);
            intent.putExtra("event_data", data.toJSONString());
            LocalBroadcastManager.getInstance(AppContext2.getContext()).sendBroadcast(intent);
        } catch (Exception e) {
            TaurusLog4.logError(TAG, "sendCommonWebViewEvent error, getCurrentFragment is null: " + e);
        }
    }

    @Override
    public View createPageView(Activity activity, String url) {
        try {
            // A black-listed URL gives null after a toast, the same result as any Throwable below,
            // so callers must handle a null view.
            if(isInBlackList(url)){
                ToastUtil.show(AppContext2.getContext(), ConfigResolver.getString(AppResources12.StringResources.black_url_tip));
                TaurusLog4.logDebug(TAG, "open url fail: in black list,url:" + url);
                return null;
            }
            RuntimeWebViewLayout webViewLayout = new RuntimeWebViewLayout(activity);
            // initWebView must run before getWebView() so the web view exists when loadUrl is
            // called.
            webViewLayout.initWebView();
            webViewLayout.getWebView().loadUrl(url);
            return webViewLayout;

        } catch (Throwable th) {
            TaurusLog4.logErrorWithThrowable(TAG, "getH5View is null :", th);
            return null;

        }
    }

    @Override
    public View createFragmentView(Activity activity, String url, boolean isTabRoot) {
        return createPageView(activity, url);
    }

    @Override
    @Deprecated
    public void pushUrl(String url, Bundle params) {
        // The push variants only copy query parameters. Unlike replace, they add no "landscape"
        // entry.
        params = buildBundleFromUrl(url, params);
        launchPage(AppContext2.getContext(), url, params);

    }

    @Override
    public void pushPageFromContext(Context context, String url, Bundle params) {
        params = buildBundleFromUrl(url, params);
        launchPage(context, url, params);
    }

    @Override
    public void pushPage(Activity activity, String url, Bundle params) {
        params = buildBundleFromUrl(url, params);
        launchPage(activity, url, params);
    }

    @Override
    @Deprecated
    public void presentUrl(String url, Bundle params) {
        presentPageFromContext(AppContext2.getContext(), url, params);
    }

    @Override
    public void presentPageFromContext(Context context, String url, Bundle params) {
        TaurusLog4.logError(TAG, "startTaurusSchema urlStr: " + url);
        // Dispatch order: http(s) URLs are pushed; taurus-scheme URLs open a mini-app or an
        // embedded url; action URLs go to the Router. Any other URL is ignored without a log
        // beyond the line above.
        if (isHttpUrl(url)) {
            pushPageFromContext(context, url, params);
        } else if (UrlUtils2.isTaurusUrl(url)) {
            Uri uri = Uri.parse(url);
            String appId = uri.getQueryParameter("appId");
            // Offline mode applies when offline is true or type is "2". For example,
            // "type=2&offline=false" still counts as offline.
            boolean isOffline = uri.getBooleanQueryParameter("offline", false);
            String type = uri.getQueryParameter("type");
            if ("2".equals(type)) {
                isOffline = true;
            }
            if (isOffline) {
                // With an empty appId the offline branch does nothing at all.
                if (!TextUtils.isEmpty(appId)) {

                    if (params != null) {
                        // The caller's "appId" entry is removed so that openMiniApp writes the
                        // mapped id itself. This changes the caller's Bundle.
                        params.remove("appId");
                    } else {
                        params = new Bundle();
                    }

                    String page = uri.getQueryParameter("page");
                    if (!TextUtils.isEmpty(page) || !TextUtils.isEmpty(uri.getQueryParameter(QUERY_KEY))) {
                        String query = "";
                        try {
                            if (!TextUtils.isEmpty(page)) {
                                // getQueryParameter has already decoded once, so URLDecoder
                                // decodes a second time and also turns '+' into a space. Example:
                                // page=a%2520b becomes "a%20b" and then "a b".
                                page = URLDecoder.decode(page, "UTF-8");
                                params.putString("page", page);
                            }
                            query = uri.getQueryParameter(QUERY_KEY);
                            if (!TextUtils.isEmpty(query)) {
                                query = URLDecoder.decode(query, "UTF-8");
                                params.putString(QUERY_KEY, query);
                            }
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            TaurusLog4.logError(TAG, "startTaurusSchema bundle put:" + e);
                        }
                    }
                    // Opens from the application context through the deprecated path, not from the
                    // context passed in.
                    openUrlWithParams(appId, params);
                }
            } else {
                // The value of "url" has already been decoded once by getQueryParameter.
                String clickUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(clickUrl)) {
                    Bundle bundle = buildBundleFromUrl(clickUrl, params);
                    // The switch defaults to "true", which launches clickUrl as it is. When it is
                    // off, Uri.decode runs a second time, so "%2520" reaches launchPage as a
                    // space.
                    boolean isUseDecodeUrlEnabled = ConfigSwitchUtils
                            .getBooleanSwitchWithDefault("app_config", "SCHEMA_USE_DECODE_URL", "true");
                    if (isUseDecodeUrlEnabled) {
                        launchPage(context, clickUrl, bundle);
                    } else {
                        launchPage(context, Uri.decode(clickUrl), bundle);
                    }
                }
            }
        } else if (UrlUtils2.isTaurusActionUrl(url)) {
            try {
                Uri uri = Uri.parse(url);
                // The Router builds and navigates from the whole URI. Exceptions are logged and go
                // no further.
                Router.getInstance().build(uri).navigation();
            } catch (Exception e) {
                TaurusLog4.logError(TAG, "startTaurusSchema error: " + e.getMessage());
            }
        }
    }

    @Override
    public void presentPage(Activity activity, String url, Bundle params) {
        // Mirrors presentPageFromContext but opens from the given activity, including in the
        // offline branch through openPageWithParams.
        TaurusLog4.logError(TAG, "startTaurusSchema urlStr: " + url);
        if (isHttpUrl(url)) {
            pushPage(activity, url, params);
        } else if (UrlUtils2.isTaurusUrl(url)) {
            Uri uri = Uri.parse(url);
            String appId = uri.getQueryParameter("appId");
            boolean isOffline = uri.getBooleanQueryParameter("offline", false);
            String type = uri.getQueryParameter("type");
            if ("2".equals(type)) {
                isOffline = true;
            }
            if (isOffline) {
                if (!TextUtils.isEmpty(appId)) {

                    if (params != null) {
                        params.remove("appId");
                    } else {
                        params = new Bundle();
                    }

                    String page = uri.getQueryParameter("page");
                    if (!TextUtils.isEmpty(page) || !TextUtils.isEmpty(uri.getQueryParameter(QUERY_KEY))) {
                        String query = "";
                        try {
                            if (!TextUtils.isEmpty(page)) {
                                page = URLDecoder.decode(page, "UTF-8");
                                params.putString("page", page);
                            }
                            query = uri.getQueryParameter(QUERY_KEY);
                            if (!TextUtils.isEmpty(query)) {
                                query = URLDecoder.decode(query, "UTF-8");
                                params.putString(QUERY_KEY, query);
                            }
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            TaurusLog4.logError(TAG, "startTaurusSchema bundle put:" + e);
                        }
                    }
                    openPageWithParams(activity, appId, params);
                }
            } else {
                String clickUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(clickUrl)) {
                    Bundle bundle = buildBundleFromUrl(clickUrl, params);
                    boolean isUseDecodeUrlEnabled = ConfigSwitchUtils
                            .getBooleanSwitchWithDefault("app_config", "SCHEMA_USE_DECODE_URL", "true");
                    if (isUseDecodeUrlEnabled) {
                        launchPage(activity, clickUrl, bundle);
                    } else {
                        launchPage(activity, Uri.decode(clickUrl), bundle);
                    }
                }
            }
        } else if (UrlUtils2.isTaurusActionUrl(url)) {
            try {
                Uri uri = Uri.parse(url);
                Router.getInstance().build(uri).navigation();
            } catch (Exception e) {
                TaurusLog4.logError(TAG, "startTaurusSchema error: " + e.getMessage());
            }
        }
    }


    @Override
    public void clearCache() {
        // Registers languageReceiver for local "change_language" broadcasts. The receiver
        // unregisters itself on its first delivery, so each call arms it for one broadcast.
        LocalBroadcastManager.getInstance(AppContext2.getContext().getApplicationContext()).registerReceiver(
                languageReceiver, new IntentFilter("change_language"));

    }

    @Override
    public void registerResultListener(ActivityResultCallback callback) {
        // Forwards the result to the callback, then submits its own removal to ThreadPool. A
        // result delivered before that task runs is forwarded as well.
        OnH5ActivityResult onH5ActivityResult = new OnH5ActivityResult() {
            @Override
            public void onGetResult(int requestCode, int resultCode, Intent data) {
                callback.onGetResult(requestCode, resultCode, data);
                ThreadPool.getInstance().submit(this::unregister);
            }

            private void unregister() {
                H5ActivityResultManager.getInstance().remove(this);
            }
        };
        H5ActivityResultManager.getInstance().put(onH5ActivityResult);
    }

    /**
     * Every query parameter is copied as a string, overwriting existing keys. For repeated keys
     * getQueryParameter gives the first value. The derived entries below are then added on top.
     */
    private Bundle buildBundleFromUrl(String url, Bundle params) {
        Uri uri = Uri.parse(url);
        if (params == null) {
            params = new Bundle();
        }
        for (String key : uri.getQueryParameterNames()) {
            params.putString(key, uri.getQueryParameter(key));
        }
        // Boolean.parseBoolean accepts only "true" (any case), so dd_nav_translucent=1 is not
        // translucent. getBooleanQueryParameter below treats any value except "false" or "0" as
        // true.
        if (Boolean.parseBoolean(uri.getQueryParameter("dd_nav_translucent"))) {
            params.putString("transparentTitle", "always");
        } else {
            String colorTag = uri.getQueryParameter("dd_nav_bgcolor");
            if (!TextUtils.isEmpty(colorTag)) {
                try {
                    // The color is read as plain hex, so "FF0000" becomes 16711680. A leading "#"
                    // fails and is only logged, leaving titleBarColor unset.
                    int titleColor = Integer.parseInt(colorTag, 16);
                    params.putInt("titleBarColor", titleColor);
                } catch (NumberFormatException e) {
                    TaurusLog4.logError(TAG, "标题栏颜色 Integer.parseInt titleBarColor NumberFormatException");
                }
            }
        }
        // showTitleBar is always set, to the inverse of dd_full_screen, which defaults to false.
        boolean isFullScreen = uri.getBooleanQueryParameter("dd_full_screen", false);
        params.putBoolean("showTitleBar", !isFullScreen);

        String orientation = uri.getQueryParameter("dd_orientation");
        // orientation defaults to "portrait" when dd_orientation is absent or empty.
        params.putString("orientation", TextUtils.isEmpty(orientation) ? "portrait" : orientation);

        String hasShowMenu = uri.getQueryParameter("showmenu");
        // showOptionMenu is set only when showmenu appears in the URL; otherwise the key is left
        // to the caller's Bundle.
        if (!TextUtils.isEmpty(hasShowMenu)) {
            params.putBoolean("showOptionMenu", uri.getBooleanQueryParameter("showmenu", false));
        }
        //默认不可下拉刷新
        params.putBoolean("canPullDown", false);

        return params;
    }

    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Returns null when the H5 service or its session stack is missing, otherwise a possibly empty
     * list. An empty appId collects every page of every session.
     */
    private List<H5Page> findH5Pages(String appId) {
        List<H5Page> h5PageList = new ArrayList<>();
        H5Service h5ServiceFinder = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        if (null == h5ServiceFinder) {
            return null;
        }
        Stack<H5Session> sessionStack = h5ServiceFinder.getSessions();
        if (sessionStack == null) {
            return null;
        }
        for (H5Session session : sessionStack) {
            Stack<H5Page> h5Pages = session.getPages();
            if (h5Pages == null) {
                continue;
            }
            for (H5Page h5Page : h5Pages) {
                if (TextUtils.isEmpty(appId)) {
                    h5PageList.add(h5Page);
                    continue;
                }
                Bundle bundle = h5Page.getParams();
                String h5AppID = bundle.getString("appId");
                if (appId.equals(h5AppID)) {
                    h5PageList.add(h5Page);
                }
            }
        }
        return h5PageList;
    }


    private boolean isSameUri(String currentUrl, String url) {
        Uri h5PageUri = Uri.parse(currentUrl);
        Uri openUri = Uri.parse(url);
        // getPort gives -1 when there is no port, so two port-less URIs compare as "-1" and "-1"
        // and match.
        return equalOrEmpty(h5PageUri.getScheme(), openUri.getScheme())
                && equalOrEmpty(h5PageUri.getHost(), openUri.getHost())
                && equalOrEmpty(h5PageUri.getPath(), openUri.getPath())
                && equalOrEmpty(Integer.toString(h5PageUri.getPort()), Integer.toString(openUri.getPort()));
    }

    /**
     * Two null or empty strings count as equal. Otherwise exact equality is required, so ""
     * against "x" is false.
     */
    private boolean equalOrEmpty(String left, String right) {
        if (TextUtils.isEmpty(left) && TextUtils.isEmpty(right)) {
            return true;
        } else if (!TextUtils.isEmpty(left)) {
            return left.equals(right);
        } else {
            return right.equals(left);
        }
    }

    private void launchPage(Context context, String url, Bundle params) {
        // "url" is put before the black-list check, so the Bundle carries it even when the launch
        // is refused.
        params.putString("url", url);
        if(isInBlackList(url)){
            ToastUtil.show(AppContext2.getContext(), ConfigResolver.getString(AppResources12.StringResources.black_url_tip));
            TaurusLog4.logDebug(TAG, "open url fail: in black list,url:" + url);
            return;
        }
        // An Application context is replaced by the current top activity when USE_TOP_ACTIVITY
        // (default "true") is on and an activity is alive. Other contexts are used as they are.
        if(context instanceof Application){
            boolean switchOn = ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config",
                    "USE_TOP_ACTIVITY", "true");
            if(switchOn){
                WeakReference<Activity> topActivityRef = AppStateTracker.getInstance().getTopActivityRef();
                Activity activity = topActivityRef != null ? topActivityRef.get() : null;
                if(activity != null){
                    context = activity;
                }
            }

        }
        RuntimeNavigator.open(context, params);
    }

    private void openMiniApp(Context context, String appId, Bundle params) {
        // When the id is mapped, every substring occurrence of the old id in the query is
        // replaced. Example: A1→B2 with query "id=A1&x=1" gives the URL prefix + "B2&id=B2&x=1".
        if (!TextUtils.isEmpty(transformAppId(appId))) {
            String navAppId = transformAppId(appId);
            params.putString("appId", navAppId);
            String query = params.getString(QUERY_KEY);
            if (!TextUtils.isEmpty(query)) {
                query = query.replace(appId, navAppId);
                params.putString(QUERY_KEY, query);
            }
            appId = navAppId;
        }
        String url = MINI_APP_URL_PREFIX + appId;
        String query = params.getString(QUERY_KEY);
        if (!TextUtils.isEmpty(query)) {
            url = url + "&" + query;
        }

        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        //小程序ID兜底配置，命中时直接使用配置的地址
        if (configService != null) {
            // A hit in the remedy map replaces the URL with the configured value and clears
            // params, dropping landscape, query and appId. This parse leaves appIdCache alone.
            String json = configService.getStringForKey("app_config", "foundation_miniapp_ids_remedy", "{}");
            String remedyUrl = TextUtils.isEmpty(json) ? null : parseAppIdMap(appId, json, new HashMap<>());
            if (!TextUtils.isEmpty(remedyUrl)) {
                url = remedyUrl;
                params.clear();
            }
        }
        // These three entries are always set last, so they survive the clear above.
        params.putString("url", url);
        params.putBoolean("mainTask", true);
        params.putBoolean("SHOW_SHARE_POP_MENU", false);
        RuntimeNavigator.open(context, params);
    }

    /**
     * A non-empty cache entry is returned without reading config. Otherwise the
     * foundation_miniapp_ids map, defaulting to a string resource, is parsed again. Both null (id
     * not in map) and "" (no mapping or error) mean "no mapping" to the isEmpty checks of callers.
     */
    private String transformAppId(String aid) {
        if (appIdCache != null && !TextUtils.isEmpty(appIdCache.get(aid))) {
            return appIdCache.get(aid);
        }
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            String json = configService.getStringForKey("app_config",
                    "foundation_miniapp_ids", ConfigResolver.getString(AppResources12.StringResources.foundation_miniapp_ids));
            if (!TextUtils.isEmpty(json)) {
                // The cache is replaced before parsing. A parse failure leaves it as an empty map
                // and returns "".
                appIdCache = new HashMap<>();
                return parseAppIdMap(aid, json, appIdCache);
            }
            TaurusLog4.logError(TAG, "transformAppId ConfigService key is null !");
        } else {
            TaurusLog4.logError(TAG, "transformAppId ConfigService is null !");
        }

        return "";
    }

    /**
     * Fills map with the id table in json and returns the entry for aid; a parse failure returns
     * "".
     */
    private String parseAppIdMap(String aid, String json, Map<String, String> map) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                // Values are stored as String.valueOf text, so numeric ids become their decimal
                // text.
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return map.get(aid);
        } catch (Exception e) {
            TaurusLog4.logError(TAG, "transformAppId Exception: " + e.getMessage());
            return "";
        }
    }

    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only unregisters itself; the broadcast has no other effect.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(languageReceiver);
        }
    };

    private boolean isInBlackList(String url){
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if(configService != null){
            // The list is read from tenant_config as a JSON array of regular expressions and
            // parsed again on every check.
            String blackStr = configService.getStringForKey("tenant_config", BLACK_URL_LIST_KEY, "");
            TaurusLog4.logDebug(TAG, "blackList: " + blackStr);
            if(!TextUtils.isEmpty(blackStr)){
                try {
                    List<String> blackList = JSON.parseArray(blackStr, String.class);
                    Iterator<String> iterator = blackList.iterator();

                    while(iterator.hasNext()) {
                        String reg = iterator.next();
                        if (Pattern.matches(reg, url)) {
                            return true;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    TaurusLog4.logDebug(TAG, "blackList parse error: " + e.getMessage());
                }
            }
        }
        return false;
    }

}
