/*
 * Bluetooth attendance check-in (J23) through the JS API dispatcher (R9): internal.ATMBle.checkIn for an
 * attendance machine whose beacon is not in range answers the page's callback with error 12 ("No device
 * nearby") and sends nothing, as the plug-in itself decides from KaoQinManager's beacons in range; a
 * check-in without a device uid is refused with error 2.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ATMBleTest {

    private final Map<String, ActionResponse> answers = new HashMap<>();

    private PluginManager manager() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        taurus.AppContext2.init(application, null);
        taurus.BaseApplication app = new taurus.BaseApplication();
        app.setApplication(application);
        taurus.AppContextHolder.getInstance().set(app);
        ServiceLocator2.setApplication(application);
        // no contact module behind the config switches: the base interface, as ServiceLocator.getInterface hands out
        ServiceLocator2.register(com.alibaba.android.dingtalk.userbase.ContactInterface.class,
                new com.alibaba.android.dingtalk.userbase.ContactInterface());
        ServiceLocator2.register(com.alibaba.android.dingtalk.smartwork.SmartWorkInterface.class,
                new com.alibaba.android.dingtalk.smartwork.SmartWorkInterface());
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = new PluginManager(new IPluginManagerContext() {
            @Override public Activity getActivity() { return activity; }
            @Override public Context getContext() { return activity; }
            @Override public void reload() { }
            @Override public String getRealUrl(String url) { return url; }
            @Override public String getCurrentUrl() { return "https://h5.example/attend"; }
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
    public void checkInWithoutTheMachineInRangeAnswersNoDeviceNearby() throws Exception {
        PluginManager manager = manager();
        manager.exec("https://h5.example/attend", "internal.ATMBle", "checkIn",
                "{\"deviceUid\":\"4242\",\"data\":\"req-1\"}", "checkIn", true, 0);
        ActionResponse answer = answers.get("checkIn");
        assertEquals(ActionResponse.Status.ERROR, answer.getStatus());
        assertEquals(12, new JSONObject(answer.getMessage().toString()).getInt("errorCode"));
    }

    @Test
    public void checkInWithoutDeviceUidIsRefused() throws Exception {
        PluginManager manager = manager();
        manager.exec("https://h5.example/attend", "internal.ATMBle", "checkIn", "{\"data\":\"req-2\"}", "noUid", true, 0);
        assertEquals(2, new JSONObject(answers.get("noUid").getMessage().toString()).getInt("errorCode"));
    }
}
