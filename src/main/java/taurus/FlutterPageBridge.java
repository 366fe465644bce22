/*
 * Connects an activity that hosts a Flutter page to a runtime component that executes API
 * requests. The activity forwards its lifecycle calls here, and they are passed on to the runtime
 * component; after onDestroy the activity reference is null, so the host accessors return null and
 * registered callbacks are gone. execute3 first lets interceptRequest handle navigation requests
 * locally. Otherwise it registers the callback, runs the request against the page's URL and
 * delivers any synchronous JSON reply at once; later replies come back through sendResponse
 * under the same callback id. Events are checked, normalized and routed to the single-engine or
 * multi-engine dispatcher.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.flutterimpl.container.DTFlutterActivity;
import com.alibaba.dingtalk.flutterimpl.container.DTFlutterBottomSheetDialogFragment;
import com.alibaba.dingtalk.flutterimpl.container.DTFlutterDialogFragment;
import com.alibaba.dingtalk.flutterinterface.FlutterInterface;
import com.alibaba.dingtalk.flutterinterface.plugin.FlutterAPIRequest;
import com.alibaba.dingtalk.flutterinterface.plugin.FlutterAPIResponse;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;

import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executor service for Flutter API calls
 */
public class FlutterPageBridge implements ApiExecutor, FlutterPageHost {

    /**
     * Used as the log tag and also passed with every runnable to the thread artifact in
     * ApiThreadExecutor.
     */
    private final static String TAG = "FlutterAPIExecutorService";
    /**
     * getPageId puts the page name in place of the placeholder, and the result is the URL
     * given to the runtime component for every request.
     */
    private static final String PAGE_URL_TEMPLATE = "https://{FlutterPageName}.flutter.app.example";

    /**
     * Only events on this channel have their data field converted and type-checked; all other
     * events are dispatched untouched.
     */
    private static final String EVENT_CHANNEL = "dtChannelEvent";
    private static final String KEY_DATA = "data";

    /**
     * Not final because onDestroy sets it to null, so every use in this class has to allow for
     * null.
     */
    private DingtalkBaseActivity activity;
    private final RuntimeComponent runtimeComponent;
    private final CallbackRegistry callbackRegistry;
    private final String pageName;

    public FlutterPageBridge(DingtalkBaseActivity activity, String pageName) {
        this.activity = activity;
        this.pageName = pageName;
        this.callbackRegistry = new CallbackRegistry();
        // The runtime component is created with this bridge as its host and receives the shared
        // ApiThreadExecutor as its executor.
        this.runtimeComponent = LightAppRuntimeReverseInterface.getInterfaceImpl().newFlutterPluginManagerInstance(this);
        this.runtimeComponent.setExecutorService(ApiThreadExecutor.getInstance());
    }

    public void onCreate() {
        runtimeComponent.handleCreate();
    }

    public void onResume() {
        runtimeComponent.handleResume();
    }

    public void onPause() {
        runtimeComponent.handlePause();
    }

    public void onNewIntent(Intent intent) {
        runtimeComponent.handleNewIntent(intent);
    }

    public void onDestroy() {
        // The activity is cleared before the runtime component is torn down, so host calls that
        // arrive during or after teardown see null instead of a destroyed activity.
        this.activity = null;
        runtimeComponent.handleDestroy();
        // After this, a late reply finds no callback in sendResponse and is logged and dropped.
        callbackRegistry.clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        runtimeComponent.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void sendEvent(String eventName, JSONObject jsonObject) {
        if (TextUtils.equals(EVENT_CHANNEL, eventName)) {
            if (jsonObject != null) {
                // The data may arrive as a fastjson object. It is serialized and reparsed into an
                // org.json JSONObject so dispatchers receive a single type. If parsing fails, code
                // 400 is reported and the original value stays in place, which then fails the type
                // check below.
                Object opt = jsonObject.opt(KEY_DATA);
                if (opt instanceof com.alibaba.fastjson.JSONObject) {
                    try {
                        jsonObject.put(KEY_DATA, new JSONObject(((com.alibaba.fastjson.JSONObject) opt).toJSONString()));
                    } catch (JSONException e) {
                        FlutterStatistics.commitApiException("api_dispatch", "400");
                        FlutterLogWriter.logWithLevel(TAG, 20, new Object[]{"dispatchEvent parse json err=", e.getMessage()});
                    }
                }

                // The value is read again because it may have been replaced above. Non-null data
                // that is still not an org.json JSONObject throws outside release mode and is only
                // counted, with code 401, in release mode.
                Object data = jsonObject.opt(KEY_DATA);
                if (data != null) {
                    if (!(data instanceof JSONObject)) {
                        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                            throw new RuntimeException("dispatch flutter event err: invalid data type!");
                        } else {
                            // 统计数量
                            FlutterStatistics.commitApiException("api_dispatch", "401");
                        }
                    }
                }
            }
        }
        // 分发事件
        if (FlutterGrayConfig.isMultiEngineEnabled()) {
            // The multi-engine flag decides which dispatcher singleton receives every event,
            // including events whose object is null.
            MultiEngineManager.getInstance().dispatchEventToAllEngines(eventName, jsonObject);
        } else {
            NativeMethodBridge.getInstance().dispatchEvent(eventName, jsonObject);
        }
    }

    @Override
    public void sendResponse(FlutterAPIResponse response, String callbackId) {
        // callbackId is the id that register returned in execute3.
        ResponseCallback2 callback = callbackRegistry.get(callbackId);
        if (callback == null) {
            FlutterLogWriter.logWithLevel(TAG, 20, new Object[]{"doCallbackToJs return for null callback, current page=", getPageName(),
                ", callbackId=", callbackId});
            return;
        }
        // The callback is posted so it always runs on the main thread, whatever thread delivers
        // the reply. The synchronous path in execute3 instead calls the callback on the caller's
        // thread.
        MainThreadHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    @Override
    public View getView() {
        // The result is null after onDestroy or while the activity has no window.
        if (activity == null) {
            return null;
        }
        if (activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView();
    }

    @Override
    public void finishPage() {
        // Nothing happens once onDestroy has cleared the activity.
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    @Override
    public String getPageId() {
        String page = getPageName();
        // A null or empty page name gives a null URL instead of a URL with the placeholder left in
        // it.
        if (TextUtils.isEmpty(page)) {
            return null;
        }

        return PAGE_URL_TEMPLATE.replace("{FlutterPageName}", page);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        // The activity serves as the context, so this is also null after onDestroy.
        return activity;
    }

    private String getPageName() {
        return pageName;
    }

    @Override
    public void execute3(FlutterAPIRequest request, ResponseCallback2 callback) {
        // Requests handled locally never reach the runtime component and never register a
        // callback, so the callback is not called for them.
        if (interceptRequest(request)) {
            return;
        }
        String url = getPageId();
        String serviceName = request.serviceName;
        String actionName = request.actionName;
        String argument = request.argJson;
        // The callback is registered before exec, so an asynchronous reply sent through
        // sendResponse with this id can find it.
        String callbackId = callbackRegistry.register(callback);
        boolean isAsyn = request.async;

        FlutterLogWriter.logWithLevel(TAG, 20, new Object[]{"execute, current page=", url, ", callbackId=", callbackId, ", request=",
            request.toString()});

        String responseJson = runtimeComponent.exec(url, serviceName, actionName, argument, callbackId,
            isAsyn, 5);
        // An empty return means there is no synchronous result, and any response has to arrive
        // through sendResponse.
        if (TextUtils.isEmpty(responseJson)) {
            return;
        }
        // A non-empty reply is parsed and handed over directly on the calling thread. The callback
        // stays registered in either case.
        final FlutterAPIResponse response = JsonUtils.parseObject(responseJson, FlutterAPIResponse.class);

        callback.onResponse(response);

    }

    /**
     * Handles navigation related APIs locally; returns true when the request was consumed.
     */
    private boolean interceptRequest(FlutterAPIRequest request) {
        String serviceName = request.serviceName;
        String actionName = request.actionName;
        String argJson = request.argJson;
        // For example, service "biz.navigation" with action "setTitle" gives the key
        // "biz.navigation.setTitle".
        String key = String.format("%s.%s", serviceName, actionName);

        // The request counts as consumed whenever argJson parses, even when the title is empty or
        // the activity is gone. Only malformed JSON returns false and sends it on to the runtime
        // component. The title is applied on the UI thread and skipped when there is no action
        // bar.
        if ("biz.navigation.setTitle".equals(key)) {
            try {
                JSONObject object = new JSONObject(argJson);
                final String title = object.optString("title");
                if (!TextUtils.isEmpty(title) && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null) {
                                return;
                            }
                            ActionBar actionBar = activity.getSupportActionBar();
                            if (actionBar != null) {
                                actionBar.setTitle(title);
                            }
                        }
                    });
                }
                return true;
            } catch (JSONException e) {
            }
            return false;
        } else if ("biz.navigation.close".equals(key)) {

            // Close tries the dialog first, then the bottom sheet, then the activity itself; the
            // first step that applies consumes the request. If none applies, the request goes to
            // the runtime component.
            if (DTFlutterDialogFragment.dismissIfShowing(activity)) {
                return true;
            }

            if (DTFlutterBottomSheetDialogFragment.dismissIfShowing(activity)) {
                return true;
            }

            if (activity instanceof DTFlutterActivity) {
                ((DTFlutterActivity) activity).closePage();
                return true;
            }
            return false;
        } else if ("biz.util.openLink".equals(key)) {
            try {
                JSONObject object = new JSONObject(argJson);
                // Only float mode and modal mode are handled here. A missing url, a plain link, a
                // float page whose fragment is null, or any exception all return false so the
                // runtime component handles the request.
                String pageUrl = object.optString("url");
                if (TextUtils.isEmpty(pageUrl)) {
                    return false;
                }
                Uri uri = Uri.parse(pageUrl);
                Map<String, Object> queryParams = FlutterUrlUtils.parseQuery(uri);
                String pageName = FlutterUrlUtils.getPageName(queryParams);
                Map<String, Object> quryMap = FlutterUrlUtils.filterParams(queryParams, true);
                boolean hasModuleId = FlutterUrlUtils.hasModuleId(quryMap);
                boolean forbidStatusBarRefresh = FlutterUrlUtils.isForbidStatusBarRefresh(quryMap);
                if (FlutterUrlUtils.isFloatMode(queryParams)) {
                    // float 浮层模式
                    long startTime = System.currentTimeMillis();
                    Fragment childFlutterFragment = FlutterInterface.getInterfaceImpl().getFlutterFragment(activity, pageUrl, forbidStatusBarRefresh);
                    if (childFlutterFragment != null) {
                        FlutterNavigator.showBottomSheet(activity, uri, childFlutterFragment);
                        FlutterStatistics.commitPageLoadSuccess(false, hasModuleId, pageName, System.currentTimeMillis() - startTime);
                        return true;
                    } else {
                        FlutterStatistics.commitPageLoadFailure(false, hasModuleId, pageName, "NAV_FLOAT_FLUTTER_PAGE_ERROR", "flutter float mode open error: biz.util.openLink");
                        FlutterLogger.log("biz.util.openLink:isFloatMode:childFlutterFragment is null");
                    }
                } else if (FlutterUrlUtils.isModalMode(queryParams)) {
                    // modal 弹窗模式
                    FlutterNavigator.showDialog(activity, uri);
                    return true;
                }
            } catch (Exception e) {

            }

        }
        return false;
    }

    @Override
    public String getArgument(String key) {
        // The URL is returned unchanged.
        return key;
    }

    /**
     * A lazily created singleton that uses double-checked locking. The volatile field makes sure
     * other threads see a fully constructed instance. Each execute call starts the runnable
     * through the thread artifact.
     */
    static class ApiThreadExecutor implements Executor {

        private static volatile ApiThreadExecutor instance;


        private ApiThreadExecutor() {

        }

        private static Executor getInstance() {
            if (instance == null) {
                synchronized (ApiThreadExecutor.class) {
                    if (instance == null) {
                        instance = new ApiThreadExecutor();
                    }
                }
            }
            return instance;
        }

        @Override
        public void execute(Runnable command) {
            ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD"))
                .start(TAG, command);
        }
    }
}
