/*
 * Location: a page asks device.geolocation.checkPermission through PluginManager -> the registry ->
 * Geolocation; the answer follows the app's location permissions: false until both fine and coarse
 * location are granted, true afterwards. device.geolocation.get tries several fixes through
 * LocationProxy before it answers; with no positioning engine each try fails, and the page still
 * gets its answer (the error code) once the tries are spent. The web module's statusGeolocation
 * (GeolocationJsApi) answers a taurus page, through the page's responder, with each asked scene's
 * running flag. biz.map.view (MapLocationJsApi) with no map plug-in answers the page with the
 * failure alone, not with a success after it.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.lifecycle.LifecycleMonitorImpl;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import taurus.ApiRequest2;
import taurus.ConfigManager3;
import taurus.GeolocationJsApi;
import taurus.JsApiResponderImpl;
import taurus.MapLocationJsApi;
import taurus.ServiceLocator2;
import taurus.TaurusJsApiPlugin;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GeolocationTest {

    private final Map<String, ActionResponse> answers = new LinkedHashMap<>();

    @Before
    public void setUp() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
    }

    private PluginManager manager(final Activity activity) {
        PluginManager manager = pluginManager(activity, "https://h5.example/page", answers);
        return manager;
    }

    @Test
    public void checkPermissionFollowsTheLocationPermissions() throws Exception {
        PluginManager manager = manager(Robolectric.buildActivity(Activity.class).setup().get());
        manager.exec("https://h5.example/page", "device.geolocation", "checkPermission", "{}", "cb1", true, 0);
        assertFalse(new JSONObject(answers.get("cb1").getMessage().toString()).getBoolean("hasPermission"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        manager.exec("https://h5.example/page", "device.geolocation", "checkPermission", "{}", "cb2", true, 0);
        assertTrue(new JSONObject(answers.get("cb2").getMessage().toString()).getBoolean("hasPermission"));
    }

    @Test
    public void getAnswersOnceItsTriesFail() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The lifecycle monitor registers with the process's Application once (in this test process
        // possibly an earlier test's): it is told here that the page is started (the app is in front).
        LifecycleMonitorImpl lifecycle = (LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE");
        lifecycle.onActivityStarted(page);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        PluginManager manager = manager(page);
        manager.exec("https://h5.example/page", "device.geolocation", "get", "{}", "cb3", true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        lifecycle.onActivityStopped(page);
        ActionResponse answer = answers.get("cb3");
        assertNotNull(answer);
        assertEquals(2, new JSONObject(answer.getMessage().toString()).getInt("errorCode"));
    }

    @Test
    public void statusGeolocationAnswersEachScenesFlag() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ActionRequest request = new ActionRequest();
        request.callbackId = "cb4";
        request.expand.put(TaurusJsApiPlugin.JSAPI_TYPE_KEY, TaurusJsApiPlugin.JSAPI_TYPE_TAURUS);
        JsApiResponderImpl responder = new JsApiResponderImpl(manager(page), request, "", "https://h5.example/page");
        new GeolocationJsApi().process("statusGeolocation", new ApiRequest2.Builder().setActivity(page)
                .setData(com.alibaba.fastjson.JSONObject.parseObject("{\"sceneIds\":[\"s1\"]}")).build(), responder);
        JSONArray scenes = new JSONObject(answers.get("cb4").getMessage().toString()).getJSONArray("result");
        assertEquals(0, scenes.getJSONObject(0).getInt("s1"));
    }

    @Test
    public void viewOnMapWithoutAMapPlugInAnswersOnlyTheFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ActionRequest request = new ActionRequest();
        request.callbackId = "cb5";
        request.expand.put(TaurusJsApiPlugin.JSAPI_TYPE_KEY, TaurusJsApiPlugin.JSAPI_TYPE_TAURUS);
        JsApiResponderImpl responder = new JsApiResponderImpl(manager(page), request, "", "https://h5.example/page");
        // no location container config: no map plug-in
        ConfigManager3 configs = ConfigManager3.getInstance();
        new ConfigManager3(null).load();
        try {
            new MapLocationJsApi().process("biz.map.view", new ApiRequest2.Builder().setActivity(page)
                    .setData(com.alibaba.fastjson.JSONObject.parseObject("{\"latitude\":30.1,\"longitude\":120.2}")).build(), responder);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            if (configs != null) {
                configs.load();
            }
        }
        assertEquals(ActionResponse.Status.ERROR, answers.get("cb5").getStatus());
    }
}
