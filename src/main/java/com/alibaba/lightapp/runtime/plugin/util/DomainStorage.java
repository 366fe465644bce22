/*
 * Exposes per-domain key-value storage to web pages as asynchronous plugin actions: get, get many,
 * set, remove, list, report usage and clear. Each action takes the host of the request's original
 * URL and passes it through handleItemHost, which can add a sub-domain prefix, to scope the data.
 * Reads and writes go to DomainStorageUtils, which runs them on a thread pool and answers through
 * a Callback. The listing, info and clear actions instead query ContactInterface directly on a
 * pool thread. Every action returns a deferred response, and results reach the page later through
 * success or fail with the request's callback id.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.Callback;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.CommonUtils2;

public class DomainStorage extends Plugin {
    public static final String TAG = DomainStorage.class.getSimpleName();

    /**
     * 以指定key获取本地存储的数据
     * @param req key name:string
     */
    @PluginAction(async = true)
    public ActionResponse getItem(final ActionRequest req) {
        // The scope is the host of the page's original URL, not of the current one, so redirects
        // inside a domain share one store.
        Uri uri = Uri.parse(getOriginalUrl(req.url));
        String item_key_host = uri.getHost();

        String host = handleItemHost(req, item_key_host);
        // A missing name gives "", which DomainStorageUtils rejects through onException with null
        // code and message.
        String key = req.args.optString("name");
        DomainStorageUtils.getItem(host, key, new Callback<String>() {
            @Override
            public void onSuccess(String value) {
                // A key that is absent is returned as an empty string, so the page cannot tell it
                // apart from a stored "".
                if (value == null) {
                    value = "";
                }

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("value", value);
                    success(jsonObj, req.callbackId);
                } catch (JSONException exception) {
                    fail(Plugin.buildErrorResult(3, StringUtils2.concat("getItem ", exception.getMessage())), req.callbackId);
                }
            }

            @Override
            public void onProgress(String s, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                // Errors from the storage layer are passed on as code 3, with their code and
                // message put into the text.
                fail(Plugin.buildErrorResult(3, StringUtils2.concat("errCode: ",s, " errMsg: ",s1)), req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * 以前key的list获取多个本地存储的数据
     * @param req keys names:list
     */
    @PluginAction(async = true)
    public ActionResponse getItems(final ActionRequest req) {

        Uri uri = Uri.parse(getOriginalUrl(req.url));
        final String item_key_host = uri.getHost();
        String host = handleItemHost(req, item_key_host);
        JSONArray array = req.args.optJSONArray("names");
        // An empty or missing names array is rejected at once with code 2 and a synchronous ERROR
        // response, and no callback is sent.
        if(array == null || array.length() < 1){
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid names"));
        }

        DomainStorageUtils.getItems(host, array, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject value = new JSONObject();
                try {
                    // The map of name to value built by DomainStorageUtils.getItems is wrapped
                    // under "storages". Names that could not be read are absent from it.
                    value.put("storages", jsonObject);
                    success(value, req.callbackId);
                } catch (JSONException exception) {
                    fail(Plugin.buildErrorResult(3, StringUtils2.concat("getItems ", exception.getMessage())), req.callbackId);
                }
            }

            @Override
            public void onProgress(JSONObject jsonObject, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                fail(Plugin.buildErrorResult(3, StringUtils2.concat("errCode: ",s, " errMsg: ",s1)), req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }


    /**
     * 保存本地数据
     * @param req key name:string，value value:string
     */
    @PluginAction(async = true)
    public ActionResponse setItem(final ActionRequest req) {
        String key = req.args.optString("name");
        String value = req.args.optString("value");

        Uri uri = Uri.parse(getOriginalUrl(req.url));
        String item_key_host = uri.getHost();
        String host = handleItemHost(req, item_key_host);
        // Empty keys and empty values are both rejected synchronously with code 2. Storing "" is
        // therefore not possible; removeItem is the way to clear a key.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid key or value"));
        }

        // Passing false for saveUnlimitedSize makes the storage layer apply both the per-key
        // length limit and the per-domain total limit.
        DomainStorageUtils.setItem(host, key, value, false, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                success(req.callbackId);
            }

            @Override
            public void onProgress(Void aVoid, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                fail(Plugin.buildErrorResult(3, StringUtils2.concat("errCode: ", s, " errMsg: ", s1)), req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * 清除指定key的缓存数据
     * @param req key name：string
     */
    @PluginAction(async = true)
    public ActionResponse removeItem(final ActionRequest req) {
        Uri uri = Uri.parse(getOriginalUrl(req.url));
        String item_key_host = uri.getHost();
        String host = handleItemHost(req, item_key_host);
        // Unlike setItem, an empty name is not checked here and is left to
        // DomainStorageUtils.removeItem to reject.
        String key = req.args.optString("name");
        DomainStorageUtils.removeItem(host, key, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                success(req.callbackId);
            }

            @Override
            public void onProgress(Void aVoid, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                fail(Plugin.buildErrorResult(3, StringUtils2.concat("errCode: ",s, " errMsg: ",s1)), req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * 列出本地存储的key
     * @param req NA
     */
    @PluginAction(async = true)
    public ActionResponse listItems(final ActionRequest req) {
        Uri uri = Uri.parse(getOriginalUrl(req.url));
        String item_key_host = uri.getHost();
        final String host = handleItemHost(req, item_key_host);

        // The recorded domain size is read on the calling thread before the pool task starts, so
        // it reflects the moment of the request.
        final int domainSize = PreferenceStore.getDomainSize(getContext().getApplicationContext(), host);

        Aether.getThreadPool().start(TAG, new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("setItemTotal", domainSize);

                    // Per-key lengths come from the store itself, so allTotal is summed from the
                    // data. setItemTotal is the running size recorded by setItem and removeItem,
                    // and the two can differ.
                    Map<String, Integer> map = ContactInterface.getInterfaceImpl().getDomainItemsLength(host);
                    int allTotal = 0;
                    if (map != null && map.size() > 0) {
                        JSONArray storage_array = new JSONArray();
                        Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, Integer> entry = it.next();
                            // Null entries and empty keys are skipped, so they add nothing to the
                            // array or to allTotal.
                            if (entry == null) continue;
                            String key = entry.getKey();
                            if (TextUtils.isEmpty(key)) continue;

                            JSONObject keyJson = new JSONObject();
                            // Sizes are unboxed through the helper, so the map may hold null
                            // Integer values.
                            int keySize = CommonUtils2.unboxInt(entry.getValue());
                            keyJson.put("k", key);
                            keyJson.put("s", keySize);

                            storage_array.put(keyJson);
                            // For example, map {a:10, b:25} gives storages [{k:a,s:10},{k:b,s:25}]
                            // and allTotal 35.
                            allTotal += keySize;
                        }
                        jsonObj.put("storages", storage_array);
                    }
                    // allTotal is always written, so it stays 0 when the map is null or empty, and
                    // "storages" is then absent.
                    jsonObj.put("allTotal", allTotal);
                    success(jsonObj, req.callbackId);
                } catch (JSONException exception) {
                    fail(Plugin.buildErrorResult(3, StringUtils2.concat("listItems ", exception.getMessage())), req.callbackId);
                }
            }
        });

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse getStorageInfo(final ActionRequest req) {
        Uri uri = Uri.parse(getOriginalUrl(req.url));
        String item_key_host = uri.getHost();
        final String host = handleItemHost(req, item_key_host);

        Aether.getThreadPool().start(TAG, new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                try {
                    Map<String, Integer> map = ContactInterface.getInterfaceImpl().getDomainItemsLength(host);
                    // "keys" is set to an empty array first, so the field is always present even
                    // when the domain holds nothing.
                    jsonObj.put("keys", new JSONArray());
                    int allTotal = 0;
                    if (map != null && map.size() > 0) {
                        JSONArray storage_array = new JSONArray();
                        Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, Integer> entry = it.next();
                            if (entry == null) continue;
                            String key = entry.getKey();
                            if (TextUtils.isEmpty(key)) continue;

                            int keySize = CommonUtils2.unboxInt(entry.getValue());
                            storage_array.put(key);
                            allTotal += keySize;
                        }
                        jsonObj.put("keys", storage_array);
                    }
                    jsonObj.put("currentSize", allTotal);
                    // The reported limit is the fixed constant, 350000 × 50 = 17,500,000.
                    jsonObj.put("limitSize", DomainStorageUtils.ONE_DOMAIN_MAX_SIZE);
                    success(jsonObj, req.callbackId);
                } catch (JSONException exception) {
                    fail(Plugin.buildErrorResult(3, StringUtils2.concat("getStorageInfo ", exception.getMessage())), req.callbackId);
                }
            }
        });

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse clearItems(final ActionRequest req) {
        Uri uri = Uri.parse(this.getOriginalUrl(req.url));
        String item_key_host = uri.getHost();
        final String host = handleItemHost(req, item_key_host);
        // This task runs on a named pool from ActivityUtils rather than the shared pool, and it
        // has no error path: success is always sent once the clear call returns.
        ActivityUtils.getThreadPool(TAG).start("DomainStorage", new Runnable() {
            public void run() {
                int result = ContactInterface.getInterfaceImpl().clearDomainItems(host);
                RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat("DomainStorage clearItems count", String.valueOf(result)));
                // The recorded domain size is reset to 0 to match the now-empty store, so later
                // setItem size checks start fresh.
                PreferenceStore.setDomainSize(DomainStorage.this.getContext().getApplicationContext(), host, 0);
                DomainStorage.this.success(req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Scopes storage more finely when the gray-release switch is on. A non-empty __appxDomain
     * other than "app" is put in front of the host with a dot; for example, "sub" with host
     * "m.test" gives "sub.m.test". If the switch is off, the request is null, or the value is
     * missing, empty or "app", the host is returned unchanged.
     */
    private String handleItemHost(ActionRequest request, String host) {
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5121x_plugin_jsapi_security_android") && request != null) {
            String appxDomain = request.args.optString("__appxDomain", null);
            if (!TextUtils.isEmpty(appxDomain) && !"app".equals(appxDomain)) {
                host = appxDomain + "." + host;
            }
        }

        return host;
    }
}
