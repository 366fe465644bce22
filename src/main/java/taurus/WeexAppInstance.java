/*
 * Weex-backed app instance that owns one app worker and a map of page renderers keyed by generated
 * page ids. initWorker starts the worker and loadBundle runs the bundle in it. Pages are created,
 * shown and destroyed through createPage, setPageVisible and destroyPage. Bridge calls for an
 * empty, "undefined" or "AppWorker" target go to the worker bridge, and others go to the page with
 * that id. Posted messages are split the same way, but those meant for the worker are dropped.
 * destroy tears everything down and unregisters the instance.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.windmill.rt.app.AbstractAppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.weex.app.DummySDKInstance;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WeexAppInstance extends AbstractAppInstance {

    private static final String TAG = "WXAppInstance";
    private DummySDKInstance sdkInstance;
    private JsBridgeHandler workerBridge;
    /**
     * Starts at 0, so the first page id is wx_page_0 and the next wx_page_1; atomic increments
     * keep ids unique across threads.
     */
    private AtomicInteger pageIdCounter = new AtomicInteger(0);
    /**
     * Null until initWorker runs; while it is null, loadBundle reports NO_WORKER_EXISTED.
     */
    private EventPageListener worker = null;
    /**
     * Created on the first createPage call, so every reader checks for null first.
     */
    private Map<String, PageRenderer> pages = null;
    private boolean visible = true;

    /**
     * Stays null unless the host was still alive at construction; every stage record checks both
     * the reference and its referent.
     */
    private WeakReference<WmlPerfMetrics> hostRef;

    private WeexAppInstance(Context context) {
        this(context, null);
    }

    public static WeexAppInstance create(Context context) {
        return new WeexAppInstance(context);
    }

    public static WeexAppInstance createWithHost(Context context, WeakReference<WmlPerfMetrics> host) {
        return new WeexAppInstance(context, host);
    }

    /**
     * Passes the "wml_wx_" prefix to the superclass. It also binds the worker bridge under
     * "AppWorker", the same name that callMethod and postMessage treat as the worker target.
     */
    private WeexAppInstance(Context context, WeakReference<WmlPerfMetrics> host) {
        super(context, "wml_wx_");
        sdkInstance = new DummySDKInstance(context);
        sdkInstance.setIds(getId(), "AppWorker");

        if (null != host && null != host.get()) {
            hostRef = host;
        }
        workerBridge = new AppBridgeDispatcher(this, "AppWorker");
    }

    @Override
    public PageHostWithCallback getSdkInstance() {
        return getDummyInstance();
    }

    /**
     * Only "ready" triggers further work; any other method name is just logged.
     */
    public void onWorkerMessage(WorkerMessage message) {
        if (null != message) {
            switch (message.methodName) {
                case "ready":
                    loadAvailableModules();
                    Log.e(TAG, "AppWorker ready");
                    break;
                default:
                    Log.e(TAG, "Unhandled worker notification: " + message.methodName);
            }
        }
    }

    /**
     * Records workerLoaded before the app context starts. After that, only a successful reasoned
     * result records a stage, named by its reason; failures and the plain onResult record nothing.
     */
    @Override
    public void initWorker(String path) {
        worker = new EventPageListener();
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "Android");
        if (null != hostRef && null != hostRef.get()) {
            hostRef.get().recordStage("workerLoaded");
        }
        worker.sendEvent(instanceId, path, params, new WMLBridgeManager.ResultCallback() {
            @Override
            public void onResult(boolean success) {

            }

            @Override
            public void onResultWithReason(boolean success, String reason) {
                if (success) {
                    if (null != hostRef && null != hostRef.get()) {
                        hostRef.get().recordStage(reason);
                    }
                }
            }
        });
    }

    /**
     * The bundle URL goes to the dummy instance before the script runs, even when no worker
     * exists. Both result callbacks report success, or failure as error -1, and only the reasoned
     * one records a stage.
     */
    @Override
    public void loadBundle(String path, String bundleUrl, ResultCallback callback) {
        getDummyInstance().setBundleUrl(bundleUrl);

        if (null != worker) {
            worker.sendEventKeepAlive(instanceId, path, null, new WMLBridgeManager.ResultCallback()  {
                @Override
                public void onResult(boolean success) {
                    if (callback != null) {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onError("-1", "FAILED_TO_EXEC_WORKER_JS");
                        }
                    }


                }

                @Override
                public void onResultWithReason(boolean success, String reason) {
                    if (null != hostRef && null != hostRef.get()) {
                        hostRef.get().recordStage(reason);
                    }

                    if (callback != null) {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onError("-1", "FAILED_TO_EXEC_WORKER_JS");
                        }
                    }
                }
            });
        } else if (callback != null) {
            callback.onError("-2", "NO_WORKER_EXISTED");
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String createPage(Context context, WMLPageObject param, PageRenderer.ViewEventCallback callback) {
        if (null == pages) {
            pages = new HashMap<>();
        }
        final String pageId = "wx_page_" + String.valueOf(pageIdCounter.getAndIncrement());

        WindmillPageRenderer renderer = new WindmillPageRenderer(getId(), pageId);
        renderer.setPageReporter(launcher);
        pages.put(pageId, renderer);
        notifyBeforePageCreate(pageId, param);
        String path = UrlRewriter.getInstance().rewriteUrl(param.url, Collections.emptyMap());
        if (!TextUtils.isEmpty(path)) {
            param.url = path;
        }
        renderer.render(context, param, callback);
        WXLogUtils.e("create new page in instance " + instanceId + " with page id " + pageId);
        return pageId;
    }

    private void notifyBeforePageCreate(String pageId, WMLPageObject param) {
        EventBuilder event = EventBuilder.create();
        event.setType("beforePageCreate");
        event.putData("pageName", param.path);
        event.putData("clientId", pageId);
        fireEvent(pageId, event);
    }

    @Override
    public void destroyPage(String pageId) {
        if (null != pages && null != pageId) {
            // Removing the renderer before destroying it means later lookups for this id find
            // nothing; unknown or null ids are ignored.
            PageRenderer renderer = pages.remove(pageId);
            if (null != renderer) {
                renderer.destroy();
            }
        }
    }

    @Override
    public void setPageVisible(String pageId, boolean visible) {
        if (null != pages && null != pageId) {
            PageRenderer renderer = pages.get(pageId);
            if (null != renderer) {
                renderer.setVisible(visible);
            }
        }
    }

    @Override
    public Map<String, PageRenderer> getPages() {
        return pages;
    }

    /**
     * Tears down the worker first, then every page, then the worker bridge. The instance is then
     * removed from AppInstanceManager, so bridge calls for its id return null. The app context is
     * destroyed last.
     */
    @Override
    public void destroy() {
        if (null != worker) {
            worker.onPageDestroy(instanceId);
        }

        if (null != pages) {
            for (PageRenderer renderer : pages.values()) {
                renderer.destroy();
            }
            pages.clear();
        }
        if (null != workerBridge) {
            workerBridge.release();
        }

        AppInstanceManager.getInstance().removeInstance(this);
        WMLBridgeManager.getInstance().destroyAppContext(instanceId);

    }

    @Override
    public AppInstance.LifecycleCallback getLifecycleListener() {
        // Installs a PermissionResultReceiver in lifecycleDispatcher on the first call, before
        // deferring to the superclass.
        if (null == lifecycleDispatcher) {
            lifecycleDispatcher = new PermissionResultReceiver();
        }
        return super.getLifecycleListener();
    }

    /**
     * After the inherited handling, rebroadcasts permission results as a local
     * "actionRequestPermissionsResult" intent carrying requestCode, permissions and grantResults
     * extras.
     */
    class PermissionResultReceiver extends AbstractAppInstance.LifecycleDispatcher {
        private PermissionResultReceiver() {
            super();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Intent intent = new Intent("actionRequestPermissionsResult");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("permissions", permissions);
            intent.putExtra("grantResults", grantResults);
            LocalBroadcastManager.getInstance(WeexAppInstance.this.context).sendBroadcast(intent);
        }
    }

    @Override
    public Object callMethod(String target, String method, String argsJson) {
        // An empty, "undefined" or "AppWorker" target means the worker; any other target is a page
        // id, and an unknown page gives null.
        if (TextUtils.isEmpty(target) || "undefined".equals(target)
                || "AppWorker".equals(target)) {
            return invoke(method, argsJson);
        } else {
            PageRenderer renderer =  getPage(target);
            if (null != renderer) {
                return renderer.invoke(method, argsJson);
            }
        }
        return null;
    }

    public DummySDKInstance getDummyInstance() {
        return sdkInstance;
    }

    @Override
    public void postMessage(String data) {
        if (null != data) {
            // Only the target field is read here; a page receives the original raw string, and an
            // empty or missing target counts as the worker.
            JSONObject msg = JSONObject.parseObject(data);
            String target = msg.getString("target");
            if (!TextUtils.isEmpty(target) && !"AppWorker".equals(target)) {
                PageRenderer renderer = getPage(target);
                if (null != renderer) {
                    renderer.dispatchMessage(data);
                } else {

                    Log.e(TAG, "renderer not existed: " + target);
                }
            } else {
                onDefaultMessage(data);
            }
        }
    }

    // Messages addressed to the app worker itself are ignored.
    private void onDefaultMessage(Object data) {
    }

    /**
     * Worker-bound calls from callMethod end here, in the bridge that getHost also returns.
     */
    @Override
    public Object invoke(String method, String args) {
        return workerBridge.invoke(method, args);
    }

    @Override
    public JsBridgeHandler getHost() {
        return this.workerBridge;
    }
}
