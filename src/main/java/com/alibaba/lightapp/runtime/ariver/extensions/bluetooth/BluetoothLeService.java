/*
 * Backs the mini-app Bluetooth Low Energy bridge. It scans for devices, connects and disconnects
 * them, and reads, writes, subscribes to and negotiates the MTU of their GATT characteristics.
 * Each request is answered through a BridgeCallback, either with a success response or with a JSON
 * object carrying error and errorMessage. onCreate must run first because it builds the maps,
 * check units and scan handler that every other method uses, and openBluetoothAdapter must run
 * before discovery is accepted. Per-device calls are Workflow chains of check units ending in the
 * real request, with the shared mConnectedDeviceMap deciding which addresses count as connected.
 * Scan results are buffered in ScannerHandler on the main looper and handed in batches to the
 * BluetoothEventListener, which also hears connection, adapter and characteristic-value changes.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleDevice;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleGattCharacteristic;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleGattService;
import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;
import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.TimeoutException;
import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.scan.BluetoothLeDevice;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.core.ipc.RVRemoteUtils;
import com.alibaba.ariver.commonability.core.ipc.RemoteCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.InterceptWorkflowUnit;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.SimpleWorkflowUnit;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.Workflow;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.protocol.android.Foreground;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.OnDeviceFoundListener;
import taurus.BleManager;
import taurus.ByteUtils;
import taurus.BleSettings;
import taurus.BluetoothStateListener;
import taurus.CharacteristicChangedListener;
import taurus.ScanCallback;
import taurus.ScanFilter;
import taurus.GattProfile;
import taurus.BluetoothLeCentral;
import taurus.ConnectionStateListener;
import taurus.DisconnectRequest;
import taurus.ConnectRequest;
import taurus.RequestCallback;
import taurus.ServicesRequest;
import taurus.MtuRequest;
import taurus.NotifyRequest;
import taurus.ReadRequest;
import taurus.ReadRssiRequest;
import taurus.WriteRequest;
import taurus.BleScanner;
import taurus.BleUtils;
import taurus.BluetoothEventListener;

/**
 * Three kinds of events arrive here and are forwarded to mBluetoothListener: app foreground and
 * background changes, which pause and restore scanning; batched scan results from ScannerHandler;
 * and adapter on/off events from BleManager.
 */
public class BluetoothLeService implements Foreground.Listener, OnDeviceFoundListener, BluetoothStateListener {
    /**
     * JSON keys for the numeric error code and its message in failure responses. Many methods
     * below write the same two keys as literal strings instead of using these constants.
     */
    protected static final String KEY_ERROR = "error";
    protected static final String KEY_ERROR_MESSAGE = "errorMessage";
    private static final String TAG = "Bluetooth#BluetoothLeService";

    /**
     * True from an accepted startBluetoothDevicesDiscovery until stopBluetoothDevicesDiscovery or
     * a scan failure. It blocks a second start, and pause, resume and adapter-state reports read
     * it.
     */
    private boolean isDiscovery;
    /**
     * Set only by openBluetoothAdapter and closeBluetoothAdapter. While it is false, discovery is
     * refused with error 1.
     */
    private boolean isInit;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    /**
     * Maps each address whose connect request succeeded to its central. The same map object is
     * given to BluetoothDeviceUnit in onCreate, so that unit sees the live contents.
     */
    private Map<String, BluetoothLeCentral> mConnectedDeviceMap;
    /**
     * Holds addresses that were connected and then dropped or were disconnected. An address leaves
     * this map when it reconnects successfully. When the feature switch is on, these addresses are
     * hidden from getConnectedBluetoothDevices.
     */
    private Map<String, BluetoothLeCentral> mDisconnectedDeviceMap;
    /**
     * Per address, the MTU reported by the last successful setBleMTU. getBLEMTU derives the
     * payload size from it.
     */
    private Map<String, Integer> mDeviceMTUMap;
    /**
     * The scan callback of the current discovery. It is kept so that stop and onPause stop that
     * exact scan, and onResume restarts it.
     */
    private ScanCallback mCallback;
    private ScannerHandler mScannerHandler;
    private BluetoothDeviceUnit mBluetoothDeviceUnit;
    private BluetoothAddressUnit mBluetoothAddressUnit;
    private BluetoothLeSupportUnit mBluetoothLeSupportUnit;
    private String mAppId;
    private BluetoothEventListener mBluetoothListener;
    /**
     * Set when scanning should be running but the scanner was not started or was stopped because
     * the app was in the background. onResume restarts the scan only while this is set.
     */
    private boolean mPendingRestore;
    /**
     * Filters of the latest discovery. They are reused when the scan is restored and when cached
     * remote devices are matched.
     */
    private List<ScanFilter> mScannerFilters;
    /**
     * Makes the remote device cache fetch happen at most once until closeBluetoothAdapter resets
     * it.
     */
    private boolean mScanFlag;

    /**
     * Must be called before any other method, because every map, unit and the scan handler are
     * created here. Registering with Foreground makes onBecameForeground and onBecameBackground
     * drive onResume and onPause.
     */
    public void onCreate(Context context) {
        BleManager.init(context.getApplicationContext());
        mContext = context;
        // The handler runs on the main looper, so timed flushes to the listener and the posted
        // central.close() calls run on the main thread.
        mScannerHandler = new ScannerHandler(Looper.getMainLooper());
        mConnectedDeviceMap = new ArrayMap<>();
        mBluetoothLeSupportUnit = new BluetoothLeSupportUnit(context);
        mBluetoothAddressUnit = new BluetoothAddressUnit();
        // The device unit gets the same map instance, not a copy, so the containDevice checks
        // below follow every put and remove on mConnectedDeviceMap.
        mBluetoothDeviceUnit = new BluetoothDeviceUnit(mConnectedDeviceMap);
        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mDisconnectedDeviceMap = new ArrayMap<>();
        mDeviceMTUMap = new ArrayMap<>();

        Foreground.get().registerListener(this);
    }

    /**
     * Stops any running discovery, releases BleManager and stops foreground callbacks. The maps
     * and the scan buffer are left untouched.
     */
    public void onDestroy() {
        stopBluetoothDevicesDiscovery();
        BleManager.release();
        Foreground.get().unregisterListener(this);
    }

    public boolean isSupportBLE() {
        return BleUtils.isSupportBle(mContext);
    }

    /**
     * Drops any earlier registration of this listener before registering the state receiver again.
     * Adapter on/off changes then reach onBluetoothStateChanged.
     */
    public void registerBLEState() {
        BleManager.unregisterStateListener(this);
        BleManager.registerBluetoothStateReceiver(mContext, this);
    }

    /**
     * Only sets the flag that startBluetoothDevicesDiscovery checks. The system adapter itself is
     * not switched on here.
     */
    public void openBluetoothAdapter() {
        isInit = true;
    }

    /**
     * Tears down the session. It clears the open flag and mScanFlag, stops discovery and adapter
     * events, and queues a DisconnectRequest on every connected central. The maps are then cleared
     * without waiting for those requests to finish, which is why their callbacks only trace.
     */
    public void closeBluetoothAdapter() {
        isInit = false;
        mScanFlag = false;
        stopBluetoothDevicesDiscovery();
        BleManager.unregisterStateListener(this);
        // When nothing is connected the method returns here, before the clears at the end. In that
        // case mDisconnectedDeviceMap and the scan buffer keep their contents.
        Collection<BluetoothLeCentral> devices = mConnectedDeviceMap.values();
        if (devices.isEmpty()) {
            return;
        }
        for (final BluetoothLeCentral central : devices) {
            DisconnectRequest request = new DisconnectRequest();
            request.setCallback(new RequestCallback<BluetoothDevice>() {
                @Override
                public void onSuccess(BluetoothDevice result) {
                    RuntimeTrace.trace(TAG, "disconnect " + result);
                }

                @Override
                public void onFailed(Exception e) {

                }
            });

            central.execute(request);
        }

        // These run after the loop has finished with the live values() view, so iteration is not
        // disturbed by the clear.
        mConnectedDeviceMap.clear();
        mDisconnectedDeviceMap.clear();
        mScannerHandler.clear();
    }

    public boolean isDiscovering() {
        return isDiscovery;
    }

    public boolean isOpened() {
        return isInit;
    }

    /**
     * The services, names and addresses arrays each become scan filters. interval is the batching
     * period in milliseconds, and allowDuplicatesKey lets devices already seen be reported again.
     * The bridge callback gets SUCCESS as soon as the scan is started or deferred, and it may
     * later also receive a scan-failure response.
     */
    public void startBluetoothDevicesDiscovery(final App app, String[] services,
                                        String[] names, String[] addresses,
                                        final boolean allowDuplicatesKey, final int interval,
                                        final BridgeCallback callback) {
        if (!isInit) {
            JSONObject data = new JSONObject();
            data.put(KEY_ERROR, 1);
            data.put(KEY_ERROR_MESSAGE, "未初始化蓝牙适配器");
            callback.sendJSONResponse(data);
            return;
        }

        // A second start while scanning reports success and keeps the running scan's filters,
        // interval and duplicate setting.
        if (isDiscovery) {
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            return; //禁止重复调用
        }

        // The flag is set before the scan starts. Any queued flush is dropped and earlier results
        // are cleared, so a new discovery reports every device as new.
        isDiscovery = true;
        mScannerHandler.cancelFlush();
        mScannerHandler.clear();
        // An interval of 0 leaves the previous value in place. For example, with interval 200 the
        // first FLUSH_DATA fires after 200 ms, and handleMessage then repeats it every 200 ms.
        mScannerHandler.setInterval(interval);
        mScannerHandler.setAllowDuplicatesKey(allowDuplicatesKey);
        mScannerHandler.setOnDeviceFoundListener(this);
        mScannerHandler.prepareNextFlush();

        // All three filter kinds go into one list. Null or empty arrays add nothing, so a start
        // with no criteria gives an empty filter list.
        mScannerFilters = new ArrayList<>();
        mScannerFilters.addAll(createServiceUUIDsFilter(services));
        mScannerFilters.addAll(createDeviceNameFilter(names));
        mScannerFilters.addAll(createDeviceIdFilter(addresses));

        mCallback = new ScanCallback() {
            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Each sighting is converted and buffered. addBluetoothLeDevice decides whether it
                // is new or a repeat to report again.
                BluetoothLeDevice dev = BluetoothLeDevice.convert(device, rssi, scanRecord);
                mScannerHandler.addBluetoothLeDevice(dev);
                // mInterval starts at 30 and setInterval never stores 0, so this unforced flush
                // returns without delivering. Results reach the listener only through the timed
                // FLUSH_DATA messages.
                mScannerHandler.flush(false);
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Scanner error codes 3, 2 and 1 become bridge errors 4, 1 and 1, each with its
                // own message. Any other code becomes error 3.
                if (errorCode == 3) {
                    JSONObject data = new JSONObject();
                    data.put(KEY_ERROR, 4);
                    data.put(KEY_ERROR_MESSAGE, "位置权限未开启");
                    callback.sendJSONResponse(data);
                } else if (errorCode == 2) {
                    JSONObject data = new JSONObject();
                    data.put(KEY_ERROR, 1);
                    data.put(KEY_ERROR_MESSAGE, "蓝牙未打开");
                    callback.sendJSONResponse(data);
                } else if (errorCode == 1) {
                    JSONObject data = new JSONObject();
                    data.put(KEY_ERROR, 1);
                    data.put(KEY_ERROR_MESSAGE, "当前系统不支持相关能力");
                    callback.sendJSONResponse(data);
                } else {
                    //错误码 3，系统异常
                    JSONObject data = new JSONObject();
                    data.put(KEY_ERROR, 3);
                    data.put(KEY_ERROR_MESSAGE, "系统异常");
                    callback.sendJSONResponse(data);
                }

                // Every failure clears the flag, so the next startBluetoothDevicesDiscovery is not
                // treated as a duplicate.
                isDiscovery = false;
            }
        };

        // In the background the scanner is not started. mPendingRestore makes onResume start it
        // with the same filters and callback once the app is in front again.
        if (!Foreground.get().isForeground()) {
            RuntimeTrace.trace(TAG, "pending  scanner");
            mPendingRestore = true;
        } else {
            BleScanner.getInstance().startScan(mContext, mScannerFilters, mCallback);
        }

        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        // Behind a gray switch, the remote device cache is fetched once per open session.
        // mScanFlag stops repeat fetches until closeBluetoothAdapter.
        if (SwitchManager.isGrayOpen("general", "fix_230105_ta_enable_get_devices_cache_android", false)) {
            if (!mScanFlag) {
                mScanFlag = true;
                getRemoteDeviceCache(app, mScannerFilters);
            }
        }

    }

    /**
     * Asks BluetoothLeScannerHandler, through RVRemoteUtils, for a cached device list. It buffers
     * the entries that pass the checks below, then forces a flush so they reach the listener at
     * once instead of waiting for the timer.
     */
    private void getRemoteDeviceCache(App app, final List<ScanFilter> scannerFilters) {
        RuntimeTrace.trace(TAG, "fetch remote devices");
        RVRemoteUtils.call(app, null, BluetoothLeScannerHandler.class, new RemoteCallback() {
            @Override
            public void callback(Bundle result) {
                // The reply is a JSON array string under "devices". A missing or empty string ends
                // the call without touching the buffer.
                String data = result.getString("devices");
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                List<BluetoothLeDevice> remoteDevices = JSON.parseArray(data, BluetoothLeDevice.class);
                RuntimeTrace.trace(TAG, "size:" + remoteDevices.size() + ",remote devices:" + data);
                if (remoteDevices.isEmpty()) {
                    return;
                }
                // A device matching a filter's address or name is always added. Any other device
                // is added only when there are no filters and its timeStamp is below 30000. For
                // example, with a name filter "A", a device named "B" is dropped whatever its
                // timestamp. With no filters, a device with timeStamp 12000 is added and one with
                // 45000 is skipped.
                for (BluetoothLeDevice device : remoteDevices) {
                    if (match(scannerFilters, device)) {
                        mScannerHandler.addBluetoothLeDevice(device);
                    } else {
                        if (device.timeStamp < 30000) {
                            if (scannerFilters != null && !scannerFilters.isEmpty()) {
                                continue;
                            }
                            mScannerHandler.addBluetoothLeDevice(device);
                        }
                    }
                }

                // The flush is forced because the timed flush loop would otherwise be the only way
                // these entries are delivered. An empty buffer makes it a no-op.
                mScannerHandler.flush(true);
            }
        });
    }

    /**
     * Only the address and name of each filter are compared, so service-UUID filters never cause a
     * match. An empty or null filter list gives false, which sends every cached device down the
     * timestamp branch.
     */
    private boolean match(List<ScanFilter> scannerFilters, BluetoothLeDevice device) {
        if (scannerFilters != null && !scannerFilters.isEmpty()) {
            for (ScanFilter scannerFilter : scannerFilters) {
                // TextUtils.equals treats two nulls as equal, so a filter field that is null is
                // skipped rather than compared.
                if (scannerFilter.getAddress() != null && TextUtils.equals(scannerFilter.getAddress(), device.address)) {
                    return true;
                }
                if (scannerFilter.getName() != null && TextUtils.equals(scannerFilter.getName(), device.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one filter per service UUID string. It returns an empty list, never null, for null or
     * empty input, so the addAll calls in startBluetoothDevicesDiscovery can use the result
     * directly.
     */
    private List<ScanFilter> createServiceUUIDsFilter(String[] services) {
        List<ScanFilter> filters = new ArrayList<>();
        if (services == null || services.length == 0) {
            return filters;
        }

        for (String service : services) {
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(service).build();
            filters.add(filter);
        }

        return filters;
    }

    /**
     * Builds one device-id filter per address, with the same empty-list rule for null or empty
     * input.
     */
    private List<ScanFilter> createDeviceIdFilter(String[] addresses) {
        List<ScanFilter> filters = new ArrayList<>();
        if (addresses == null || addresses.length == 0) {
            return filters;
        }

        for (String address : addresses) {
            ScanFilter filter = new ScanFilter.Builder().setDeviceId(address).build();
            filters.add(filter);
        }

        return filters;
    }

    /**
     * Builds one device-name filter per name, with the same empty-list rule for null or empty
     * input.
     */
    private List<ScanFilter> createDeviceNameFilter(String[] names) {
        List<ScanFilter> filters = new ArrayList<>();
        if (names == null || names.length == 0) {
            return filters;
        }

        for (String name : names) {
            ScanFilter filter = new ScanFilter.Builder().setDeviceName(name).build();
            filters.add(filter);
        }

        return filters;
    }

    /**
     * Returns at once when no discovery is running. Devices already found stay in the buffer, so
     * getBluetoothDevices still lists them until the next start or closeBluetoothAdapter clears
     * them.
     */
    public void stopBluetoothDevicesDiscovery() {
        if (!isDiscovery) {
            return; //禁止重复调用
        }

        isDiscovery = false;
        // The stop uses mCallback, the same object passed to startScan, so the matching scan is
        // the one stopped.
        BleScanner.getInstance().stopScan(mCallback);
        mScannerHandler.cancelFlush();
    }

    public List<BluetoothLeDevice> getBluetoothDevices() {
        // Returns a new list over the handler's device map. That map holds each address once, as
        // the first BluetoothLeDevice seen for it.
        Collection<BluetoothLeDevice> blec = mScannerHandler.getScanDevices();
        return new ArrayList<>(blec);
    }

    public List<BleDevice> getConnectedBluetoothDevices() {
        // 7 is BluetoothProfile.GATT, so this lists devices the system reports as GATT-connected,
        // not only those in mConnectedDeviceMap. The result is never null: an empty list is
        // returned when nothing is connected.
        List<BluetoothDevice> devices = mBluetoothManager.getConnectedDevices(7);
        Boolean fixBleEnableFilterDisconnect = SwitchManager.isFeatureOpen("general","fix_230105_ta_ble_enable_filter_disconnect_android");

        if (devices != null && !devices.isEmpty()) {
            List<BleDevice> results = new ArrayList<>(devices.size());
            for (BluetoothDevice device : devices) {
                // With the switch on, an address that this service saw disconnect is left out even
                // if the system still lists it.
                if(fixBleEnableFilterDisconnect){
                    if(mDisconnectedDeviceMap.containsKey(device.getAddress())){
                        continue;
                    }
                }
                results.add(BleDevice.createBleDevice(device));
            }
            return results;
        }

        return new ArrayList<>();
    }

    /**
     * Runs four steps in order: BLE support, address format, the adapter knowing the device, then
     * the connect itself. Any failing check replies with its own error and stops the chain.
     */
    public void connectBluetoothDevice(final String address, final long timeout, final BridgeCallback callback) {
        Workflow.create(callback).addUnit(this.mBluetoothLeSupportUnit).addUnit(this.mBluetoothAddressUnit.checkAddress(address))
            .addUnit(new InterceptWorkflowUnit() {
                // Returning true stops the workflow, and onError below then replies with error 2.
                public boolean onIntercept() {
                    return BluetoothLeService.this.mBluetoothAdapter.getRemoteDevice(address) == null;
                }

                public void onError(BridgeCallback callback) {
                    JSONObject data = new JSONObject();
                    data.put("error", 2);
                    data.put("errorMessage", "没有找到指定设备");
                    callback.sendJSONResponse(data);
                }
            }).addUnit(new SimpleWorkflowUnit() {
            public void onProcess(JSONObject params, final BridgeCallback callback) {
                // Any running discovery is stopped before connecting, so the caller has to start
                // discovery again after a connect.
                BluetoothLeService.this.stopBluetoothDevicesDiscovery();
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                // 7 is GATT and 2 is BluetoothProfile.STATE_CONNECTED. Success is reported at once
                // only when the address is in the map and the system also reports the link as
                // connected; otherwise a new connect is made.
                if (BluetoothLeService.this.mConnectedDeviceMap.containsKey(address) && BluetoothLeService.this.mBluetoothManager.getConnectionState(device, 7) == 2) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } else {
                    final BluetoothLeCentral central = BleManager.connect(BluetoothLeService.this.mContext, address);
                    // The caller's timeout and a fixed 5000 ms connect timeout both go onto the
                    // request.
                    ConnectRequest.Builder builder = ConnectRequest.Builder.newBuilder().setTimeout(timeout).setConnectTimeout(5000L);
                    ConnectRequest request = builder.build();
                    request.setCallback(new RequestCallback<GattProfile>() {
                        public void onSuccess(GattProfile result) {
                            // The central is stored only on success, so a failed connect leaves
                            // both maps as they were.
                            BluetoothLeService.this.mConnectedDeviceMap.put(address, central);
                            BluetoothLeService.this.mDisconnectedDeviceMap.remove(address);
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            if (BluetoothLeService.this.mBluetoothListener != null) {
                                BluetoothLeService.this.mBluetoothListener.onBLEConnectionStateChange(address, true);
                            }

                            // Watches the link after connect. Every later change is forwarded
                            // while the address is still in mConnectedDeviceMap, and a drop moves
                            // the central to mDisconnectedDeviceMap and closes it.
                            central.addConnectionListener(new ConnectionStateListener() {
                                public void onConnectionChanged(boolean connected) {
                                    // Because this check runs before the removal below, a
                                    // disconnect is still reported the first time it arrives.
                                    if (BluetoothLeService.this.mConnectedDeviceMap.containsKey(address) && BluetoothLeService.this.mBluetoothListener != null) {
                                        BluetoothLeService.this.mBluetoothListener.onBLEConnectionStateChange(address, connected);
                                    }

                                    if (!connected) {
                                        BluetoothLeService.this.mConnectedDeviceMap.remove(address);
                                        BluetoothLeService.this.mDisconnectedDeviceMap.put(address, central);
                                        if (BluetoothLeService.this.mScannerHandler == null) {
                                            return;
                                        }

                                        // close runs later from the main looper queue, after this
                                        // listener callback has returned.
                                        BluetoothLeService.this.mScannerHandler.post(new Runnable() {
                                            public void run() {
                                                central.close();
                                            }
                                        });
                                    }

                                }
                            });
                        }

                        public void onFailed(Exception e) {
                            JSONObject data = new JSONObject();
                            // A TimeoutException becomes error 25. Every other exception becomes
                            // BridgeResponse.UNKNOWN_ERROR.
                            if (e instanceof TimeoutException) {
                                data.put("error", 25);
                                data.put("errorMessage", "操作超时");
                                callback.sendJSONResponse(data);
                            } else {
                                callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                            }

                        }
                    });
                    central.execute(request);
                }
            }
        }).onTrigger();
    }

    /**
     * Disconnects a device that passed the containDevice check for this address. On success the
     * central moves from mConnectedDeviceMap to mDisconnectedDeviceMap, so its connection listener
     * stops forwarding events.
     */
    public void disconnectBluetoothDevice(final String address, final BridgeCallback callback) {
        Workflow.create(callback).addUnit(this.mBluetoothLeSupportUnit).addUnit(this.mBluetoothAddressUnit.checkAddress(address))
            .addUnit(this.mBluetoothDeviceUnit.containDevice(address))
            .addUnit(new SimpleWorkflowUnit() {
                public void onProcess(JSONObject params, final BridgeCallback unitCallback) {
                    final BluetoothLeCentral master = BluetoothLeService.this.mConnectedDeviceMap.get(address);
                    DisconnectRequest request = new DisconnectRequest();
                    request.setCallback(new RequestCallback<BluetoothDevice>() {
                        public void onSuccess(BluetoothDevice result) {
                            // The central is moved only after the disconnect succeeds. A failed
                            // request leaves the address connected in the maps.
                            BluetoothLeService.this.mConnectedDeviceMap.remove(address);
                            BluetoothLeService.this.mDisconnectedDeviceMap.put(address, master);
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        }

                        public void onFailed(Exception e) {
                            JSONObject data = new JSONObject();
                            if (e instanceof TimeoutException) {
                                data.put("error", 25);
                                data.put("errorMessage", "操作超时");
                                unitCallback.sendJSONResponse(data);
                            } else {
                                unitCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                            }

                        }
                    });
                    master.execute(request);
                }
            }).onTrigger();
    }

    public void setBetterBleListener(BluetoothEventListener listener) {
        this.mBluetoothListener = listener;
    }

    /**
     * Always runs a fresh service discovery with a 10000 ms timeout and 2 retries. It replies with
     * a "services" array that is empty when the profile has no services.
     */
    public void getBluetoothServices(final String address, final BridgeCallback callback) {
        Workflow.create(callback).addUnit(this.mBluetoothLeSupportUnit).addUnit(this.mBluetoothAddressUnit.checkAddress(address))
            .addUnit(this.mBluetoothDeviceUnit.containDevice(address)).addUnit(new SimpleWorkflowUnit() {
            public void onProcess(JSONObject params, final BridgeCallback callback) {
                ServicesRequest.Builder builder = ServicesRequest.Builder.newBuilder();
                ServicesRequest request = builder.setTimeout(10000L).setRetryCount(2).build();
                request.setCallback(new RequestCallback<GattProfile>() {
                    public void onSuccess(GattProfile result) {
                        List<BluetoothGattService> services = result.getServices();
                        List<BleGattService> bleServices = new ArrayList<>();
                        JSONObject data = new JSONObject();
                        if (services != null && !services.isEmpty()) {
                            for (BluetoothGattService service : services) {
                                BleGattService g = new BleGattService();
                                g.serviceId = service.getUuid().toString();
                                // Type 0 is BluetoothGattService.SERVICE_TYPE_PRIMARY, so
                                // secondary services are reported with isPrimary false.
                                g.isPrimary = service.getType() == 0;
                                bleServices.add(g);
                            }

                            data.put("services", bleServices);
                            callback.sendJSONResponse(data);
                        } else {
                            data.put("services", bleServices);
                            callback.sendJSONResponse(data);
                        }
                    }

                    public void onFailed(Exception e) {
                        JSONObject data = new JSONObject();
                        if (e instanceof TimeoutException) {
                            //错误码 25，超时
                            data.put("error", 25);
                            data.put("errorMessage", "操作超时");
                            callback.sendJSONResponse(data);
                        } else if (e instanceof SystemException) {
                            //错误码 3，系统异常
                            data.put("error", 3);
                            data.put("errorMessage", "系统异常");
                            callback.sendJSONResponse(data);
                        } else {
                            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                        }
                    }
                });
                BluetoothLeService.this.mConnectedDeviceMap.get(address).execute(request);
            }
        }).onTrigger();
    }

    /**
     * Validates the service UUID string, which fails with error 2, then lists that service's
     * characteristics. It discovers services first only when the session has no profile yet.
     */
    public void getBluetoothCharacteristics(final String address, final String serviceUUIDStr, final BridgeCallback callback) {
        Workflow.create(callback).addUnit(this.mBluetoothLeSupportUnit).addUnit(this.mBluetoothAddressUnit.checkAddress(address))
            .addUnit(this.mBluetoothDeviceUnit.containDevice(address))
            .addUnit(new BluetoothUUIDUnit(serviceUUIDStr) {
                public void onError(BridgeCallback callback) {
                    JSONObject data = new JSONObject();
                    data.put("error", 2);
                    data.put("errorMessage", "服务 id 不可用");
                    callback.sendJSONResponse(data);
                }
            }).addUnit(new SimpleWorkflowUnit() {
            public void onProcess(JSONObject params, final BridgeCallback callback) {
                BluetoothLeCentral central = BluetoothLeService.this.mConnectedDeviceMap.get(address);
                GattProfile profile = central.getSession().getProfile();
                // A null or empty cached profile triggers discovery with the same timeout and
                // retries as getBluetoothServices. Both paths end in handleBluetoothGattProfile.
                if (profile == null || profile.isEmpty()) {
                    ServicesRequest.Builder builder = ServicesRequest.Builder.newBuilder();
                    ServicesRequest request = builder.setTimeout(10000L).setRetryCount(2).build();
                    request.setCallback(new RequestCallback<GattProfile>() {
                        public void onSuccess(GattProfile result) {
                            BluetoothLeService.this.handleBluetoothGattProfile(result, serviceUUIDStr, callback);
                        }

                        public void onFailed(Exception e) {
                            JSONObject data = new JSONObject();
                            if (e instanceof TimeoutException) {
                                //错误码 25，超时
                                data.put("error", 25);
                                data.put("errorMessage", "操作超时");
                                callback.sendJSONResponse(data);
                            } else if (e instanceof SystemException) {
                                //错误码 3，系统异常
                                data.put("error", 3);
                                data.put("errorMessage", "系统异常");
                                callback.sendJSONResponse(data);
                            } else {
                                callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                            }
                        }
                    });
                    central.execute(request);
                } else {
                    BluetoothLeService.this.handleBluetoothGattProfile(profile, serviceUUIDStr, callback);
                }
            }
        }).onTrigger();
    }

    /**
     * Turns one service's characteristics into BleGattCharacteristic entries under
     * "characteristics". A service with no characteristics, or an unknown service, gives an empty
     * array rather than an error.
     */
    private void handleBluetoothGattProfile(GattProfile profile, String serviceUUIDStr, BridgeCallback callback) {
        JSONObject data = new JSONObject();
        List<BleGattCharacteristic> characteristics = new ArrayList();
        List<BluetoothGattCharacteristic> chars = profile.getCharacteristics(BleUtils.toUuid(serviceUUIDStr));
        if (chars != null && !chars.isEmpty()) {
            for (BluetoothGattCharacteristic characteristic : chars) {
                characteristics.add(BleGattCharacteristic.createCharacteristic(characteristic));
            }

            data.put("characteristics", characteristics);
            callback.sendJSONResponse(data);
        } else {
            data.put("characteristics", characteristics);
            callback.sendJSONResponse(data);
        }
    }

    /**
     * Writes data to one characteristic. Both UUID strings are validated first, each failing with
     * error 2 and its own message. data may be a hex string or a byte array; any other type fails
     * with error 2 before anything is sent.
     */
    public void sendData(final String address, final String serviceUUIDStr, final String characteristicUUIDStr, final Object data,
                  final BridgeCallback callback) {
        Workflow.create(callback)
            .addUnit(this.mBluetoothLeSupportUnit)
            .addUnit(this.mBluetoothAddressUnit.checkAddress(address))
            .addUnit(this.mBluetoothDeviceUnit.containDevice(address))
            .addUnit(new BluetoothUUIDUnit(serviceUUIDStr) {
                public void onError(BridgeCallback callback) {
                    JSONObject data = new JSONObject();
                    data.put("error", 2);
                    data.put("errorMessage", "服务 id 不可用");
                    callback.sendJSONResponse(data);
                }
            })
            .addUnit(new BluetoothUUIDUnit(characteristicUUIDStr) {
                public void onError(BridgeCallback callback) {
                    JSONObject data = new JSONObject();
                    data.put("error", 2);
                    data.put("errorMessage", "特征 id 不可用");
                    callback.sendJSONResponse(data);
                }
            })
            .addUnit(new SimpleWorkflowUnit() {
                public void onProcess(JSONObject params, final BridgeCallback callback) {
                    UUID serviceUUID = BleUtils.toUuid(serviceUUIDStr);
                    UUID characteristicUUID = BleUtils.toUuid(characteristicUUIDStr);
                    BluetoothLeCentral central = BluetoothLeService.this.mConnectedDeviceMap.get(address);
                    // Uses the session's existing profile and does not request service discovery.
                    // A service absent from that profile is answered by the branch below.
                    GattProfile profile = central.getSession().getProfile();
                    BluetoothGattService service = profile.getService(serviceUUID);
                    if (service == null) {
                        JSONObject data = new JSONObject();
                        data.put("error", "10005");
                        data.put("errorMessage", "没有找到指定特征值");
                        callback.sendJSONResponse(data);
                    } else {
                        BluetoothGattCharacteristic characteristic = profile.getCharacteristic(serviceUUID, characteristicUUID);
                        if (characteristic == null) {
                            JSONObject data = new JSONObject();
                            data.put("error", 2);
                            data.put("errorMessage", "没有找到指定服务");
                            callback.sendJSONResponse(data);
                        } else if ((characteristic.getProperties() & 8) == 0 && (characteristic.getProperties() & 4) == 0) {
                            JSONObject data = new JSONObject();
                            data.put("error", 2);
                            data.put("errorMessage", "当前特征值不支持此操作");
                            callback.sendJSONResponse(data);
                        } else {
                            WriteRequest.Builder builder = WriteRequest.Builder.newBuilder().setCharacteristicUuid(characteristicUUID).setServiceUuid(serviceUUID);
                            byte[] realData;
                            // A String is treated as hex text and converted by
                            // ByteUtils.hexToBytes. A byte array is sent as it is.
                            if (data instanceof String) {
                                String hexData = (String) data;
                                realData = ByteUtils.hexToBytes(hexData);
                            } else {
                                if (!(data instanceof byte[])) {
                                    JSONObject response = new JSONObject();
                                    response.put("error", 2);
                                    response.put("errorMessage", "写入特征值失败");
                                    callback.sendJSONResponse(response);
                                    return;
                                }

                                realData = (byte[]) data;
                            }

                            // The caller is told of success only when the request callback fires.
                            // A timeout gives error 25, and any other failure gives error 2.
                            WriteRequest request = builder.setData(realData).build();
                            request.setCallback(new RequestCallback<BluetoothGattCharacteristic>() {
                                public void onSuccess(@SuppressWarnings("unused") BluetoothGattCharacteristic result) {
                                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                }

                                public void onFailed(Exception e) {
                                    JSONObject data = new JSONObject();
                                    if (e instanceof TimeoutException) {
                                        //错误码 25，超时
                                        data.put("error", 25);
                                        data.put("errorMessage", "操作超时");
                                        callback.sendJSONResponse(data);
                                    } else {
                                        data.put("error", 2);
                                        data.put("errorMessage", "写入特征值失败");
                                        callback.sendJSONResponse(data);
                                    }
                                }
                            });
                            central.execute(request);
                        }
                    }
                }
            }).onTrigger();
    }

    /**
     * Reads one characteristic after the same UUID checks as sendData, using the session's
     * existing profile. The value is returned hex-encoded under "characteristic", together with
     * the service and characteristic ids.
     */
    public void readData(final String address, final String serviceUUIDStr, final String characteristicUUIDStr, final BridgeCallback callback) {

        Workflow.create(callback)
            .addUnit(this.mBluetoothLeSupportUnit)
            .addUnit(this.mBluetoothAddressUnit.checkAddress(address))
            .addUnit(this.mBluetoothDeviceUnit.containDevice(address))
            .addUnit(new BluetoothUUIDUnit(serviceUUIDStr) {
                public void onError(BridgeCallback callback) {
                    JSONObject data = new JSONObject();
                    data.put("error", 2);
                    data.put("errorMessage", "服务 id 不可用");
                    callback.sendJSONResponse(data);
                }
            })
            .addUnit(new BluetoothUUIDUnit(characteristicUUIDStr) {
                public void onError(BridgeCallback callback) {
                    JSONObject data = new JSONObject();
                    data.put("error", 2);
                    data.put("errorMessage", "特征 id 不可用");
                    callback.sendJSONResponse(data);
                }
            })
            .addUnit(new SimpleWorkflowUnit() {
                public void onProcess(JSONObject params, final BridgeCallback callback) {
                    UUID serviceUUID = BleUtils.toUuid(serviceUUIDStr);
                    UUID characteristicUUID = BleUtils.toUuid(characteristicUUIDStr);
                    BluetoothLeCentral central = BluetoothLeService.this.mConnectedDeviceMap.get(address);
                    GattProfile profile = central.getSession().getProfile();
                    BluetoothGattService service = profile.getService(serviceUUID);
                    int result;
                    JSONObject data;
                    if (service == null) {
                        data = new JSONObject();
                        data.put("error", 2);
                        data.put("errorMessage", "没有找到指定特征值");
                        callback.sendJSONResponse(data);
                    } else {
                        BluetoothGattCharacteristic characteristic = profile.getCharacteristic(serviceUUID, characteristicUUID);
                        if (characteristic == null) {
                            result = 2;
                            data = new JSONObject();
                            data.put("error", result);
                            data.put("errorMessage", "没有找到指定服务");
                            callback.sendJSONResponse(data);
                        } else if ((characteristic.getProperties() & 2) == 0) {
                            data = new JSONObject();
                            data.put("error", 2);
                            data.put("errorMessage", "当前特征值不支持此操作");
                            callback.sendJSONResponse(data);
                        } else {
                            ReadRequest.Builder builder = ReadRequest.Builder.newBuilder();
                            ReadRequest request = builder.setCharacteristicUuid(characteristicUUID).setServiceUuid(serviceUUID).build();
                            request.setCallback(new RequestCallback<BluetoothGattCharacteristic>() {
                                public void onSuccess(BluetoothGattCharacteristic result) {
                                    // A successful read is also pushed to the listener as a value
                                    // change. Subscribers therefore see read results as well as
                                    // notifications.
                                    String sValue = BleUtils.toHex(result.getValue());
                                    if (BluetoothLeService.this.mBluetoothListener != null) {
                                        BluetoothLeService.this.mBluetoothListener.onBLECharacteristicValueChange(address,
                                            result.getService().getUuid().toString(), result.getUuid().toString(), sValue);
                                    }

                                    JSONObject data = new JSONObject();
                                    data.put("characteristicId", result.getUuid().toString());
                                    data.put("serviceId", result.getService().getUuid().toString());
                                    data.put("value", sValue);
                                    callback.sendBridgeResponse(BridgeResponse.newValue("characteristic", data));
                                }

                                public void onFailed(Exception e) {
                                    JSONObject data = new JSONObject();
                                    if (e instanceof TimeoutException) {
                                        //错误码 25，超时
                                        data.put("error", 25);
                                        data.put("errorMessage", "操作超时");
                                        callback.sendJSONResponse(data);
                                    } else {
                                        data.put("error", 2);
                                        data.put("errorMessage", "读取特征值失败");
                                        callback.sendJSONResponse(data);
                                    }
                                }
                            });
                            central.execute(request);
                        }
                    }
                }
            }).onTrigger();
    }

    /**
     * Turns notification or indication on or off for one characteristic. The service and
     * characteristic UUIDs are checked by units, but descriptorUUIDStr is converted as it stands,
     * without a check unit.
     */
    public void notifyCharacteristicValueChange(final String address, final String serviceUUIDStr, final String characteristicUUIDStr,
                                         final String descriptorUUIDStr, final boolean enable, final BridgeCallback callback) {
        Workflow.create(callback).addUnit(this.mBluetoothLeSupportUnit).addUnit(this.mBluetoothAddressUnit.checkAddress(address))
            .addUnit(this.mBluetoothDeviceUnit.containDevice(address))
            .addUnit(new BluetoothUUIDUnit(serviceUUIDStr) {
                public void onError(BridgeCallback callback) {
                    JSONObject data = new JSONObject();
                    data.put("error", 2);
                    data.put("errorMessage", "服务 id 不可用");
                    callback.sendJSONResponse(data);
                }
            }).addUnit(new BluetoothUUIDUnit(characteristicUUIDStr) {
            public void onError(BridgeCallback callback) {
                JSONObject data = new JSONObject();
                data.put("error", 2);
                data.put("errorMessage", "特征 id 不可用");
                callback.sendJSONResponse(data);
            }
        }).addUnit(new SimpleWorkflowUnit() {
            public void onProcess(JSONObject params, final BridgeCallback callback) {
                UUID serviceUUID = BleUtils.toUuid(serviceUUIDStr);
                UUID characteristicUUID = BleUtils.toUuid(characteristicUUIDStr);
                // The descriptor UUID is given to the NotifyRequest together with the enable flag.
                UUID descriptorUUID = BleUtils.toUuid(descriptorUUIDStr);
                BluetoothLeCentral central = BluetoothLeService.this.mConnectedDeviceMap.get(address);
                GattProfile profile = central.getSession().getProfile();
                BluetoothGattService service = profile.getService(serviceUUID);
                int result;
                JSONObject data;
                if (service == null) {
                    data = new JSONObject();
                    data.put("error", 2);
                    data.put("errorMessage", "没有找到指定特征值");
                    callback.sendJSONResponse(data);
                } else {
                    BluetoothGattCharacteristic characteristic = profile.getCharacteristic(serviceUUID, characteristicUUID);
                    if (characteristic == null) {
                        result = 2;
                        data = new JSONObject();
                        data.put("error", result);
                        data.put("errorMessage", "没有找到指定服务");
                        callback.sendJSONResponse(data);
                    } else if ((characteristic.getProperties() & 16) == 0 && (characteristic.getProperties() & 32) == 0) {
                        data = new JSONObject();
                        data.put("error", 2);
                        data.put("errorMessage", "当前特征值不支持此操作");
                        callback.sendJSONResponse(data);
                    } else {
                        NotifyRequest.Builder builder = NotifyRequest.Builder.newBuilder().setCharacteristicUuid(characteristicUUID).setServiceUuid(serviceUUID).setDescriptorUuid(descriptorUUID).setEnable(enable);
                        // Each change is reported with the ids exactly as the caller passed them.
                        // readData instead reports result.getUuid().toString(), so the text form
                        // of the ids can differ between the two paths.
                        builder.setCallback(new CharacteristicChangedListener() {
                            public void onCharacteristicChanged(BluetoothGattCharacteristic result) {
                                if (BluetoothLeService.this.mBluetoothListener != null) {
                                    String sValue = BleUtils.toHex(result.getValue());
                                    BluetoothLeService.this.mBluetoothListener.onBLECharacteristicValueChange(address, serviceUUIDStr, characteristicUUIDStr, sValue);
                                }

                            }
                        });
                        NotifyRequest request = builder.build();
                        // Success means the subscription request finished. A non-timeout failure
                        // reuses the unsupported-operation error 2.
                        request.setCallback(new RequestCallback<Boolean>() {
                            public void onSuccess(@SuppressWarnings("unused") Boolean result) {
                                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            }

                            public void onFailed(Exception e) {
                                JSONObject data = new JSONObject();
                                if (e instanceof TimeoutException) {
                                    //错误码 25，超时
                                    data.put("error", 25);
                                    data.put("errorMessage", "操作超时");
                                    callback.sendJSONResponse(data);
                                } else {
                                    data.put("error", 2);
                                    data.put("errorMessage", "当前特征值不支持此操作");
                                    callback.sendJSONResponse(data);
                                }
                            }
                        });
                        central.execute(request);
                    }
                }
            }
        }).onTrigger();
    }

    /**
     * Reads the signal strength of a connected device and replies with it under "RSSI". A timeout
     * gives error 25, and any other failure gives UNKNOWN_ERROR.
     */
    public void getBLEDeviceRSSI(final String address, final BridgeCallback callback) {
        Workflow.create(callback).addUnit(this.mBluetoothLeSupportUnit)
            .addUnit(this.mBluetoothAddressUnit.checkAddress(address))
            .addUnit(this.mBluetoothDeviceUnit.containDevice(address))
            .addUnit(new SimpleWorkflowUnit() {
                public void onProcess(JSONObject params, final BridgeCallback callback) {
                    BluetoothLeCentral central = BluetoothLeService.this.mConnectedDeviceMap.get(address);
                    ReadRssiRequest.Builder builder = ReadRssiRequest.Builder.newBuilder();
                    ReadRssiRequest request = builder.build();
                    request.setCallback(new RequestCallback<Integer>() {
                        public void onSuccess(Integer result) {
                            JSONObject data = new JSONObject();
                            data.put("RSSI", result);
                            callback.sendJSONResponse(data);
                        }

                        public void onFailed(Exception e) {
                            if (e instanceof TimeoutException) {
                                JSONObject result = new JSONObject();
                                //错误码 25，超时
                                result.put("error", 25);
                                result.put("errorMessage", "操作超时");
                                callback.sendJSONResponse(result);
                            } else {
                                callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                            }

                        }
                    });
                    central.execute(request);
                }
            }).onTrigger();
    }

    public void getBLEMTU(final String address, final BridgeCallback callback) {
        // Below Lollipop, 20 is returned at once without the support, address or device checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            JSONObject result = new JSONObject();
            result.put("mtu", 20);
            callback.sendJSONResponse(result);
        } else {
            Workflow.create(callback).addUnit(this.mBluetoothLeSupportUnit).addUnit(this.mBluetoothAddressUnit.checkAddress(address))
                .addUnit(this.mBluetoothDeviceUnit.containDevice(address)).addUnit(new SimpleWorkflowUnit() {
                // The workflow's unitCallback is ignored, and the reply goes through the outer
                // callback.
                public void onProcess(@SuppressWarnings("unused") JSONObject params, @SuppressWarnings("unused") BridgeCallback unitCallback) {
                    // payload size is the negotiated MTU minus the 3-byte ATT header
                    int packageSize = BluetoothLeService.this.mDeviceMTUMap.get(address) == null ? 20 : (BluetoothLeService.this.mDeviceMTUMap.get(address) - 3);
                    JSONObject result = new JSONObject();
                    result.put("mtu", packageSize);
                    callback.sendJSONResponse(result);
                }
            }).onTrigger();
        }
    }

    public void setBleMTU(final String address, final int size, final BridgeCallback callback) {
        // Sizes below 23 are rejected before any platform or device check. 23 minus 3 is also the
        // default payload of 20 that getBLEMTU reports.
        if (size < 23) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            JSONObject result = new JSONObject();
            result.put("error", 1);
            result.put("errorMessage", "设备不支持协商");
            result.put("message", "设备不支持协商");
            callback.sendJSONResponse(result);
        } else {
            Workflow.create(callback).addUnit(this.mBluetoothLeSupportUnit).addUnit(this.mBluetoothAddressUnit.checkAddress(address))
                .addUnit(this.mBluetoothDeviceUnit.containDevice(address)).addUnit(new SimpleWorkflowUnit() {
                public void onProcess(@SuppressWarnings("unused") JSONObject params, final BridgeCallback callback) {
                    BluetoothLeCentral central = BluetoothLeService.this.mConnectedDeviceMap.get(address);
                    MtuRequest.Builder builder = MtuRequest.Builder.newBuilder();
                    MtuRequest request = builder.setMtu(size).build();
                    request.setCallback(new RequestCallback<Integer>() {
                        public void onSuccess(Integer result) {
                            // The MTU stored and returned is the one the request reports, not the
                            // requested size. For example, asking for 512 and getting 247 stores
                            // 247, and getBLEMTU then reports 244.
                            BluetoothLeService.this.mDeviceMTUMap.put(address, result);
                            JSONObject data = new JSONObject();
                            data.put("success", true);
                            data.put("mtu", result);
                            callback.sendJSONResponse(data);
                        }

                        public void onFailed(Exception e) {
                            JSONObject data = new JSONObject();
                            if (e instanceof TimeoutException) {
                                //错误码 25，超时
                                data.put("error", 25);
                                data.put("errorMessage", "操作超时");
                                callback.sendJSONResponse(data);
                            } else {
                                data.put("error", 2);
                                data.put("errorMessage", "协商失败");
                                data.put("message", "协商失败");
                                callback.sendJSONResponse(data);
                            }
                        }
                    });
                    central.execute(request);
                }
            }).onTrigger();
        }
    }

    public void setAppId(String appId) {
        mAppId = appId;
        // The id is also passed to the BleSettings singleton, so later BleManager work can use it.
        BleSettings.getInstance().setAppId(mAppId);
    }

    @Override
    public void onBluetoothStateChanged(boolean openOrClosed) {
        if (mBluetoothListener == null) {
            return;
        }
        // Forwards the adapter's new on/off state together with whether discovery is flagged as
        // running. Events are dropped while no listener is set.
        mBluetoothListener.onBluetoothAdapterStateChange(openOrClosed, isDiscovery);
    }

    /**
     * Only an active discovery is stopped here. isDiscovery stays true and mPendingRestore is set,
     * so onResume can start the same scan again.
     */
    public void onPause() {
        if (isDiscovery && mCallback != null && mContext != null) {
            BleScanner.getInstance().stopScan(mCallback);
            mPendingRestore = true;
            RuntimeTrace.trace(TAG, "pendingRestore scanner");
        }
    }

    public void onResume() {
        if (isDiscovery && mCallback != null && mContext != null) {
            // Nothing happens unless a pause or a background start flagged the scan. Clearing the
            // flag after the restart keeps repeated foreground events from starting it twice.
            if (!mPendingRestore) {
                return;
            }
            RuntimeTrace.trace(TAG, "restore scanner");
            BleScanner.getInstance().startScan(mContext, mScannerFilters, mCallback);
            mPendingRestore = false;
        }
    }

    @Override
    public void onBecameForeground() {
        onResume();
    }

    @Override
    public void onBecameBackground() {
        onPause();
    }

    @Override
    public void onDeviceFound(Collection<BluetoothLeDevice> devices) {
        if (devices == null || devices.isEmpty()) {
            return;
        }

        List<BleDevice> bleDevices = new ArrayList<>();
        for (BluetoothLeDevice device : devices) {
            bleDevices.add(BleDevice.convert(device));
        }

        if (mBluetoothListener != null) {
            mBluetoothListener.onBluetoothDeviceFound(bleDevices);
        }
    }

    /**
     * Buffers scan results on the main looper. mDeviceMap keeps one entry per address for
     * getBluetoothDevices, while mIncreasedDevices holds devices not yet reported. A FLUSH_DATA
     * message every mInterval ms hands the pending devices to the listener and schedules the next
     * one.
     */
    static class ScannerHandler extends Handler {
        /**
         * The only message this handler acts on. It drives the periodic delivery of pending
         * devices.
         */
        private static final int FLUSH_DATA = 1;

        private Map<String, BluetoothLeDevice> mDeviceMap;
        private List<BluetoothLeDevice> mIncreasedDevices;
        private OnDeviceFoundListener mListener;
        private int mInterval; //间隔，有毫秒单位
        private boolean mAllowDuplicatesKey;

        ScannerHandler(Looper looper) {
            super(looper);

            // A copy-on-write list is used, so iterating it inside onDeviceFound is not affected
            // by adds made at the same time.
            mIncreasedDevices = new CopyOnWriteArrayList<>();
            mDeviceMap = new ArrayMap<>();
            // The default interval is 30 ms, used when a discovery passes 0.
            mInterval = 30;
        }

        /**
         * An interval of 0 keeps the current value. For example, start with 200 and later start
         * with 0, and the interval stays 200; mInterval therefore never becomes 0.
         */
        public void setInterval(int interval) {
            if (interval == 0) {
                return;
            }

            mInterval = interval;
        }

        public void setAllowDuplicatesKey(boolean allowDuplicatesKey) {
            mAllowDuplicatesKey = allowDuplicatesKey;
        }

        /**
         * The first sighting of an address goes into both collections. Later sightings are queued
         * again only when duplicates are allowed and contains, which uses
         * BluetoothLeDevice.equals, finds no equal entry pending. mDeviceMap keeps the first
         * object for each address.
         */
        void addBluetoothLeDevice(BluetoothLeDevice device) {
            if (device == null) {
                return;
            }

            // The address is the key, so two devices with the same address count as one device.
            String deviceId = device.address;
            /* 判断是否为发现新设备或者是需要上报已发现设备 */
            if (!mDeviceMap.containsKey(deviceId)) {
                mIncreasedDevices.add(device);
                mDeviceMap.put(deviceId, device);
            } else if (mAllowDuplicatesKey && !mIncreasedDevices.contains(device)) {
                mIncreasedDevices.add(device);
            }
        }

        void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
            mListener = listener;
        }

        void flush(boolean force) {
            // Without force, delivery happens only when mInterval is 0. Timed and remote-cache
            // flushes pass true.
            if (mInterval != 0 && !force) {
                return;
            }

            if (mListener == null) {
                return; //Empty Listener
            }

            if (mIncreasedDevices.isEmpty()) {
                return;
            }

            // The listener gets the pending list itself, and that list is cleared only after
            // onDeviceFound returns.
            mListener.onDeviceFound(mIncreasedDevices);
            mIncreasedDevices.clear();
        }

        /**
         * Schedules a single FLUSH_DATA message. handleMessage schedules the next one, so the
         * messages repeat until cancelFlush removes the queued one.
         */
        private void prepareNextFlush() {
            if (mInterval == 0) {
                return;
            }

            sendEmptyMessageDelayed(FLUSH_DATA, mInterval);
        }

        /**
         * Only the queued message is removed. Devices waiting in the buffer stay until clear or
         * the next forced flush.
         */
        private void cancelFlush() {
            removeMessages(FLUSH_DATA);
        }

        /**
         * Forgets every found and pending device. startBluetoothDevicesDiscovery and
         * closeBluetoothAdapter call this so the next scan starts empty.
         */
        public void clear() {
            if (!mDeviceMap.isEmpty()) {
                mDeviceMap.clear();
            }

            if (!mIncreasedDevices.isEmpty()) {
                mIncreasedDevices.clear();
            }
        }

        /**
         * Returns a live view of the map's values. getBluetoothDevices copies it into a new list.
         */
        public Collection<BluetoothLeDevice> getScanDevices() {
            return mDeviceMap.values();
        }

        @Override
        public void handleMessage(Message msg) {
            // Delivery comes first and the next message is scheduled after it, so a slow listener
            // pushes each later flush back.
            super.handleMessage(msg);
            if (msg.what == FLUSH_DATA) {
                flush(true);
                prepareNextFlush();
            }
        }
    }

}
