/*
 * Location (J1): a page asks device.geolocation.checkPermission through PluginManager -> the registry ->
 * Geolocation; the answer follows the app's location permissions: false until both fine and coarse
 * location are granted, true afterwards.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.ActionResponse;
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

import taurus.ServiceLocator2;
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
}
