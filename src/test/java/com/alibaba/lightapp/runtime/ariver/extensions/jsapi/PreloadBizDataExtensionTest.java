/*
 * Background-fetch data of a mini app (getBackgroundFetchData): what a business preload stored for the page's
 * app, version and type is answered at once with the app's start page and query; for a type the app preloads
 * but has not stored yet, the page is told "pending", or, when it waits, gets the data as soon as the preload
 * stores it (a preload that failed is answered with status 2); a type nothing preloads is refused (error 2).
 */
package com.alibaba.lightapp.runtime.ariver.extensions.jsapi;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.common.PreloadUtils;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.PreloadStoreImpl;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task.PreloadTaskFactory;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task.PreloadTaskFactoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PreloadBizDataExtensionTest {

    private final List<JSONObject> replies = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        @Override
        public void sendJSONResponse(JSONObject data) {
            replies.add(data);
        }

        @Override
        public void sendJSONResponse(JSONObject data, boolean keepCallback) {
            replies.add(data);
        }

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            replies.add(response.get());
        }
    };

    private static Page pageOf(String appId) {
        final Bundle startParams = new Bundle();
        startParams.putString("page", "pages/index");
        startParams.putString("query", "corp=c1&from=chat");
        final App app = (App) Proxy.newProxyInstance(App.class.getClassLoader(), new Class[]{App.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppId":
                            return appId;
                        case "getAppVersion":
                            return "1.2.0";
                        case "getStartParams":
                            return startParams;
                        default:
                            return null;
                    }
                });
        return (Page) Proxy.newProxyInstance(Page.class.getClassLoader(), new Class[]{Page.class},
                (proxy, method, args) -> "getApp".equals(method.getName()) ? app : null);
    }

    private static void store(String appId, String type, String data) {
        PreloadStoreImpl.getInstance().putEntity(PreloadUtils.INSTANCE.getDataStoreKey(type, appId, "1.2.0"),
                data.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void storedDataIsAnsweredAndAWaitingPageGetsItWhenStored() {
        PreloadBizDataExtension extension = new PreloadBizDataExtension();
        Page page = pageOf("app-preload-1");
        store("app-preload-1", "lwp", "{\"todo\":\"buy milk\"}");

        extension.getBackgroundFetchData(page, callback, "lwp", false);
        JSONObject reply = replies.get(0);
        assertEquals(0, reply.getIntValue("status"));
        assertEquals("{\"todo\":\"buy milk\"}", reply.getString("fetchedData"));
        assertEquals("pages/index", reply.getString("page"));
        assertEquals("c1", reply.getJSONObject("query").getString("corp"));

        PreloadTaskFactoryManager.getInstance().registerFactory("app-preload-1",
                new PreloadTaskFactory(Arrays.asList("lwp", "getBatchStorage")));
        extension.getBackgroundFetchData(page, callback, "getBatchStorage", false);
        assertEquals(1, replies.get(1).getIntValue("status"));

        extension.getBackgroundFetchData(page, callback, "getBatchStorage", true);
        assertEquals(2, replies.size());
        store("app-preload-1", "getBatchStorage", "{\"a\":\"x\",\"__failed__\":true}");
        assertEquals(3, replies.size());
        assertEquals(2, replies.get(2).getIntValue("status"));
        assertEquals("{\"a\":\"x\"}", replies.get(2).getString("fetchedData"));
    }

    @Test
    public void aTypeNothingPreloadsIsRefused() {
        new PreloadBizDataExtension().getBackgroundFetchData(pageOf("app-preload-2"), callback, "lwp", true);
        assertEquals(2, replies.get(0).getIntValue("error"));
    }
}
