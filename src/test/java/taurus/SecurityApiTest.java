/*
 * Security JS API: setLocalScreenShotPolicy "1" blocks screenshots of the page's window when
 * the tenant allows pages to set the policy, and is refused with "3" when it does not. enableVpn called
 * from a Flutter page (the taurus_api_birdge channel) with no VPN bundle answers "23" with its message;
 * offline it answers "25" once and starts no VPN. A channel call without args is answered with "-1".
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.openapi.vpn.extensionpoint.EpVpn;
import com.alibaba.android.dingtalk.openapi.vpn.model.VpnState;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SecurityApiTest {

    private final List<String> answers = new ArrayList<>();
    private final List<Integer> modes = new ArrayList<>();

    private Activity setPolicy(final boolean tenantAllows) {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) ->
                        "web_screenshot_configurable".equals(args[1]) ? tenantAllows : args[2]));
        // The watermark/screenshot host service (SecurityFacade in the app); records the mode set.
        ServiceLocator.register(DingHostService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DingHostService.class}, (proxy, method, args) -> {
                    if ("setMode".equals(method.getName())) {
                        modes.add((Integer) args[0]);
                    }
                    return null;
                }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(activity)
                .setParams(JSONObject.parseObject("{\"policy\":\"1\"}")).build();
        new SecurityApi().process("setLocalScreenShotPolicy", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok");
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        });
        return activity;
    }

    private static boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void policyOneBlocksScreenshotsWhenTheTenantAllowsIt() {
        Activity activity = setPolicy(true);
        assertEquals("[ok]", answers.toString());
        assertEquals(true, secure(activity));
        assertEquals("[1]", modes.toString());
    }

    @Test
    public void refusedWhenTheTenantDoesNotAllowIt() {
        Activity activity = setPolicy(false);
        assertEquals("[fail 3]", answers.toString());
        assertEquals(false, secure(activity));
        assertEquals("[]", modes.toString());
    }

    @Test
    public void enableVpnFromFlutterWithoutVpnIsRefused() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        // the app's start sets the language that the dispatcher gives each call's resources
        LanguageManager.INSTANCE.wrapContext(RuntimeEnvironment.getApplication());
        // The app's plug-in context (CSpaceApplication in the app), here with no VPN bundle.
        TestSupport.newPlugInContext();
        // The Flutter page the call comes from, on top (as the app's lifecycle tracking records it).
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppStateTracker.getInstance().onActivityCreated(page, null);
        ApiRegistry.addService(new SecurityApi());
        final List<String> errors = new ArrayList<>();
        java.util.Map<String, Object> arguments = new java.util.HashMap<>();
        arguments.put("apiName", "enableVpn");
        arguments.put("args", new java.util.HashMap<String, Object>());
        new TaurusJsApiCallHandler().getExecutor().execute(new MethodCall("invoke", arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add("ok");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                errors.add(errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
            }
        });
        AppStateTracker.getInstance().onActivityDestroyed(page);
        assertEquals("[]", answers.toString());
        assertEquals(true, errors.contains("23 no vpn"));
    }

    @Test
    public void aFlutterCallWithoutArgsIsAnswered() {
        final List<String> errors = new ArrayList<>();
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("apiName", "enableVpn");
        new TaurusJsApiCallHandler().getExecutor().execute(new MethodCall("invoke", arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add("ok");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                errors.add(errorCode);
            }

            @Override
            public void notImplemented() {
            }
        });
        assertEquals("[]", answers.toString());
        assertEquals("[-1]", errors.toString());
    }

    @Test
    public void enableVpnOfflineIsAnsweredOnceWithoutStartingTheVpn() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        List<String> started = new ArrayList<>();
        // The VPN bundle's plug-in (SFCustomVpn in the app), disconnected.
        EpVpn vpn = new EpVpn() {
            @Override
            public VpnState getVpnState(Context context) {
                return VpnState.DISCONNECT;
            }

            @Override
            public void startVpn(Context context, ApiCallback<Boolean> callback) {
                started.add("start");
                callback.onSuccess(true);
            }

            @Override
            public void stopVpn(Context context, ApiCallback<Boolean> callback) {
            }
        };
        Map<Class<?>, String> names = new HashMap<>();
        names.put(VpnPlugin.class, "vpn");
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("vpn", new PluginDefinition(TestSupport.factory(() -> new VpnPlugin() {
            @Override
            public EpVpn getVpnService() {
                return vpn;
            }
        }), "vpn", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new ConfigManager3(new HashMap<>()).load();
        TestSupport.newPlugInContext(new PluginManager2(names, plugins));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SecurityApi().process("enableVpn", new ApiRequest2.Builder().setActivity(activity)
                .setParams(new JSONObject()).build(), new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok");
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        });

        assertEquals("[fail 25]", answers.toString());
        assertEquals("[]", started.toString());
    }
}
