/*
 * Bluetooth attendance check-in through the JS API dispatcher: internal.ATMBle.checkIn for an
 * attendance machine whose beacon is not in range answers the page's callback with error 12 ("No device
 * nearby") and sends nothing, as the plug-in itself decides from KaoQinManager's beacons in range; a
 * check-in without a device uid is refused with error 2. Caching the machine ahead of a check-in
 * (isCacheInfo) while it is not in range is answered OK.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ATMBleTest {

    private final Map<String, ActionResponse> answers = new HashMap<>();

    private PluginManager manager() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        // no contact module behind the config switches: the base interface, as ServiceLocator.getInterface hands out
        ServiceLocator2.register(com.alibaba.android.dingtalk.userbase.ContactInterface.class,
                new com.alibaba.android.dingtalk.userbase.ContactInterface());
        ServiceLocator2.register(com.alibaba.android.dingtalk.smartwork.SmartWorkInterface.class,
                new com.alibaba.android.dingtalk.smartwork.SmartWorkInterface());
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = pluginManager(activity, "https://h5.example/attend", answers);
        return manager;
    }

    @Test
    public void checkInWithoutTheMachineInRangeAnswersNoDeviceNearby() throws Exception {
        PluginManager manager = manager();
        manager.exec("https://h5.example/attend", "internal.ATMBle", "checkIn",
                "{\"deviceUid\":\"4242\",\"data\":\"req-1\"}", "checkIn", true, 0);
        ActionResponse answer = answers.get("checkIn");
        assertEquals(ActionResponse.Status.ERROR, answer.getStatus());
        assertEquals(12, new JSONObject(answer.getMessage().toString()).getInt("errorCode"));
    }

    @Test
    public void cachingAMachineNotInRangeIsAnswered() throws Exception {
        PluginManager manager = manager();
        manager.exec("https://h5.example/attend", "internal.ATMBle", "checkIn",
                "{\"deviceUid\":\"4242\",\"isCacheInfo\":true,\"timeStamp\":1700}", "cache", true, 0);
        assertEquals(ActionResponse.Status.OK, answers.get("cache").getStatus());
    }

    @Test
    public void checkInWithoutDeviceUidIsRefused() throws Exception {
        PluginManager manager = manager();
        manager.exec("https://h5.example/attend", "internal.ATMBle", "checkIn", "{\"data\":\"req-2\"}", "noUid", true, 0);
        assertEquals(2, new JSONObject(answers.get("noUid").getMessage().toString()).getInt("errorCode"));
    }
}
