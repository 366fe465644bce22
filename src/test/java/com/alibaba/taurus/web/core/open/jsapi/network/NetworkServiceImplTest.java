/*
 * Network JS API: startRequest, answered by the handler that the web module's built-in basket
 * (TaurusJsApiHandlers, which WebActivator adds to ApiRegistry) holds for it, sends the page's apiName and params to the configured host
 * through the app's network client and answers the page with the server's content, or with the
 * server's own error code and message when the content reports no success. A page listening to the
 * network status (startListenNetworkStatus) hears a lost network as type "none", as getNetworkType
 * names it.
 */
package com.alibaba.taurus.web.core.open.jsapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.ApiRequest2;
import taurus.AppContext2;
import taurus.JsApiCallback2;
import taurus.JsApiHandler;
import taurus.NetworkClient;
import taurus.ResultCallback;
import taurus.ServiceLocator;
import taurus.TaurusJsApiHandlers;
import taurus.TaurusWebContainer;
import taurus.TestSupport;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NetworkServiceImplTest {

    private final List<String> answers = new ArrayList<>();
    private final List<NetworkRequest> sent = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private void startRequest(final String serverBody) {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        final EnvConfig env = (EnvConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvConfig.class}, (proxy, method, args) -> "https://gov.example.test/");
        ServiceLocator.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) ->
                        "getEnvConfig".equals(method.getName()) ? env : args != null ? args[args.length - 1] : null));
        // Plays the server behind the app's network client.
        ServiceLocator.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsync".equals(method.getName())) {
                        sent.add((NetworkRequest) args[0]);
                        ((ResultCallback<Object>) args[2]).onSuccess(serverBody);
                    }
                    return null;
                }));
        ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication())
                .setData(JSONObject.parseObject("{\"apiName\":\"/rpc/work/list.json\",\"params\":{\"page\":2,\"ids\":[\"a\",\"b\"]}}"))
                .build();
        JsApiHandler handler = null;
        for (JsApiHandler service : new TaurusJsApiHandlers().getServices()) {
            if (handler == null && service.getApiNameList().contains("startRequest")) {
                handler = service;
            }
        }
        assertTrue(handler instanceof NetworkServiceImpl);
        assertTrue(handler.process("startRequest", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok " + result.getString("items"));
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode + " " + errorMessage);
            }
        }));
    }

    @Test
    public void answersWithTheServerContent() {
        startRequest("{\"content\":{\"success\":true,\"items\":\"x\"}}");
        assertEquals("[ok x]", answers.toString());
        NetworkRequest request = sent.get(0);
        assertEquals("https://gov.example.test/", request.getBaseUrl());
        assertEquals("/rpc/work/list.json", request.getPath());
        assertEquals("2", request.getParams().get("page"));
    }

    @Test
    public void aLostNetworkIsAnnouncedAsNoneLikeGetNetworkType() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        final List<String> events = new ArrayList<>();
        ServiceLocator.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("dispatchEvent2".equals(method.getName())) {
                        events.add(args[1] + " " + ((JSONObject) args[2]).toJSONString());
                    }
                    return null;
                }));
        ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication())
                .setData(JSONObject.parseObject("{\"pageName\":\"home\"}")).build();
        new NetworkServiceImpl().process("startListenNetworkStatus", request, TestSupport.answers(answers));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        assertEquals("[DINGGOV_ON_NETWORK_TYPE_CHANGED {\"errorCode\":\"0\",\"result\":"
                + "{\"result\":\"none\",\"isConnected\":false}}]", events.toString());
    }

    @Test
    public void passesOnTheServerError() {
        startRequest("{\"content\":{\"success\":false,\"responseCode\":\"E42\",\"responseMessage\":\"denied\"}}");
        assertEquals("[fail E42 denied]", answers.toString());
    }

    @Test
    public void withoutANetworkGetNetworkTypeAnswersNotConnected() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication()).build();

        new NetworkServiceImpl().process("getNetworkType", request, TestSupport.answers(answers));

        assertEquals("[{\"result\":\"none\",\"isConnected\":false}]", answers.toString());
    }
}
