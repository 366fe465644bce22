/*
 * Host open APIs: a page's openApiInvoker call goes through the open API JS bridge, which
 * finds the open API module that offers the named API among those the registers of the
 * "openapi_manager" config supply (here the IM register's ImOpenApi), checks the calling bundle's
 * authorisation, and answers with the module's result: dingtalk.im.getConversationByCid for a group
 * gives the group's title read from the server. An API the bundle is not authorised for is refused
 * with code 7 and never reaches the server. An authorised API that a JS API handler of the web
 * container serves runs in the calling page, which the handler finds as the request's activity.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;
import com.alibaba.android.taurus.extension.open.auth.model.PluginKeyModel;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.im.openapi.model.ConversationInfoObject;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.group.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OpenApiJsBridgeTest {

    private static final String BUNDLE = "bundle_1";
    private static final String GET_CONVERSATION = "dingtalk.im.getConversationByCid";

    /** Stands in for the gateway: answers the group read with a group named "Project". */
    static class FakeGateway implements NetworkClient {
        final List<String> paths = new ArrayList<>();

        @Override
        public <T> ApiResponse2<T> send(NetworkRequest request, Type type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback) {
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> Cancelable sendAsyncCallback(NetworkRequest request, Type type, ResponseCallback4<T> callback) {
            paths.add(request.getPath());
            GroupInfo group = new GroupInfo();
            group.name = "Project";
            callback.onSuccess((T) group);
            return null;
        }

        @Override
        public void cancelRequest(String tag) {
        }

        @Override
        public void addInterceptor(RequestExecutor executor) {
        }

        @Override
        public void removeInterceptor(RequestExecutor executor) {
        }
    }

    static class Answer implements JsApiCallback2 {
        JSONObject result;
        String errorCode;

        @Override
        public void onSuccess(JSONObject result) {
            this.result = result;
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            this.errorCode = errorCode;
        }
    }

    private static PluginDefinition plugin(String name, ServiceFactory2<?> factory) {
        return new PluginDefinition(factory, name, PluginCacheType.NO_CACHE, new String[0], false, null);
    }

    private static Answer call(OpenApiJsBridge bridge, String apiName) {
        JSONObject data = new JSONObject();
        data.put("apiName", apiName);
        JSONObject params = new JSONObject();
        params.put("cid", "group_cid_1");
        data.put("params", params);
        ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication())
                .setData(data).setUrl("https://pages.example.org/index.html").build();
        Answer answer = new Answer();
        assertTrue(bridge.process("openApiInvoker", request, answer));
        return answer;
    }

    @Test
    public void authorisedBundleGetsTheGroupConversationFromTheImModule() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        FakeGateway gateway = new FakeGateway();
        ServiceLocator2.registerService(NetworkClient.class, gateway);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        HashMap<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("im_openapi_register", plugin("im_openapi_register", ImOpenApiPlugin::new));
        plugins.put("taurus_open_api_js_bridge", plugin("taurus_open_api_js_bridge", OpenApiJsBridge::new));
        new PluginManager2(new HashMap<>(), plugins);
        Field manager = OpenApiManager.class.getDeclaredField("INSTANCE");
        manager.setAccessible(true);
        manager.set(null, null);
        OpenApiJsBridge bridge = OpenApiManager.getInstance().findBridge(OpenApiJsBridge.class);

        PluginKeyModel key = new PluginKeyModel();
        key.id = BUNDLE;
        key.hosts = Collections.singletonList("pages.example.org");
        PluginKeyManager.getInstance().updatePluginKeys(Collections.singletonList(key));
        ApiAuthInfo allowed = new ApiAuthInfo();
        allowed.name = GET_CONVERSATION;
        allowed.validateResult = true;
        ApiAuthInfo refused = new ApiAuthInfo();
        refused.name = "dingtalk.im.getMessageByMid";
        refused.validateResult = false;
        List<ApiAuthInfo> infos = new ArrayList<>();
        infos.add(allowed);
        infos.add(refused);
        OpenApiAuthManager.getInstance().setUserAuthInfos(BUNDLE, infos);

        Answer answer = call(bridge, GET_CONVERSATION);
        ConversationInfoObject conversation = (ConversationInfoObject) answer.result.get("result");
        assertEquals("group_cid_1", conversation.getConversationId());
        assertEquals("Project", conversation.getTitle());
        assertEquals(2, conversation.getType());
        assertEquals(Collections.singletonList("/im/group/read.json"), gateway.paths);

        Answer denied = call(bridge, "dingtalk.im.getMessageByMid");
        assertEquals("7", denied.errorCode);
        assertNull(denied.result);
        assertEquals(1, gateway.paths.size());

        // a JS API of the web container, authorised for the bundle, answers with its page's activity
        final android.app.Activity page = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ApiRegistry.addService(new JsApiHandler() {
            @Override
            public List<String> getApiNameList() {
                return Collections.singletonList("test.pageName");
            }

            @Override
            public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
                JSONObject result = new JSONObject();
                result.put("page", request.getActivity() == null ? null : request.getActivity().getClass().getName());
                callback.onSuccess(result);
                return true;
            }
        });
        ApiAuthInfo handlerApi = new ApiAuthInfo();
        handlerApi.name = "test.pageName";
        handlerApi.validateResult = true;
        infos.add(handlerApi);
        OpenApiAuthManager.getInstance().setUserAuthInfos(BUNDLE, infos);
        JSONObject data = new JSONObject();
        data.put("apiName", "test.pageName");
        data.put("params", new JSONObject());
        Answer fromPage = new Answer();
        assertTrue(bridge.process("openApiInvoker", new ApiRequest2.Builder().setActivity(page).setData(data)
                .setUrl("https://pages.example.org/index.html").build(), fromPage));
        assertEquals(android.app.Activity.class.getName(), fromPage.result.getString("page"));
    }
}
