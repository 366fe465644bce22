/*
 * Logged-in devices: a page's internal.device getAllDevicesLoggedIn and kickOut go through
 * PluginManager -> the registry -> Device, which asks the contact module; when the module cannot
 * answer, the page's callbacks are answered with an error instead of being left waiting.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DeviceTest {

    @Test
    public void devicesListAndKickOutAreAnsweredWhenTheModuleCannotAnswer() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        Map<String, ActionResponse> answers = new HashMap<>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = pluginManager(page, "https://h5.example/page", answers);
        manager.exec("https://h5.example/page", "internal.device", "getAllDevicesLoggedIn",
                "{\"loadFromServer\":true}", "devices", true, 0);
        manager.exec("https://h5.example/page", "internal.device", "kickOut",
                "{\"deviceId\":\"d-1\",\"appKey\":\"k\"}", "kick", true, 0);
        ShadowLooper.idleMainLooper();
        assertNotNull(answers.get("devices"));
        assertEquals(ActionResponse.Status.ERROR, answers.get("devices").getStatus());
        assertNotNull(answers.get("kick"));
        assertEquals(ActionResponse.Status.ERROR, answers.get("kick").getStatus());
    }
}
