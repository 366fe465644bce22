/*
 * JS API dispatch and permission: a page's call goes PluginManager -> JsapiPermissionManager (the
 * permission service the app's web view sets) -> PluginRegistry -> the plug-in. With the jsapi config
 * handed down, an API of level 0 runs for any page (device.notification.alert shows its dialog and the
 * page's callback is answered when it is dismissed), while an API of level 1 on a page that holds no
 * signed session, or an API the config does not list, is refused with error 7 and runs nothing. A mini-app
 * page's call that reaches the web module's bridge plug-in (MpaasJsApiPlugin) goes to the plugin manager of
 * its mini-app; internal.util's registerNativeCall leaves its bridge as the one native calls answer through.
 */
package com.alibaba.lightapp.runtime;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniappActivity;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.taurus.web.core.MpaasJsApiPlugin;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PluginRegistryTest {

    private static final String PAGE = "https://h5.example.test/app/index.html";

    private final Map<String, ActionResponse> answers = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        ServiceLocator2.register(ExclusiveInterface.class, new ExclusiveInterface());
        new LightAppRuntimeReverseInterfaceImpl().handleJsapiConfigData(new JSONArray(
                "[{\"id\":21,\"name\":\"device.notification.alert\",\"level\":0},"
                        + "{\"id\":22,\"name\":\"device.notification.confirm\",\"level\":1}]"));
    }

    @After
    public void tearDown() {
        new LightAppRuntimeReverseInterfaceImpl().handleJsapiConfigData(new JSONArray());
    }

    private PluginManager page(final Activity activity) {
        PluginManager manager = pluginManager(activity, PAGE, answers);
        manager.setPermissionService(JsapiPermissionManager.getInstance());
        return manager;
    }

    @Test
    public void openApiRunsAndSignedApiIsRefusedWithoutSession() throws Exception {
        PluginManager manager = page(Robolectric.buildActivity(Activity.class).setup().get());

        manager.exec(PAGE, "device.notification", "alert",
                "{\"title\":\"T\",\"message\":\"Saved\",\"buttonName\":\"OK\"}", "cb1", true, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the level-0 API ran", dialog != null && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ActionResponse.Status.OK, answers.get("cb1").getStatus());

        ShadowAlertDialog.reset();
        manager.exec(PAGE, "device.notification", "confirm",
                "{\"title\":\"T\",\"message\":\"Sure?\",\"buttonLabels\":[\"No\",\"Yes\"]}", "cb2", true, 0);
        ShadowLooper.idleMainLooper();
        assertNull("the level-1 API did not run", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ActionResponse.Status.ERROR, answers.get("cb2").getStatus());
        assertEquals(7, new JSONObject(answers.get("cb2").getMessage().toString()).getInt("errorCode"));

        manager.exec(PAGE, "device.notification", "prompt", "{}", "cb3", true, 0);
        assertEquals(7, new JSONObject(answers.get("cb3").getMessage().toString()).getInt("errorCode"));
    }

    @Test
    public void registerNativeCallOfInternalUtilKeepsItsBridgeForNativeCalls() {
        MiniAppPage host = Robolectric.buildActivity(MiniAppPage.class).get();
        final List<Object> sent = new ArrayList<>();
        H5BridgeContext bridge = (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{H5BridgeContext.class}, (proxy, method, args) -> {
                    if ("getId".equals(method.getName())) {
                        return "bridge-1";
                    }
                    if (method.getName().startsWith("sendBridgeResult")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
        H5Page page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{H5Page.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? PAGE
                        : "getParams".equals(method.getName()) ? new android.os.Bundle() : null);
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("alias", "internal.util");
        H5Event event = new H5Event.Builder().action("registerNativeCall").param(params).target(page).build();
        event.setActivity(host);

        new MpaasJsApiPlugin().interceptEvent(event, bridge);
        sent.clear();
        host.instance.getPluginManager().callbackToJsWithInternalBridgeContext(
                new ActionResponse(ActionResponse.Status.OK, "native"), "bridge-1");
        assertEquals("[{\"success\":true,\"content\":\"native\"}]", sent.toString());
    }

    /** A mini-app's page: its calls go to the plugin manager of its mini-app instance. */
    public static class MiniAppPage extends Activity implements MiniappActivity {
        final MiniappInstance instance = new MiniappInstance(RuntimeEnvironment.getApplication(), "5000000002", null);

        @Override
        public MiniappInstance getMiniappInstance() {
            return instance;
        }
    }
}
