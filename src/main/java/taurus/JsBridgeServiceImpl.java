/*
 * Routes JavaScript bridge calls to plugin modules supplied by an extension container. When no
 * plugin module answers an api call, it falls back to the host's own JsApiService handlers. The
 * plugin list is fetched through KeyValueStore2 and cached in a field, and each plugin's bundle is
 * attached from BundleManager on the call that loads the list. invokeApi and subscribe match
 * plugins by bundle id, fill in the request's bundle id when it was empty, and wrap the caller's
 * callback so each result is first recorded with MonitorManager. Activity results, start-activity
 * listeners and destroy are passed along over the same cached list.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsModule;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.extension.js.JsResponse;
import com.alibaba.android.dingtalk.extension.js.JsResult;
import com.alibaba.android.dingtalk.extension.js.JsSubject;
import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJSBridgeContainer;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@RegisterPlugin("exclusive_jsBridgeService_impl")
public class JsBridgeServiceImpl extends ExtensionJsBridgeService {

    /**
     * Stays null until a container is found. While KeyValueStore2 or the container is missing, the
     * list stays null and every later call tries to load it again.
     */
    private List<? extends JsServicePlugin> plugins = null;

    // 宿主自己的 JS API：没有 bundle 提供所调的 api 时由它们处理
    private final List<JsApiService> jsApiServices = TaurusJsApiHandlers.getJsApiServices();

    // 插件加载后缓存
    private List<? extends JsServicePlugin> loadPlugins() {
        // Once the list is cached it is returned as it is, so the bundle attachment below runs
        // only on the call that loads the list.
        if (plugins != null) {
            return plugins;
        }
        if (KeyValueStore2.getInstance() != null) {
            synchronized (this) {
                ExtensionJSBridgeContainer container = KeyValueStore2.getInstance().getService(ExtensionJSBridgeContainer.class);

                if (container != null) {
                    this.plugins = container.getPlugins();
                }
            }
        }
        if (plugins != null) {
            for (JsServicePlugin plugin : plugins) {
                if (plugin != null) {
                    // Each non-null plugin is given the bundle that BundleManager finds for its
                    // class; null entries are skipped here, as they are in the routing loops.
                    plugin.setBundle(BundleManager.getInstance().findBundleByExtension(plugin.getClass()));
                }
            }
        }

        return plugins;
    }

    /**
     * Joins every plugin's subject names in list order and keeps duplicates across plugins. With
     * no plugins loaded it returns an empty immutable list.
     */
    @Override
    public List<String> getSupportSubjectList() {
        List<? extends JsServicePlugin> plugins = loadPlugins();
        if (plugins == null) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<String>();
        for (JsServicePlugin plugin : plugins) {
            list.addAll(plugin.getSupportSubjectList());
        }
        return list;
    }

    /**
     * Host JsApiService names come first, then plugin api names. The host names are returned even
     * when no plugins load, and duplicates are not removed.
     */
    @Override
    public List<String> getSupportApiList() {
        List<? extends JsServicePlugin> plugins = loadPlugins();
        List<String> list = new ArrayList<String>();
        for (JsApiService service : jsApiServices) {
            list.addAll(service.getApiNameList());
        }
        if (plugins == null) {
            return list;
        }
        for (JsServicePlugin plugin : plugins) {
            list.addAll(plugin.getSupportApiList());
        }
        return list;
    }

    /**
     * Returns true once a plugin module or a host service has taken the call, whose result then
     * arrives through the callback. Returns false only after this method has reported the failure
     * itself.
     */
    @Override
    public boolean invokeApi(final JsRequest request, final JsCallback callback) {
        String bundleId = request.getBundleId();

        String api = request.getApi();
        // When no api is named, a registered compat handler derives the name from the request.
        // Otherwise the empty value is passed on unchanged to the lookups below.
        if (TextUtils.isEmpty(api)) {
            JsCompatHandler compatHandler = CompatExtensionContainer.getInstance().getJsCompatHandler();
            if (compatHandler != null) {
                api = compatHandler.handleRequest(request);
            }
        }
        DdLogUtils.logDebug("[JsBridgeService][invokeApi]bundleId=" + bundleId + ",api=" + api);

        JsModule module = null;
        List<? extends JsServicePlugin> plugins = loadPlugins();
        if (plugins != null && plugins.size() > 0) {
            Iterator<? extends JsServicePlugin> iterator = plugins.iterator();
            while (iterator.hasNext()) {
                JsServicePlugin plugin = iterator.next();
                if (plugin == null) {
                    continue;
                }

                // Plugins without a bundle id are logged and skipped, so they can never serve an
                // api even if they define the module.
                if (TextUtils.isEmpty(plugin.getBundleId())) {
                    DdLogUtils.logDebug("[JsBridgeService][invokeApi]api found invalid bundleId plugin@"
                            + plugin.getClass().getCanonicalName());
                    continue;
                }

                //  兼容SDK 同bunidId 兼容异bundleId处理流程
                if (TextUtils.isEmpty(bundleId)) {
                    // For a request without a bundle id, the first plugin in list order that has a
                    // module for the api wins. Its bundle id is written back into the request, so
                    // monitoring and the module see the resolved id.
                    module = plugin.getJsModule(api);
                    if (module != null) {
                        request.setBundleId(plugin.getBundleId());
                        break;
                    }
                } else if (TextUtils.equals(bundleId, plugin.getBundleId())) {
                    // For a request with a bundle id, only plugins with exactly that id are asked.
                    // A later plugin with the same id is tried if an earlier one lacks the module.
                    module = plugin.getJsModule(api);
                    if (module != null) {
                        break;
                    }
                }
            }
        }

        // The anonymous callback needs a final copy of api, because api may have been reassigned
        // by the compat handler above.
        final String apiName = api;
        // Reads the request's bundle id when the result arrives, so it sees any id filled in
        // during matching. It records the outcome with the subscription flag false, then forwards
        // it, and a null caller callback is allowed.
        JsCallback callbackWrapper = new JsCallback() {
            @Override
            public void onResult(boolean b, JsResult jsResult) {
                MonitorManager.getInstance().recordApiAccess(request.getBundleId(), apiName, b, false);
                if (callback != null) {
                    callback.onResult(b, jsResult);
                }
            }
        };
        JsResponse response = new JsResponse(callbackWrapper);
        // Fallback order is plugin module first, then host JsApiService, then failure. On failure
        // a miss is recorded directly and code 1 is sent through the response.
        if (module != null) {
            module.invoke(request, response);
            return true;
        } else if (invokeJsApiService(api, request, callbackWrapper)) {
            return true;
        } else {
            MonitorManager.getInstance().recordApiAccess(request.getBundleId(), api, false, false);
            response.notifyFailed(1, "Api not support, please confirm whether both 'bundle_id' and 'api' is same as the definition in sdk.");
            return false;
        }
    }

    /**
     * The first host service whose name list contains the api handles it, and that service's
     * process result is returned as is. A false from it does not try later services, and false is
     * also returned when no service lists the api.
     */
    private boolean invokeJsApiService(String api, JsRequest request, JsCallback callback) {
        for (JsApiService service : jsApiServices) {
            if (service.getApiNameList().contains(api)) {
                return service.process(api, request, callback);
            }
        }
        return false;
    }

    @Override
    public void setOnStartActivityListener(JsServicePlugin.OnStartActivityListener listener) {
        // The listener goes to every non-null plugin that has a bundle id; plugins skipped here
        // never receive one.
        List<? extends JsServicePlugin> plugins = loadPlugins();
        if (plugins != null && plugins.size() > 0) {
            Iterator<? extends JsServicePlugin> iterator = plugins.iterator();
            while (iterator.hasNext()) {
                JsServicePlugin plugin = iterator.next();
                if (plugin == null) {
                    continue;
                }
                if (TextUtils.isEmpty(plugin.getBundleId())) {
                    DdLogUtils.logDebug("[JsBridgeService][invokeApi]api found invalid bundleId plugin@"
                            + plugin.getClass().getCanonicalName());
                    continue;
                }
                plugin.setOnStartActivityListener(listener);
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        DdLogUtils.logDebug("[JsBridgeService][onActivityResult]requestCode=" + requestCode + ",resultCode=" + resultCode);
        JsModule module = null;
        List<? extends JsServicePlugin> plugins = loadPlugins();
        if (plugins != null && plugins.size() > 0) {
            Iterator<? extends JsServicePlugin> iterator = plugins.iterator();
            while (iterator.hasNext()) {
                JsServicePlugin plugin = iterator.next();
                if (plugin == null) {
                    continue;
                }
                if (TextUtils.isEmpty(plugin.getBundleId())) {
                    DdLogUtils.logDebug("[JsBridgeService][invokeApi]api found invalid bundleId plugin@"
                            + plugin.getClass().getCanonicalName());
                    continue;
                }
                // The first eligible plugin whose module claims the request code gets the result,
                // along with the response that module kept for that code. Later plugins are not
                // asked.
                module = plugin.getJsModuleForActivityResult(requestCode);
                if (module != null) {
                    break;
                }
            }
        }
        if (module != null) {
            module.onActivityResult(requestCode, resultCode, data, module.getActivityResultResponse(requestCode));
            return true;
        }
        return false;
    }

    /**
     * Uses the same matching as invokeApi but for subjects. An empty bundle id takes the first
     * plugin that has the subject and writes that plugin's id into the request; otherwise only
     * plugins with an equal id are asked.
     */
    private JsSubject findSubject(final JsRequest request) {
        String bundleId = request.getBundleId();
        String subjectId = request.getSubjectId();

        JsSubject jsSubject = null;
        List<? extends JsServicePlugin> plugins = loadPlugins();
        if (plugins != null && plugins.size() > 0) {
            Iterator<? extends JsServicePlugin> iterator = plugins.iterator();
            while (iterator.hasNext()) {
                JsServicePlugin plugin = iterator.next();

                if (plugin == null) {
                    continue;
                }
                if (TextUtils.isEmpty(plugin.getBundleId())) {
                    DdLogUtils.logDebug("[JsBridgeService][invokeApi]api found invalid bundleId plugin@"
                            + plugin.getClass().getCanonicalName());
                    continue;
                }
                //  兼容SDK 同bunidId 兼容异bundleId处理流程
                if (TextUtils.isEmpty(bundleId)) {
                    jsSubject = plugin.getJsSubject(subjectId);
                    if (null != jsSubject) {
                        request.setBundleId(plugin.getBundleId());
                        return jsSubject;
                    }
                } else if (TextUtils.equals(bundleId, plugin.getBundleId())) {
                    jsSubject = plugin.getJsSubject(subjectId);
                    if (null != jsSubject) {
                        return jsSubject;
                    }
                }

            }
        }
        // Always null here, because any match returned early.
        return jsSubject;
    }

    @Override
    public boolean subscribe(final JsRequest request, final JsCallback callback) {
        DdLogUtils.logDebug("[JsBridgeService][subscribe]appId=" + request.getBundleId() + ",subject=" + request.getSubjectId());

        // findSubject may fill in the request's bundle id, so the monitor calls below see the
        // resolved id, while the log line above saw the original.
        final JsSubject subject = findSubject(request);

        if (subject != null) {
            JsCallback callbackWrapper = new JsCallback() {
                @Override
                public void onResult(boolean b, JsResult jsResult) {
                    // Recorded under the subject's own id with the last argument true, whereas api
                    // calls pass false.
                    MonitorManager.getInstance().recordApiAccess(request.getBundleId(), subject.getSubjectId(), b, true);
                    if (callback != null) {
                        callback.onResult(b, jsResult);
                    }
                }
            };
            JsResponse response = new JsResponse(callbackWrapper);
            subject.subscribe(request, response);
            return true;
        }

        // A subscription that finds no subject is still recorded, as a failure under the requested
        // subject id.
        MonitorManager.getInstance().recordApiAccess(request.getBundleId(), request.getSubjectId(), false, true);
        return false;
    }

    @Override
    public boolean unsubscribe(JsRequest request) {
        DdLogUtils.logDebug("[JsBridgeService][unsubscribe]bundleId=" + request.getBundleId() + ",subject=" + request.getSubjectId());

        // Uses the same lookup as subscribe, so the request must carry matching bundle and subject
        // ids to reach the subscribed subject. Unsubscribing is not recorded with MonitorManager.
        JsSubject subject = findSubject(request);
        if (subject != null) {
            subject.release(request);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        DdLogUtils.logDebug("[JsBridgeService][onDestroy]");
        // Unlike the routing methods, this also reaches plugins with an empty bundle id and skips
        // only null entries. If nothing was cached yet, calling loadPlugins here can load the
        // plugins just to destroy them.
        List<? extends JsServicePlugin> plugins = loadPlugins();
        if (plugins != null && plugins.size() > 0) {
            Iterator<? extends JsServicePlugin> iterator = plugins.iterator();
            while (iterator.hasNext()) {
                JsServicePlugin plugin = iterator.next();
                if (plugin == null) {
                    continue;
                }
                plugin.onDestroy();
            }
        }
    }
}
