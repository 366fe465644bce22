/*
 * Auth code for a mini app: a page of mini app "app-1" calls getAuthCode; MiniappAuthPlugin asks the
 * server's open-authorization service (through OAuthAccessor) for the auth info of the app named in the
 * page's parameters and, the user having authorized it before, answers the page with the server's code.
 * A server failure is answered with error 10003 carrying the server's code and message.
 * The server client is replaced in ServiceFactory by a small fake (the server is outside this program).
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.lightapp.runtime.miniapp.rpc.OpenAppAuthIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.OpenAppAuthModel;
import com.selrovel.idl.client.ServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import taurus.LoadCallback;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MiniappAuthPluginTest {

    private final List<String> answers = new ArrayList<>();
    private final List<String> asked = new ArrayList<>();
    private Object realClient;

    @Before
    public void setUp() throws Exception {
        realClient = clients().get(OpenAppAuthIService.class);
        clients().put(OpenAppAuthIService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenAppAuthIService.class}, (proxy, method, args) -> {
                    if ("getOpenAppUserAuthInfo4MiniApp".equals(method.getName())) {
                        asked.add((String) args[0]);
                        @SuppressWarnings("unchecked")
                        LoadCallback<OpenAppAuthModel> callback = (LoadCallback<OpenAppAuthModel>) args[1];
                        if ("app-1".equals(args[0])) {
                            OpenAppAuthModel model = new OpenAppAuthModel();
                            model.autoAuth = false;
                            model.hasAuthed = true;
                            model.authCode = "code-7f3";
                            callback.onLoadSuccess(model);
                        } else {
                            callback.onException("404", "no such app", null);
                        }
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(OpenAppAuthIService.class);
        if (realClient != null) {
            clients().put(OpenAppAuthIService.class, realClient);
        }
    }

    private H5Event getAuthCode(String appId) {
        Bundle params = new Bundle();
        params.putString("appId", appId);
        H5Page page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{H5Page.class},
                (proxy, method, args) -> "getParams".equals(method.getName()) ? params : null);
        H5Event event = new H5Event();
        event.setAction("getAuthCode");
        event.setTarget(page);
        return event;
    }

    private H5BridgeContext bridge() {
        return (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{H5BridgeContext.class},
                (proxy, method, args) -> {
                    if ("sendBridgeResult".equals(method.getName()) && args.length == 1) {
                        answers.add("result " + ((com.alibaba.fastjson.JSONObject) args[0]).getString("authCode"));
                        return true;
                    }
                    if ("sendError".equals(method.getName()) && args.length == 2 && args[0] instanceof Integer) {
                        answers.add("error " + args[0] + " " + args[1]);
                        return true;
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    @Test
    public void authorizedAppGetsTheServersCode() {
        MiniappAuthPlugin plugin = new MiniappAuthPlugin();
        plugin.handleEvent(getAuthCode("app-1"), bridge());
        assertEquals(List.of("app-1"), asked);
        assertEquals(List.of("result code-7f3"), answers);
    }

    @Test
    public void serverFailureIsAnsweredWithItsReason() {
        new MiniappAuthPlugin().handleEvent(getAuthCode("app-9"), bridge());
        assertEquals(List.of("error 10003 404, no such app"), answers);
    }
}
