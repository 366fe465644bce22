/*
 * Location (J1): a page asks device.geolocation.checkPermission through PluginManager -> the registry ->
 * Geolocation; the answer follows the app's location permissions: false until both fine and coarse
 * location are granted, true afterwards.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GeolocationTest {

    private final Map<String, ActionResponse> answers = new LinkedHashMap<>();

    @Before
    public void setUp() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        AppContext2.init(application, null);
        BaseApplication app = new BaseApplication();
        app.setApplication(application);
        AppContextHolder.getInstance().set(app);
        ServiceLocator2.setApplication(application);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
    }

    private PluginManager manager(final Activity activity) {
        PluginManager manager = new PluginManager(new IPluginManagerContext() {
            @Override public Activity getActivity() { return activity; }
            @Override public Context getContext() { return activity; }
            @Override public void reload() { }
            @Override public String getRealUrl(String url) { return url; }
            @Override public String getCurrentUrl() { return "https://h5.example/page"; }
            @Override public com.alibaba.lightapp.runtime.INuvaContext getNuvaContext() { return null; }
            @Override public IConsole console() { return null; }
        }) {
            @Override
            public void doCallbackToJs(ActionResponse response, String callbackId) {
                answers.put(callbackId, response);
            }

            @Override
            public void dispatchEvent(String event, JSONObject params) {
            }
        };
        manager.setExecutorService(Runnable::run);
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
}
