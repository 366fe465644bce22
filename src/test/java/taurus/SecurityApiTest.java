/*
 * Security JS API (J16): setLocalScreenShotPolicy "1" blocks screenshots of the page's window when
 * the tenant allows pages to set the policy, and is refused with "3" when it does not. enableVpn called
 * from a Flutter page (the taurus_api_birdge channel) with no VPN bundle answers "23" with its message.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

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
import java.util.List;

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
        assertEquals("[]", answers.toString());
        assertEquals(true, errors.contains("23 no vpn"));
    }
}
