/*
 * Bluetooth engine for a page: internal.bleengine.request goes through PluginManager -> the registry ->
 * BleEngine, which hands the page's arguments to the door guard module's BLE engine and unwraps the engine's
 * answer envelope for the page: {"code":0,"result":{...}} gives the inner result, any other code gives the
 * error with the engine's message. The BLE engine (a device, outside this program) is a small fake handed
 * out by the door guard module interface, as the module would.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import taurus.BleEngineApi;
import taurus.BleResultCallback;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BleEngineTest {

    private final Map<String, ActionResponse> answers = new LinkedHashMap<>();
    private final List<String> engineCalls = new ArrayList<>();

    /** The fake BLE device: device D1 answers with a reading, any other device times out. */
    private final BleEngineApi engine = new BleEngineApi() {
        @Override public void initialize() { engineCalls.add("initialize"); }
        @Override public void pause() { }
        @Override public void resume() { }
        @Override public void release() { }
        @Override public JSONObject checkEnv(JSONObject args) { return null; }
        @Override public JSONObject startScan(JSONObject args) { return null; }
        @Override public JSONObject stopScan(JSONObject args) { return null; }
        @Override public JSONObject bluetoothStatus(JSONObject args) { return null; }
        @Override public void connectDevice(JSONObject args, BleResultCallback callback) { }

        @Override
        public void request(JSONObject args, BleResultCallback callback) {
            engineCalls.add("request " + args.optString("deviceId"));
            try {
                callback.onResult("D1".equals(args.optString("deviceId"))
                        ? new JSONObject().put("code", 0).put("result", new JSONObject().put("rssi", -60))
                        : new JSONObject().put("code", 5).put("result", "timeout"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    };

    @Before
    public void setUp() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        ServiceLocator2.register(DoorGuardInterface.class, new DoorGuardInterface() {
            @Override
            public BleEngineApi getBleEngine(Context context) {
                return engine;
            }
        });
    }

    private PluginManager manager(final Activity activity) {
        PluginManager manager = pluginManager(activity, "https://h5.example/page", answers);
        return manager;
    }

    @Test
    public void requestAnswersWithTheEnginesResultOrError() throws Exception {
        PluginManager manager = manager(Robolectric.buildActivity(Activity.class).setup().get());
        manager.exec("https://h5.example/page", "internal.bleengine", "request",
                "{\"deviceId\":\"D1\"}", "cb1", true, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("initialize", "request D1"), engineCalls);
        assertEquals(ActionResponse.Status.OK, answers.get("cb1").getStatus());
        assertEquals(-60, new JSONObject(answers.get("cb1").getMessage().toString()).getInt("rssi"));

        manager.exec("https://h5.example/page", "internal.bleengine", "request",
                "{\"deviceId\":\"D2\"}", "cb2", true, 0);
        ShadowLooper.idleMainLooper();
        JSONObject error = new JSONObject(answers.get("cb2").getMessage().toString());
        assertEquals(5, error.getInt("errorCode"));
        assertEquals("timeout", error.getString("errorMessage"));
    }
}
