/*
 * App navigation JS API: openApp looks the app up by appId on the gateway
 * (/openplatform/app/getAppDetailByAppId) and, for an SDF app, replaces the current page with the
 * app's mobile home URL from its data fields; the page hears success. closePage (which the
 * window API's exitApp becomes), found in ApiRegistry filled as WebActivator fills it, closes the
 * calling page.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OpenProgramApiTest {

    private <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, handler));
    }

    @Test
    public void sdfAppReplacesThePageWithItsMobileHome() {
        final EnvConfig env = fake(EnvConfig.class, (proxy, method, args) ->
                method.getReturnType() == String.class ? "https://gw.example.test" : null);
        ServiceLocator2.register(ConfigService.class, fake(ConfigService.class, (proxy, method, args) ->
                "getEnvConfig".equals(method.getName()) ? env : null));
        final List<String> requests = new ArrayList<>();
        // The gateway answers the app detail of an SDF app.
        ServiceLocator2.register(NetworkClient.class, fake(NetworkClient.class, (proxy, method, args) -> {
            if ("sendAsync".equals(method.getName())) {
                NetworkRequest request = (NetworkRequest) args[0];
                requests.add(request.getPath() + " " + request.getParams().get("appId"));
                Object detail = JSON.parseObject("{\"appType\":1,\"sdfDataDTOS\":["
                        + "{\"fieldName\":\"sdf_pc_home\",\"fieldValue\":\"https://app.example.test/pc\"},"
                        + "{\"fieldName\":\"sdf_h5_mobile_home\",\"fieldValue\":\"https://app.example.test/m\"}]}",
                        (Type) args[1]);
                ((ResultCallback<Object>) args[2]).onSuccess(detail);
            }
            return null;
        }));
        final List<String> pages = new ArrayList<>();
        ServiceLocator2.register(TaurusWebContainer.class, fake(TaurusWebContainer.class, (proxy, method, args) -> {
            if ("replacePage".equals(method.getName()) || "openPage".equals(method.getName())) {
                pages.add(method.getName() + " " + args[1]);
            }
            return null;
        }));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject("{\"appId\":\"9001\"}")).build();
        final List<String> answers = new ArrayList<>();

        new OpenProgramApi().process("openApp", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok");
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        });

        assertEquals("[/openplatform/app/getAppDetailByAppId 9001]", requests.toString());
        assertEquals("[replacePage https://app.example.test/m]", pages.toString());
        assertEquals("[ok]", answers.toString());
    }

    @Test
    public void failedAppDetailRequestAnswersThePageWithFailure() {
        final EnvConfig env = fake(EnvConfig.class, (proxy, method, args) ->
                method.getReturnType() == String.class ? "https://gw.example.test" : null);
        ServiceLocator2.register(ConfigService.class, fake(ConfigService.class, (proxy, method, args) ->
                "getEnvConfig".equals(method.getName()) ? env : null));
        // The gateway answers the app detail request with an error.
        ServiceLocator2.register(NetworkClient.class, fake(NetworkClient.class, (proxy, method, args) -> {
            if ("sendAsync".equals(method.getName())) {
                ((ResultCallback<Object>) args[2]).onError(new ErrorInfo("500", "server error"));
            }
            return null;
        }));
        ApiRequest2 request = new ApiRequest2.Builder()
                .setParams(JSONObject.parseObject("{\"appId\":\"9001\"}")).build();
        List<String> answers = new ArrayList<>();

        new OpenProgramApi().process("openApp", request, TestSupport.answers(answers));

        assertEquals("[fail 25]", answers.toString());
    }

    @Test
    public void closePageClosesTheCallingPage() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(ConfigService.class, fake(ConfigService.class, (proxy, method, args) ->
                "getStringForKey".equals(method.getName()) ? args[2] : null));
        List<JsApiHandler> earlier = ApiRegistry.services == null
                ? new ArrayList<JsApiHandler>() : new ArrayList<>(ApiRegistry.services);
        if (ApiRegistry.services != null) {
            ApiRegistry.services.clear();
        }
        try {
            // As WebActivator fills the registry: the built-in handlers, then the page and window ones.
            for (JsApiHandler service : new TaurusJsApiHandlers().getServices()) {
                ApiRegistry.addService(service);
            }
            for (JsApiHandler service : new ServiceRegistryImpl().getServices()) {
                ApiRegistry.addService(service);
            }
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            ApiRequest2 request = new ApiRequest2.Builder().setActivity(page).setParams(new JSONObject()).build();
            List<String> answers = new ArrayList<>();
            ApiRegistry.findService("closePage").process("closePage", request, TestSupport.answers(answers));
            assertTrue(page.isFinishing());
        } finally {
            ApiRegistry.services.clear();
            ApiRegistry.services.addAll(earlier);
        }
    }

    @Test
    public void replacePageOpensTheUrlClosesTheCallingPageAndAnswersIt() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        List<String> opened = new ArrayList<>();
        ServiceLocator.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterface() {
            @Override
            public void navToCommonWebView(Context context, Bundle bundle) {
                opened.add(bundle.getString("url"));
            }
        });
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class).get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject("{\"url\":\"https://app.example.test/next\"}")).build();
        List<String> answers = new ArrayList<>();

        new ReplacePageServiceImpl().process("replacePage", request, TestSupport.answers(answers));

        assertEquals("[https://app.example.test/next]", opened.toString());
        assertTrue(page.isFinishing());
        assertEquals("[{}]", answers.toString());
    }
}
