/*
 * Plugin helpers of the TheOne (Ariver) container. requestPluginModelWithoutCache asks the plugin
 * package RPC (MiniAppAriverPluginIService.getPluginPackage, the request TheOnePackageNetworkManager
 * sends: this app's package name as bundle id, the user's org ids as extended JSON, one query of
 * plugin id and version) past any cache, waits for the answer on the calling thread (30 s at most,
 * so never call it on the main thread) and gives the first plugin record of the answer, or null on
 * an error, a timeout or an empty answer.
 */
package com.alibaba.lightapp.runtime.ariver.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginIService;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadRequest;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadResult;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppQueryRequest;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.AppContextHolder;
import taurus.LoadCallback;

public class TheOnePluginUtil {
    private static final String TAG = "TheOnePluginUtil";
    private static final int RPC_TIME_OUT_SECONDS = 30;

    private TheOnePluginUtil() {
    }

    public static PluginModel requestPluginModelWithoutCache(String appId, String pluginId, String version) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pluginId)) {
            return null;
        }
        MiniAppAriverPluginIService service = ServiceFactory.get(MiniAppAriverPluginIService.class);
        if (service == null) {
            return null;
        }
        MiniAppAriverPluginPackageDownloadRequest request = new MiniAppAriverPluginPackageDownloadRequest();
        request.bundleId = AppContextHolder.getInstance().getContext().getPackageName();
        request.extendedJson = orgIdJson();
        MiniAppQueryRequest query = new MiniAppQueryRequest();
        query.miniAppId = pluginId;
        query.version = version;
        List<MiniAppQueryRequest> queries = new ArrayList<>();
        queries.add(query);
        request.miniAppQueryRequests = queries;

        final String[] plugin = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        service.getPluginPackage(request, new LoadCallback<MiniAppAriverPluginPackageDownloadResult>() {
            @Override
            public void onLoadSuccess(MiniAppAriverPluginPackageDownloadResult result) {
                if (result != null && result.plugins != null) {
                    for (String item : result.plugins) {
                        if (!TextUtils.isEmpty(item)) {
                            plugin[0] = item;
                            break;
                        }
                    }
                }
                latch.countDown();
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                MiniLogger.traceApp(TAG, "requestPluginModelWithoutCache fail " + pluginId + " " + code + " " + reason);
                latch.countDown();
            }
        });
        try {
            if (!latch.await(RPC_TIME_OUT_SECONDS, TimeUnit.SECONDS)) {
                MiniLogger.traceApp(TAG, "requestPluginModelWithoutCache timeout " + pluginId);
                return null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        if (plugin[0] == null) {
            return null;
        }
        try {
            return JSON.parseObject(plugin[0], PluginModel.class);
        } catch (Exception e) {
            MiniLogger.traceApp(TAG, "requestPluginModelWithoutCache parse fail " + pluginId);
            return null;
        }
    }

    private static String orgIdJson() {
        List<Long> orgIdList = ContactInterface.getInterfaceImpl().getCurrentUserOrgIdList();
        JSONArray orgList = new JSONArray();
        if (orgIdList != null) {
            for (Long id : orgIdList) {
                if (id != null) {
                    orgList.add(id);
                }
            }
        }
        JSONObject object = new JSONObject();
        object.put("orgIdList", orgList);
        return object.toJSONString();
    }
}
