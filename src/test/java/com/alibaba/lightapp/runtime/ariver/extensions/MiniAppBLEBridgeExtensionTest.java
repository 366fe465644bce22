/*
 * Mini-app Bluetooth LE bridge: the container creates MiniAppBLEBridgeExtension, initialises it and calls its
 * actions. openBluetoothAdapter reports BLE support while the adapter is on and "Bluetooth off" (error 4) while it
 * is off; once open, the adapter state is available and not discovering, and a connect to an id that is no
 * Bluetooth address is refused with error 2 (whichever of the two implementations the switch picks); a cancelled
 * pairing whose bond the stack refuses to remove answers the page with an error. The adapter is Robolectric's.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MiniAppBLEBridgeExtensionTest {

    private final List<JSONObject> replies = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        @Override
        public void sendJSONResponse(JSONObject data) {
            replies.add(data);
        }

        @Override
        public void sendJSONResponse(JSONObject data, boolean keepCallback) {
            replies.add(data);
        }

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            replies.add(response.get());
        }
    };
    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private MiniAppBLEBridgeExtension extension() {
        MiniAppBLEBridgeExtension extension = new MiniAppBLEBridgeExtension();
        extension.onInitialized();
        return extension;
    }

    @Test
    public void openReportsSupportThenStateAndRefusesABadDeviceId() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MiniAppBLEBridgeExtension extension = extension();

        JSONObject opened = extension.openBluetoothAdapter(false, new ApiContext("app1", null, null, application)).get();
        assertNull(opened.get("error"));
        assertTrue(opened.getBooleanValue("isSupportBLE"));

        extension.getBluetoothAdapterState(callback);
        assertTrue(replies.get(0).getBooleanValue("available"));
        assertFalse(replies.get(0).getBooleanValue("discovering"));

        JSONObject params = new JSONObject();
        params.put("deviceId", "not-an-address");
        extension.connectBLEDevice("not-an-address", 0, params, callback, null);
        ShadowLooper.idleMainLooper();
        assertEquals("2", String.valueOf(replies.get(replies.size() - 1).get("error")));
    }

    @Test
    public void openWhileBluetoothIsOffAnswersBluetoothOff() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);

        JSONObject opened = extension().openBluetoothAdapter(false, new ApiContext("app1", null, null, application)).get();
        assertEquals("4", opened.getString("error"));
        assertEquals("蓝牙未打开", opened.getString("errorMessage"));
    }

    @Test
    public void cancelPairAnswersAnErrorWhenTheBondIsNotRemoved() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MiniAppBLEBridgeExtension extension = extension();
        ApiContext context = new ApiContext("app1", null, null, application);
        extension.openBluetoothAdapter(false, context);
        String address = "00:11:22:33:44:55";
        // Bonded, but not by this test's createBond, so Robolectric's removeBond refuses.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setBondState(BluetoothDevice.BOND_BONDED);

        extension.cancelBluetoothPair(context, new JSONObject(), address, callback);

        assertEquals(1, replies.size());
        assertEquals(1, replies.get(0).getIntValue("error"));
    }
}
