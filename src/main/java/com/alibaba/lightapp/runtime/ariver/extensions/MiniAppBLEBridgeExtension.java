/*
 * Bridges mini-app Bluetooth calls for the adapter, discovery, GATT connect, read, write and
 * notify, MTU, RSSI and pairing to native services. For each call, enableNewImpl chooses between
 * mBluetoothLeService and the older bleService. On the older path, connect, disconnect, write,
 * read and notify requests wait in operationList and run one at a time. Each run either answers at
 * once or parks its callback in h5BridgeContextMap and posts a delayed timeout to the main-thread
 * TaskHandler. BetterBleListener events either post result messages that answer the oldest parked
 * callback or go to the active page as render events, and every message TaskHandler handles pops
 * the queue head and starts the next request.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleDevice;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleGattCharacteristic;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleResult;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BluetoothState;
import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.scan.BluetoothLeDevice;
import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.bound.BluetoothBond;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageDestroyPoint;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.BLEOperation;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.BLEServiceUnit;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.BLEStateUnit;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.BluetoothLeService;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.TimeOutContext;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.SimpleWorkflowUnit;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.Workflow;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.BleErrors;
import taurus.BleService;
import taurus.BleServiceImpl;
import taurus.BetterBleListener;
import taurus.BondStateCallback;
import taurus.ErrorResponses;
import taurus.MtuResultListener;
import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.RssiListener;
import taurus.StringFormatHelper;
import taurus.WriteCallback;

/**
 * Framework extension with a set lifecycle. onInitialized builds the collections and both
 * services, setNode binds the current app and its id, and onFinalized releases the services. Until
 * onInitialized runs, bleService, operationList, h5BridgeContextMap and readCharacteristicList are
 * null, so the legacy paths depend on that order.
 */
public class MiniAppBLEBridgeExtension implements PageDestroyPoint, BridgeExtension, NodeAware<App> {
    /**
     * Values reported as powerStatus by getBLEDeviceStatus: 5 when powered on, 4 when off, 3 for
     * any other state, and 2 when BLE is not supported at all.
     */
    public static final int BLUE_STATUS_OPEN = 5;
    public static final int BLE_STATUS_NOT_SUPPORT = 2;
    public static final int BLE_STATUS_UNKOWN = 3;
    public static final int BLE_STATUS_OFF = 4;
    private static final String TAG = "Bluetooth#MiniAppBLEBridgeExtension";
    /**
     * These action names are keys in h5BridgeContextMap and the action stored in each
     * BLEOperation. getMessageWhatFromAction and getActionFromMessage map them to and from timeout
     * codes 1 to 5, so the five strings must stay distinct.
     */
    private static final String FUNC_CONNECT_BLE_DEVICE = "connectBLEDevice";
    private static final String FUNC_DISCONNECT_BLE_DEVICE = "disconnectBLEDevice";
    private static final String FUNC_NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE = "notifyBLECharacteristicValueChange";
    private static final String FUNC_WRITE_BLE_CHARACTERISTIC_VALUE = "writeBLECharacteristicValue";
    private static final String FUNC_READ_BLE_CHARACTERISTIC_VALUE = "readBLECharacteristicValue";
    protected static final String KEY_DEVICES = "devices";
    protected static final String KEY_DEVICE_ID = "deviceId";
    protected static final String KEY_DEVICE_IDS = "deviceIds";
    protected static final String KEY_DEVICE_NAMES = "deviceNames";
    protected static final String KEY_ALLOWDUPLICATESKEY = "allowDuplicatesKey";
    protected static final String KEY_INTERVAL = "interval";
    protected static final String KEY_CONNECTED = "connected";
    protected static final String EVENT_BLUETOOTH_ADAPTER_STATE_CHANGE = "bluetoothAdapterStateChange";
    protected static final String EVENT_BLUETOOTH_DEVICE_FOUND = "bluetoothDeviceFound";
    protected static final String EVENT_BLE_CONNECTION_STATE_CHANGE = "BLEConnectionStateChanged";
    protected static final String EVENT_BLE_CHARACTERISTIC_VALUE_CHANGE = "BLECharacteristicValueChange";
    protected static final String KEY_STATE = "state";
    protected static final String KEY_CHARACTERISTIC_ID = "characteristicId";
    protected static final String KEY_VALUE = "value";
    protected static final String KEY_SERVICES = "services";
    protected static final String KEY_CHARACTERISTICS = "characteristics";
    protected static final String KEY_CHARACTERISTIC = "characteristic";
    protected static final String KEY_DESCRIPTOR_ID = "descriptorId";
    protected static final String KEY_DISCOVERING = "discovering";
    protected static final String KEY_AVAILABLE = "available";
    protected static final String KEY_ERROR_MESSAGE = "errorMessage";
    protected static final String KEY_ERROR = "error";
    protected static final String KEY_IS_SUPPORT_BLE = "isSupportBLE";
    protected static final String KEY_POWER_STATUS = "powerStatus";
    protected static final String KEY_DATA = "data";
    protected static final String KEY_SERVICE_ID = "serviceId";
    protected static final String INCLUDE_CLASSIC = "includeClassic";
    protected static final String KEY_AUTO_CLOSE_ON_PAGE_OFF = "autoClose";
    protected static final String KEY_TIMEOUT = "timeout";
    protected static final String KEY_DELAY_MILLIS = "delayMillis";
    protected static final String KEY_MTU = "mtu";
    protected static final String KEY_TRANSPORT = "transport";
    private static final String CONFIG_KEY_BLE_CONNECT_MAX_TIMEOUT = "BLE_CONNECT_MAXTIMEOUT";

    /**
     * Result messages posted when BetterBleListener reports a completed operation. Each equals its
     * timeout code plus MSG_SHIFT, for example 103 - 100 = 3 for write, which is how TaskHandler
     * finds the matching action list and the pending timeout to cancel.
     */
    private static final int MSG_CALLBACK_CONNECT_BLE_DEVICE = 101;
    private static final int MSG_CALLBACK_DISCONNECT_BLE_DEVICE = 102;
    private static final int MSG_CALLBACK_WRITE_BLE_CHARACTERISTIC = 103;
    private static final int MSG_CALLBACK_READ_BLE_CHARACTERISTIC = 104;
    private static final int MSG_CALLBACK_NOTIFY_BLE_CHARACTERISTIC = 105;
    /**
     * Timeout codes, posted with a delay by handleH5Bridge or handleConnection. The obj is the
     * waiting callback, or a TimeOutContext in the connect case.
     */
    private static final int MSG_TIMEOUT_CONNECT_BLE_DEVICE = 1;
    private static final int MSG_TIMEOUT_DISCONNECT_BLE_DEVICE = 2;
    private static final int MSG_TIMEOUT_WRITE_BLE_CHARACTERISTIC = 3;
    private static final int MSG_TIMEOUT_READ_BLE_CHARACTERISTIC = 4;
    private static final int MSG_TIMEOUT_NOTIFY_BLE_CHARACTERISTIC = 5;
    private static final int MSG_SHIFT = 100;
    /**
     * Posted when a queued operation ends without waiting for a device callback. TaskHandler does
     * nothing for it except pop the queue head and start the next operation.
     * getMessageWhatFromAction also returns this value for an unknown action.
     */
    private static final int MSG_OPERATION_HANDLED = 0;

    /**
     * Each error array is a {code, message} pair. It is written into a reply by setErrorInfo, or
     * by indexing [0] and [1] directly.
     */
    private static final String[] ERROR_SERVICE_ID_INVALID = new String[]{"2", "服务 id 不可用"};
    /**
     * ERROR_CODE_ARRAY and BLUETOOTH_STATE_STR are parallel arrays. openBluetoothAdapterInner
     * takes entry powerStatus - 1 from both, so the code and the message always belong together.
     */
    private static final String[] ERROR_CODE_ARRAY = new String[]{"4", "3", "4", "3"};
    private static final String[] BLUETOOTH_STATE_STR = new String[]{"蓝牙未打开", "与系统服务的链接暂时丢失", "未授权钉钉使用蓝牙功能", "未知错误"};
    private static final String[] ERROR_PARAM_LACK = new String[]{"2", "缺少参数"};
    private static final String[] ERROR_MESSAGE_INVALID_PARAM = new String[]{"2", "无效参数"};
    /**
     * Request code handed to PermissionHelper when makeBluetoothPair asks for the connection
     * permissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 1026;
    /**
     * From API 31 (Build.VERSION_CODES.S), BLUETOOTH_CONNECT is a runtime permission, so
     * makeBluetoothPair requests it along with the two location permissions. Older releases
     * request only location.
     */
    private static final String[] ABOVE_AND_EQUAL_31_PERMISSION_CONNECTION_BLUETOOTH = new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] BELOW_31_PERMISSION_CONNECTION_BLUETOOTH = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Older BLE implementation, used whenever enableNewImpl is false. Some calls use it regardless
     * of the switch: openBluetoothAdapterInner reads BLE support and power state from it, and
     * enableBluetooth, disableBluetooth, getBLEDeviceStatus and onPageDestroy go through it.
     */
    private BleService bleService;

    // bluetoothLeService
    private BluetoothLeService mBluetoothLeService;

    /**
     * Pairing helper used by makeBluetoothPair, cancelBluetoothPair and getBluetoothPairs whatever
     * enableNewImpl returns.
     */
    private BluetoothBond mBluetoothBond;

    // 当前小应用id
    private String mCurrentAppId;

    /**
     * App bound by setNode. The listener reads its active page to deliver events and drops every
     * event while it is null.
     */
    private App mCurrentApp;

    /**
     * When true, onPageDestroy closes bleService. Only openBluetoothAdapter sets it, and it is
     * true only if enableAutoClose allows the calling app and the page passed autoClose true.
     */
    private boolean mAutoClose;

    // mtu map key：android设备deviceId  value：mtu
    private Map<String, Integer> mDeviceMTUMap = new ArrayMap();

    /**
     * Set to true by openBluetoothAdapter. Until then the pairing APIs reply with error 1 and do
     * not touch mBluetoothBond.
     */
    private boolean mInit;

    /**
     * castInt returns this for a missing value, a non-positive Integer or a non-numeric timeout.
     * connectBleDeviceInner rejects any negative timeout with the invalid-parameter pair.
     */
    private static final int INVALID_TIMEOUT = -1;
    /**
     * Upper bound in milliseconds for a connect timeout. handleConnection clamps any larger
     * requested value down to this 15000.
     */
    private int mMaxTimeout = 15 * 1000;

    /**
     * Bound to the main looper, so timeouts, listener results and queue advancement all run on the
     * UI thread, the same thread the bridge methods here are annotated to run on.
     */
    private TaskHandler handler = new TaskHandler(Looper.getMainLooper());
    /**
     * Delays in milliseconds before a parked request is answered as a timeout. handleH5Bridge uses
     * the first for notify and the second for disconnect, write and read. handleConnection uses
     * the second when no positive timeout was given.
     */
    private static final int MSG_DELAY_TIME_FOR_NOTIFY = 10000;
    private static final int MSG_DELAY_TIME = 10000;
    /**
     * Maps an action name to a FIFO list of callbacks waiting for a device result. A result
     * message answers and removes index 0, while a timeout removes its own callback wherever it
     * sits.
     */
    private Map<String, List<BridgeCallback>> h5BridgeContextMap;
    /**
     * Holds characteristics returned at request time by pending async reads, oldest first. Both
     * the read-result message and the read timeout consume index 0, which keeps this list in step
     * with the parked read callbacks.
     */
    private List<BleGattCharacteristic> readCharacteristicList;
    /**
     * Connect timeout objs keyed by their parked callback, so a connect result can cancel the
     * matching timeout.
     */
    private final Map<BridgeCallback, TimeOutContext> mConnectTimeOutContexts = new HashMap<>();
    /**
     * Queue of legacy GATT requests. Index 0 is the request in progress, and the rest wait until a
     * TaskHandler message pops it.
     */
    private List<BLEOperation> operationList;

    /**
     * Read again on every call rather than cached, so a change of the switch takes effect from the
     * next bridge call.
     */
    private boolean enableNewImpl() {
        return SwitchManager.isBLENewImplEnable();
    }

    /**
     * The new path closes through mBluetoothLeService only and leaves the legacy queue as it is.
     * The legacy path closes bleService, then clearOperations drops queued requests, parked
     * callbacks and pending timeouts without answering them. Without bleService the reply is error
     * 12.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse closeBluetoothAdapter() {
        RuntimeTrace.trace(TAG, "closeBluetoothAdapter");
        if (enableNewImpl()) {
            mBluetoothLeService.closeBluetoothAdapter();
            return BridgeResponse.SUCCESS;
        } else {
            if (bleService != null) {
                bleService.close();
                JSONObject result = new JSONObject();
                clearOperations();
                return new BridgeResponse(result);
            } else {
                clearOperations();
                return createErrorBridgeResult(false);
            }
        }

    }

    /**
     * 打开蓝牙，非公开 API
     */
    @ThreadType(ExecutorType.UI)
    @ActionFilter
    @AutoCallback
    public BridgeResponse enableBluetooth() {
        // Drops queued and parked legacy requests and every pending handler message before
        // toggling the radio; those callbacks receive no reply. Without bleService, or when the
        // service call returns false, the reply is UNKNOWN_ERROR.
        clearOperations();
        if (bleService == null) return BridgeResponse.UNKNOWN_ERROR;
        if (bleService.enable()) {
            return BridgeResponse.SUCCESS;
        } else {
            return BridgeResponse.UNKNOWN_ERROR;
        }
    }

    /**
     * 关闭蓝牙，非公开 API
     */
    @ThreadType(ExecutorType.UI)
    @ActionFilter
    @AutoCallback
    public BridgeResponse disableBluetooth() {
        clearOperations();
        if (bleService == null) return BridgeResponse.UNKNOWN_ERROR;
        if (bleService.disable()) {
            return BridgeResponse.SUCCESS;
        } else {
            return BridgeResponse.UNKNOWN_ERROR;
        }
    }

    /**
     * Both paths always report available as true; only discovering comes from the active service,
     * and no adapter check is made on the new path.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getBluetoothAdapterState(@BindingCallback BridgeCallback bridgeCallback) {
        if (enableNewImpl()) {
            JSONObject result = new JSONObject();
            result.put(KEY_DISCOVERING, mBluetoothLeService.isDiscovering());
            result.put(KEY_AVAILABLE, true);
            bridgeCallback.sendJSONResponse(result);
            RuntimeTrace.trace(TAG, "getBluetoothAdapterState params=" + result);
        } else {
            // The legacy pattern used throughout: a Workflow built around the callback runs
            // BLEServiceUnit and BLEStateUnit for bleService, then the anonymous unit whose
            // onProcess fills the shared result object and sends it.
            Workflow.create(bridgeCallback).addUnit(BLEServiceUnit.create(bleService))
                    .addUnit(BLEStateUnit.create(bleService))
                    .addUnit(new SimpleWorkflowUnit() {
                        @Override
                        public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                            result.put(KEY_DISCOVERING, isDiscovering());
                            result.put(KEY_AVAILABLE, true);
                            bridgeCallback.sendJSONResponse(result);
                        }
                    }).onTrigger();
        }
    }

    // 是否正在搜索设备
    protected boolean isDiscovering() {
        // Returns false instead of throwing when onInitialized has not yet created bleService.
        if (bleService == null) return false;
        return bleService.isDiscovering();
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getBLEDeviceServices(@BindingCallback BridgeCallback bridgeCallback,
                                     @BindingParam(KEY_DEVICE_ID) String deviceId) {
        // createProxy may wrap the callback so that each reply is traced under this API name. The
        // same object is used by whichever path runs, so the trace covers both.
        BridgeCallback bridgeCallbackProxy = createProxy("getBLEDeviceServices", bridgeCallback);
        if (enableNewImpl()) {
            mBluetoothLeService.getBluetoothServices(deviceId, bridgeCallbackProxy);
        } else {
            Workflow.create(bridgeCallbackProxy)
                    .addUnit(BLEServiceUnit.create(bleService))
                    .addUnit(BLEStateUnit.create(bleService))
                    .addUnit(new SimpleWorkflowUnit() {
                        @Override
                        public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                            // The check runs inside the last unit, after the service and state
                            // units, so a missing deviceId is reported only once those pass. The
                            // reply is the code 2 missing-parameter pair.
                            if (TextUtils.isEmpty(deviceId)) {
                                setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                                bridgeCallback.sendJSONResponse(result);
                                return;
                            }
                            BleResult bleResult = bleService.getServices(deviceId);
                            if (bleResult.success) {
                                result.put(KEY_SERVICES, JSON.toJSON((List) bleResult.obj));
                                bridgeCallback.sendJSONResponse(result);
                            } else {
                                // A failed result with fewer than two error entries has no usable
                                // message, so only the generic code 12 is sent. The same fallback
                                // appears in every legacy reply below.
                                if (bleResult.error != null && bleResult.error.length > 1) {
                                    result.put(KEY_ERROR, bleResult.getErrorCode());
                                    result.put(KEY_ERROR_MESSAGE, bleResult.getErrorMessage());
                                } else {
                                    result.put(KEY_ERROR, "12");
                                }
                                bridgeCallback.sendJSONResponse(result);
                            }
                        }
                    }).onTrigger();
        }
    }

    /**
     * 获取设备RSSI信号强度
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getBLEDeviceRSSI(@BindingCallback BridgeCallback bridgeCallback,
                                 @BindingParam(KEY_DEVICE_ID) String deviceId) {
        BridgeCallback bridgeCallbackProxy = createProxy("getBLEDeviceRSSI", bridgeCallback);
        if (enableNewImpl()) {
            RuntimeTrace.trace(TAG, "getBLEDeviceRSSI " + " mCurrentAppId=" + mCurrentAppId + ", deviceId=" + deviceId);
            mBluetoothLeService.getBLEDeviceRSSI(deviceId, bridgeCallbackProxy);
        } else {
            Workflow.create(bridgeCallbackProxy)
                    .addUnit(BLEServiceUnit.create(bleService))
                    .addUnit(BLEStateUnit.create(bleService))
                    .addUnit(new SimpleWorkflowUnit() {
                        @Override
                        public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                            if (TextUtils.isEmpty(deviceId)) {
                                setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                                bridgeCallback.sendJSONResponse(result);
                                return;
                            }

                            // On success the RSSI reply is sent only from this listener when the
                            // reading arrives, as a number under the key RSSI. The synchronous
                            // result is used only to send an immediate failure.
                            RssiListener rssiListener = new RssiListener() {
                                @Override
                                public void onRSSIUpdate(int rssi) {
                                    JSONObject paramsObj = new JSONObject();
                                    // 数值型
                                    paramsObj.put("RSSI", rssi);
                                    bridgeCallback.sendJSONResponse(paramsObj);
                                }
                            };
                            BleResult bleResult = bleService.readRssi(deviceId, rssiListener);
                            if (!bleResult.success) {
                                BridgeResponse bridgeResponse = BridgeResponse.newError(
                                        Integer.valueOf(bleResult.getErrorCode()), bleResult.getErrorMessage());
                                bridgeCallback.sendBridgeResponse(bridgeResponse);
                            }
                        }
                    }).onTrigger();
        }
    }

    /**
     * 获取mtu
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getBLEMTU(@BindingCallback BridgeCallback bridgeCallback,
                          @BindingParam(KEY_DEVICE_ID) String deviceId) {
        // The legacy path answers from mDeviceMTUMap without asking the device. With no stored
        // value it reports 20; otherwise it reports the stored MTU minus the 3 header bytes. For
        // example, a negotiated 185 is reported as 182 and 23 as 20. The new path asks
        // mBluetoothLeService instead.
        BridgeCallback bridgeCallbackProxy = createProxy("getBLEMTU", bridgeCallback);
        if (enableNewImpl()) {
            mBluetoothLeService.getBLEMTU(deviceId, bridgeCallbackProxy);
        } else {
            // 最大mtu 字节前面的规定的3个字段，并不是用户数据
            int mtu = mDeviceMTUMap.get(deviceId) == null ? 20 : mDeviceMTUMap.get(deviceId) - 3;
            JSONObject result = new JSONObject();
            result.put("mtu", mtu);
            bridgeCallbackProxy.sendJSONResponse(result);
        }
    }

    /**
     * 设置设备MTU
     *
     * @param bridgeCallback bridgeCallback
     * @param deviceId       设备id
     * @param mtu            mtu
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void setBLEMTU(@BindingCallback BridgeCallback bridgeCallback,
                          @BindingParam(KEY_DEVICE_ID) String deviceId,
                          @BindingParam(KEY_MTU) int mtu) {
        // On the new path, mBluetoothLeService does all validation. On the legacy path, deviceId
        // and the lower MTU bound are checked inside the workflow after the service and state
        // units.
        BridgeCallback bridgeCallbackProxy = createProxy("setBLEMTU", bridgeCallback);
        if (enableNewImpl()) {
            mBluetoothLeService.setBleMTU(deviceId, mtu, bridgeCallbackProxy);
        } else {
            Workflow.create(bridgeCallbackProxy)
                    .addUnit(BLEServiceUnit.create(bleService))
                    .addUnit(BLEStateUnit.create(bleService))
                    .addUnit(new SimpleWorkflowUnit() {
                        @Override
                        public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                            if (TextUtils.isEmpty(deviceId)) {
                                setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                                bridgeCallback.sendJSONResponse(result);
                                return;
                            }

                            // android 代码限值最小值为23
                            if (mtu < 23) {
                                // Values below 23, for example 22, are rejected with INVALID_PARAM
                                // before any device call.
                                bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                                return;
                            }

                            final JSONObject paramsObj = new JSONObject();
                            // Whatever isSuccess says, the reported MTU is stored in mDeviceMTUMap
                            // before the reply, so a later legacy getBLEMTU reflects it. A
                            // reported 0 is left out of the reply but is still stored.
                            MtuResultListener resultListener = new MtuResultListener() {
                                @Override
                                public void onResponse(boolean isSuccess, String errCode, String errorMsg, int mtu) {
                                    // 设置mtu
                                    mDeviceMTUMap.put(deviceId, mtu);

                                    paramsObj.put("success", isSuccess);
                                    // 协商 mtu 值, mtu 可能为 0
                                    if (mtu != 0) {
                                        paramsObj.put("mtu", mtu);
                                    }
                                    if (isSuccess) {
                                        bridgeCallback.sendJSONResponse(paramsObj);
                                    } else {
                                        paramsObj.put("error", errCode);
                                        paramsObj.put("message", errorMsg);
                                        paramsObj.put(KEY_ERROR_MESSAGE, errorMsg);
                                        bridgeCallback.sendJSONResponse(paramsObj);
                                    }
                                }
                            };
                            // When setMtu returns syncReturn false, only the listener sends the
                            // reply. Otherwise the synchronous result is sent here, with error[0]
                            // and error[1] as code and message whenever error is present.
                            BleResult bleResult = bleService.setMtu(deviceId, mtu, resultListener);
                            if (!bleResult.syncReturn) return;
                            paramsObj.put("success", bleResult.success);
                            if (bleResult.error != null) {
                                paramsObj.put(KEY_ERROR, bleResult.error[0]);
                                paramsObj.put("message", bleResult.error[1]);
                                paramsObj.put(KEY_ERROR_MESSAGE, bleResult.error[1]);
                            }
                            bridgeCallback.sendJSONResponse(paramsObj);
                        }
                    }).onTrigger();
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getBLEDeviceCharacteristics(@BindingCallback BridgeCallback bridgeCallback,
                                            @BindingParam(KEY_DEVICE_ID) String deviceId,
                                            @BindingParam(KEY_SERVICE_ID) String serviceId) {
        BridgeCallback bridgeCallbackProxy = createProxy("getBLEDeviceCharacteristics", bridgeCallback);
        if (enableNewImpl()) {
            mBluetoothLeService.getBluetoothCharacteristics(deviceId, serviceId, bridgeCallbackProxy);
        } else {
            Workflow.create(bridgeCallbackProxy)
                    .addUnit(BLEServiceUnit.create(bleService))
                    .addUnit(BLEStateUnit.create(bleService))
                    .addUnit(new SimpleWorkflowUnit() {
                        @Override
                        public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                            // Both deviceId and serviceId are required. An empty string counts as
                            // missing, because TextUtils.isEmpty treats null and "" alike.
                            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId)) {
                                setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                                bridgeCallback.sendJSONResponse(result);
                                return;
                            }
                            BleResult bleResult = bleService.getCharacteristics(deviceId, serviceId);
                            if (bleResult.success) {
                                result.put(KEY_CHARACTERISTICS, JSON.toJSON((List) bleResult.obj));
                                bridgeCallback.sendJSONResponse(result);
                            } else {
                                if (bleResult.error != null && bleResult.error.length > 1) {
                                    result.put(KEY_ERROR, bleResult.getErrorCode());
                                    result.put(KEY_ERROR_MESSAGE, bleResult.getErrorMessage());
                                } else {
                                    result.put(KEY_ERROR, "12");
                                }
                                bridgeCallback.sendJSONResponse(result);
                            }
                        }
                    }).onTrigger();
        }
    }

    /**
     * Writes a {code, message} pair under the keys error and errorMessage, so the array must hold
     * at least two entries.
     */
    private static void setErrorInfo(JSONObject paramsObj, String[] errors) {
        paramsObj.put(KEY_ERROR, errors[0]);
        paramsObj.put(KEY_ERROR_MESSAGE, errors[1]);
    }

    @Override
    public Permission permit() {
        // No limits
        return null;
    }

    /**
     * The adapter-state listener is registered on the active path before opening, so later state
     * changes reach the page. mInit is set even when the open below reports an error, and from
     * then on the pairing APIs get past their initialisation gate.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse openBluetoothAdapter(@BindingParam(KEY_AUTO_CLOSE_ON_PAGE_OFF) boolean autoClose, @BindingApiContext ApiContext context) {
        if (enableNewImpl()) {
            mBluetoothLeService.registerBLEState();
        } else {
            // 注册监听
            bleService.register();
        }
        // The page's autoClose takes effect only when the switch config allows this app. Otherwise
        // it is forced to false, and onPageDestroy will not close bleService.
        if (enableAutoClose(context.getAppId())) {
            mAutoClose = autoClose;
        } else {
            mAutoClose = false;
        }
        mInit = true;
        BridgeResponse bridgeResponse = openBluetoothAdapterInner();
        RuntimeTrace.trace(TAG, "openBluetoothAdapter", bridgeResponse.get());
        return bridgeResponse;
    }

    /**
     * Reads a switch config string. An empty string or an empty appId gives false, and "all" gives
     * true. Otherwise the string is matched as a comma list after trimming each entry, for example
     * "a1, a2" enables app "a2". Any exception while matching is traced and treated as false.
     */
    private static boolean enableAutoClose(String appId) {
        String disableAutoCloseFeature = SwitchManager.getConfigStr("general", "fix_230105_ta_ble_auto_close_android", "");
        if (TextUtils.isEmpty(disableAutoCloseFeature) || TextUtils.isEmpty(appId)) {
            return false;
        }
        if (TextUtils.equals(disableAutoCloseFeature, "all")) {
            return true;
        }

        try {
            String[] ids = disableAutoCloseFeature.split(",");
            for (String id : ids) {
                if (appId.equals(id.trim())) {
                    // 可以根据appId 再进行细粒度控制
                    return true;
                }
            }
        } catch (Throwable e) {
            RuntimeTrace.trace(TAG, "enableAutoClose ", Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Needs bleService even on the new path, because BLE support and power state always come from
     * it. Without it the reply is error 12. clearOperations runs first, so reopening discards
     * every queued legacy request.
     */
    private BridgeResponse openBluetoothAdapterInner() {
        clearOperations();
        if (bleService != null) {
            boolean isSupportBLE = bleService.isSupported();
            int powerStatus = bleService.getState();
            JSONObject result = new JSONObject();
            // When the adapter is off, the error code and message come from index powerStatus - 1
            // of the parallel arrays, and isSupportBLE is left out of the reply.
            if (powerStatus == BluetoothState.OFF.ordinal()) {
                result.put(KEY_ERROR, ERROR_CODE_ARRAY[powerStatus - 1]);
                result.put(KEY_ERROR_MESSAGE, BLUETOOTH_STATE_STR[powerStatus - 1]);
            } else {
                result.put(KEY_IS_SUPPORT_BLE, isSupportBLE);
            }
            if (enableNewImpl()) {
                result.put("bluetooth_newImpl", true);
            }

            // The adapter is opened only when BLE is supported and powered on, or when the switch
            // turns off the state check for mCurrentAppId. Either way, the reply built above is
            // returned unchanged.
            if (isSupportBLE && powerStatus == BluetoothState.ON.ordinal()) {
                if (enableNewImpl()) {
                    mBluetoothLeService.openBluetoothAdapter();
                } else {
                    bleService.openAdapter();
                }
            }
            else if (SwitchManager.isBleDisableCheckState(mCurrentAppId)) {
                if (enableNewImpl()) {
                    mBluetoothLeService.openBluetoothAdapter();
                } else {
                    bleService.openAdapter();
                }
            }
            // The trace records the same result object that becomes the bridge reply, including
            // the bluetooth_newImpl flag when it was added.
            RuntimeTrace.trace(TAG, "openBluetoothAdapterInner " + " mCurrentAppId=" + mCurrentAppId + ", result=" + result);
            return new BridgeResponse(result);
        } else {
            return createErrorBridgeResult(false);
        }
    }


    /**
     * Builds the generic failure reply {error: "12"}, used when bleService is missing.
     */
    private BridgeResponse createErrorBridgeResult(boolean pendingMessage) {
        JSONObject result = new JSONObject();
        result.put(KEY_ERROR, "12");
        return new BridgeResponse(result);
    }

    /**
     * Folds support and power state into one powerStatus number. Unsupported gives 2 whatever the
     * state; supported and ON gives 5, OFF gives 4, and any other state 3.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse getBLEDeviceStatus(@BindingApiContext ApiContext context) {
        final boolean isSupportBLE = bleService.isSupported();
        final int powerStatus = bleService.getState();
        JSONObject result = new JSONObject();
        if (isSupportBLE) {
            if (powerStatus == BluetoothState.ON.ordinal()) {
                result.put(KEY_POWER_STATUS, BLUE_STATUS_OPEN);
            } else if (powerStatus == BluetoothState.OFF.ordinal()) {
                result.put(KEY_POWER_STATUS, BLE_STATUS_OFF);
            } else {
                result.put(KEY_POWER_STATUS, BLE_STATUS_UNKOWN);
            }
        } else {
            result.put(KEY_POWER_STATUS, BLE_STATUS_NOT_SUPPORT);
        }
        RuntimeTrace.trace(TAG, "getBLEDeviceStatus" + result);
        return new BridgeResponse(result);
    }

    /**
     * services arrives as a JSON array string; for example '["s1","s2"]' becomes a two-element
     * filter array. An empty or absent services leaves the filter null. A string that fastjson
     * parses to null gets error 2 with the invalid-service message, and no scan starts.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void startBluetoothDevicesDiscovery(@BindingCallback final BridgeCallback bridgeCallback,
                                               @BindingParam(INCLUDE_CLASSIC) boolean includeClassic,
                                               @BindingParam(KEY_SERVICES) final String services,
                                               @BindingParam(KEY_ALLOWDUPLICATESKEY) final boolean allowDuplicatesKey,
                                               @BindingParam(KEY_INTERVAL) final int interval,
                                               @BindingParam(KEY_DEVICE_NAMES) String[] deviceNames,
                                               @BindingParam(KEY_DEVICE_IDS) String[] deviceIds,
                                               @BindingApiContext ApiContext context) {
        BridgeCallback bridgeCallbackProxy = createProxy("startBluetoothDevicesDiscovery", bridgeCallback);
        if (enableNewImpl()) {
            String[] svr = null;
            if (!TextUtils.isEmpty(services)) {
                List<String> list = JSON.parseArray(services, String.class);
                if (list == null) {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put(KEY_ERROR, ERROR_SERVICE_ID_INVALID[0]);
                    errorInfo.put(KEY_ERROR_MESSAGE, ERROR_SERVICE_ID_INVALID[1]);
                    bridgeCallbackProxy.sendJSONResponse(errorInfo);
                    return;
                } else {
                    svr = new String[list.size()];
                    list.toArray(svr);
                }
            }
            // The new path also passes mCurrentApp, deviceNames and deviceIds. The legacy
            // startDiscovery below takes only the filter, the duplicates flag and the interval.
            mBluetoothLeService.startBluetoothDevicesDiscovery(mCurrentApp, svr, deviceNames, deviceIds, allowDuplicatesKey,
                    interval, bridgeCallbackProxy);
        } else {
            Workflow.create(bridgeCallbackProxy)
                    .addUnit(BLEServiceUnit.create(bleService))
                    .addUnit(BLEStateUnit.create(bleService))
                    .addUnit(new SimpleWorkflowUnit() {
                        @Override
                        public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {

                            String[] svr = null;
                            if (!TextUtils.isEmpty(services)) {
                                List<String> list = JSON.parseArray(services, String.class);
                                if (list == null) {
                                    result.put(KEY_ERROR, ERROR_SERVICE_ID_INVALID[0]);
                                    result.put(KEY_ERROR_MESSAGE, ERROR_SERVICE_ID_INVALID[1]);
                                    bridgeCallback.sendJSONResponse(result);
                                    return;
                                } else {
                                    svr = new String[list.size()];
                                    list.toArray(svr);
                                }
                            }

                            BleResult bleResult = bleService.startDiscovery(svr, allowDuplicatesKey, interval);
                            if (!bleResult.success) {
                                if (bleResult.error != null && bleResult.error.length > 1) {
                                    result.put(KEY_ERROR, bleResult.getErrorCode());
                                    result.put(KEY_ERROR_MESSAGE, bleResult.getErrorMessage());
                                } else {
                                    result.put(KEY_ERROR, "12");
                                }
                            }
                            bridgeCallback.sendJSONResponse(result);
                        }
                    }).onTrigger();
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void stopBluetoothDevicesDiscovery(@BindingParam(INCLUDE_CLASSIC) boolean includeClassic,
                                              @BindingCallback BridgeCallback bridgeCallback) {
        // The new path replies success right after stopping, without checking any result. The
        // legacy path does the same once the service and state units pass.
        final BridgeCallback bridgeCallbackProxy = createProxy("stopBluetoothDevicesDiscovery", bridgeCallback);
        if (enableNewImpl()) {
            RuntimeTrace.trace(TAG, "begin stopBluetoothDevicesDiscovery");
            mBluetoothLeService.stopBluetoothDevicesDiscovery();
            bridgeCallbackProxy.sendBridgeResponse(BridgeResponse.SUCCESS);
            RuntimeTrace.trace(TAG, "end stopBluetoothDevicesDiscovery");
        } else {
            Workflow.create(bridgeCallbackProxy)
                    .addUnit(BLEServiceUnit.create(bleService))
                    .addUnit(BLEStateUnit.create(bleService))
                    .addUnit(new SimpleWorkflowUnit() {
                        @Override
                        public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                            bleService.stopDiscovery();
                            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        }
                    }).onTrigger();
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getBluetoothDevices(@BindingParam(INCLUDE_CLASSIC) boolean includeClassic,
                                    @BindingCallback BridgeCallback bridgeCallback) {
        BridgeCallback bridgeCallbackProxy = createProxy("getBluetoothDevices", bridgeCallback);
        if (enableNewImpl()) {
            // Scan results from the new service are converted with BleDevice.convert, so both
            // paths reply with the same BleDevice shape under devices.
            List<BluetoothLeDevice> devices = mBluetoothLeService.getBluetoothDevices();
            List<BleDevice> outDevices = new ArrayList<>();
            for (BluetoothLeDevice d : devices) {
                outDevices.add(BleDevice.convert(d));
            }
            JSONObject result = new JSONObject();
            result.put(KEY_DEVICES, JSON.toJSON(outDevices));
            bridgeCallbackProxy.sendJSONResponse(result);
        } else {
            Workflow.create(bridgeCallbackProxy)
                    .addUnit(BLEServiceUnit.create(bleService))
                    .addUnit(BLEStateUnit.create(bleService))
                    .addUnit(new SimpleWorkflowUnit() {
                        @Override
                        public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                            // This function is actually synchronous.
                            List<BleDevice> allDevices = bleService.getDevices();
                            // A null list leaves devices out of the reply instead of sending an
                            // empty array.
                            if (allDevices != null) {
                                result.put(KEY_DEVICES, JSON.toJSON(allDevices));
                            }
                            bridgeCallback.sendJSONResponse(result);
                        }
                    }).onTrigger();
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getConnectedBluetoothDevices(@BindingParam(INCLUDE_CLASSIC) boolean includeClassic,
                                             @BindingCallback BridgeCallback bridgeCallback) {
        BridgeCallback bridgeCallbackProxy = createProxy("getConnectedBluetoothDevices", bridgeCallback);
        if (enableNewImpl()) {
            List<BleDevice> connectedDevices = mBluetoothLeService.getConnectedBluetoothDevices();
            JSONObject result = new JSONObject();
            result.put(KEY_DEVICES, JSON.toJSON(connectedDevices));
            bridgeCallbackProxy.sendJSONResponse(result);
        } else {
            Workflow.create(bridgeCallbackProxy)
                    .addUnit(BLEServiceUnit.create(bleService))
                    .addUnit(BLEStateUnit.create(bleService))
                    .addUnit(new SimpleWorkflowUnit() {
                        @Override
                        public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                            // This function is actually synchronous.
                            List<BleDevice> connectedDevices = bleService.getConnectedDevices();
                            if (connectedDevices != null) {
                                result.put(KEY_DEVICES, JSON.toJSON(connectedDevices));
                            }
                            bridgeCallback.sendJSONResponse(result);
                        }
                    }).onTrigger();
        }
    }

    /**
     * The new path uses the bound deviceId and timeout. The legacy path queues the raw params and
     * reads deviceId, timeout and transport from them again when the request reaches the head of
     * the queue.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void connectBLEDevice(@BindingParam(KEY_DEVICE_ID) String deviceId,
                                 @BindingParam(KEY_TIMEOUT) long timeout,
                                 @BindingRequest JSONObject params,
                                 @BindingCallback BridgeCallback bridgeCallback,
                                 @BindingApiContext ApiContext context) {
        BridgeCallback bridgeCallbackProxy = createProxy("connectBLEDevice", bridgeCallback);
        if (enableNewImpl()) {
            mBluetoothLeService.connectBluetoothDevice(deviceId, timeout, bridgeCallbackProxy);
        } else {
            addToOperationList(FUNC_CONNECT_BLE_DEVICE, params, bridgeCallbackProxy);
        }
    }

    /**
     * Every branch must end either with MSG_OPERATION_HANDLED or with a parked timeout, because
     * the next queued request starts only when TaskHandler handles a message. The error listener
     * posts that message too, so a failing workflow unit does not stall the queue.
     */
    private void connectBleDeviceInner(final String action,
                                       final JSONObject params,
                                       final BridgeCallback bridgeCallback) {
        Workflow.create(bridgeCallback)
                .addUnit(BLEServiceUnit.create(bleService))
                .addUnit(BLEStateUnit.create(bleService))
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                        if (!params.containsKey(MiniAppBLEBridgeExtension.KEY_DEVICE_ID)) {
                            setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                            bridgeCallback.sendJSONResponse(result);
                            handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                            return;
                        }

                        // An absent timeout stays 0, and handleConnection then uses the 10 s
                        // default. castInt turns a non-positive Integer into -1 and keeps other
                        // Numbers as intValue, so an explicit 0 or -5 ends in the
                        // invalid-parameter error below, while 3000 passes.
                        int timeout = 0;
                        if (params.get(KEY_TIMEOUT) != null) {
                            try {
                                timeout = castInt(params.get(KEY_TIMEOUT));
                            } catch (JSONException e) {
                                setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_MESSAGE_INVALID_PARAM);
                                bridgeCallback.sendJSONResponse(result);
                                handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                                return;
                            }
                        }
                        if (timeout < 0) {
                            setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_MESSAGE_INVALID_PARAM);
                            bridgeCallback.sendJSONResponse(result);
                            handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                            return;
                        }
                        // fastjson's getIntValue yields 0 when transport is absent.
                        int transport = params.getIntValue(KEY_TRANSPORT);

                        BleResult bleResult = bleService.connect(params.getString(KEY_DEVICE_ID), transport);
                        // 异步返回
                        if (!bleResult.syncReturn) {
                            // When the connect result comes later, the callback is parked under
                            // the action and a timeout carrying a TimeOutContext is posted. The
                            // queue head stays in place until that timeout or a connection-state
                            // message is handled.
                            handleConnection(action, bridgeCallback, params.getString(KEY_DEVICE_ID), timeout);
                            return;
                        }

                        if (!bleResult.success) {
                            if (bleResult.error != null && bleResult.error.length > 1) {
                                result.put(KEY_ERROR, bleResult.getErrorCode());
                                result.put(KEY_ERROR_MESSAGE, bleResult.getErrorMessage());
                            } else {
                                result.put(KEY_ERROR, "12");
                            }
                        }
                        // For a synchronous result, the queue is released before the reply is
                        // sent.
                        handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                        bridgeCallback.sendJSONResponse(result);
                    }
                }).setOnErrorListener(new Workflow.OnErrorListener() {
                    @Override
                    public void onError(JSONObject errorObj, BridgeCallback bridgeCallback) {
                        handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                    }
                }).onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void disconnectBLEDevice(@BindingParam(KEY_DEVICE_ID) String deviceId,
                                    @BindingRequest JSONObject params,
                                    @BindingCallback BridgeCallback bridgeCallback) {
        // The new path hands off the bound deviceId. The legacy path queues the request behind any
        // pending connect, read, write or notify.
        BridgeCallback bridgeCallbackProxy = createProxy("disconnectBLEDevice", bridgeCallback);
        if (enableNewImpl()) {
            mBluetoothLeService.disconnectBluetoothDevice(deviceId, bridgeCallbackProxy);
        } else {
            addToOperationList(FUNC_DISCONNECT_BLE_DEVICE, params, bridgeCallbackProxy);
        }
    }

    private void disconnectBleDeviceInner(final String action,
                                          final JSONObject params,
                                          final BridgeCallback bridgeCallback) {
        Workflow.create(bridgeCallback)
                .addUnit(BLEServiceUnit.create(bleService))
                .addUnit(BLEStateUnit.create(bleService))
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                        if (!params.containsKey(MiniAppBLEBridgeExtension.KEY_DEVICE_ID)) {
                            setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                            handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                            bridgeCallback.sendJSONResponse(result);
                            return;
                        }
                        BleResult bleResult = bleService.disconnect(params.getString(KEY_DEVICE_ID));
                        // 异步
                        if (!bleResult.syncReturn) {
                            // An async disconnect parks the callback with the fixed 10 s timeout.
                            // It is answered when onBLEConnectionStateChange reports connected
                            // false.
                            handleH5Bridge(action, bridgeCallback);
                            return;
                        }

                        if (!bleResult.success) {
                            if (bleResult.error != null && bleResult.error.length > 1) {
                                result.put(KEY_ERROR, bleResult.getErrorCode());
                                result.put(KEY_ERROR_MESSAGE, bleResult.getErrorMessage());
                            } else {
                                result.put(KEY_ERROR, "12");
                            }
                        }
                        handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                        bridgeCallback.sendJSONResponse(result);
                    }
                }).setOnErrorListener(new Workflow.OnErrorListener() {
                    @Override
                    public void onError(JSONObject errorObj, BridgeCallback bridgeCallback) {
                        handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                    }
                }).onTrigger();
    }

    // 写入特征值
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void writeBLECharacteristicValue(@BindingRequest JSONObject params,
                                            @BindingApiContext ApiContext context,
                                            @BindingCallback BridgeCallback bridgeCallback) {
        // The new path checks the four required keys itself. The legacy path first stores the app
        // id from the call context, because supportMultiPacket reads mCurrentAppId when the queued
        // write finally runs.
        BridgeCallback bridgeCallbackProxy = createProxy("writeBLECharacteristicValue", bridgeCallback);
        if (enableNewImpl()) {
            if (!params.containsKey(KEY_DEVICE_ID) || !params.containsKey(KEY_SERVICE_ID)
                    || !params.containsKey(KEY_CHARACTERISTIC_ID) || !params.containsKey(KEY_VALUE)) {
                JSONObject result = new JSONObject();
                setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                bridgeCallbackProxy.sendJSONResponse(result);
                return;
            }
            mBluetoothLeService.sendData(params.getString(KEY_DEVICE_ID), params.getString(KEY_SERVICE_ID),
                    params.getString(KEY_CHARACTERISTIC_ID), params.get(KEY_VALUE), bridgeCallbackProxy);
        } else {
            mCurrentAppId = context.getAppId();
            addToOperationList(FUNC_WRITE_BLE_CHARACTERISTIC_VALUE, params, bridgeCallbackProxy);
        }
    }

    private void writeBleCharacteristicValueInner(final String action,
                                                  final JSONObject params,
                                                  final BridgeCallback bridgeCallback) {
        Workflow.create(bridgeCallback)
                .addUnit(BLEServiceUnit.create(bleService))
                .addUnit(BLEStateUnit.create(bleService))
                .addUnit(new SimpleWorkflowUnit() {

                    @Override
                    public void onProcess(JSONObject result, BridgeCallback callback) {

                        if (params.containsKey(MiniAppBLEBridgeExtension.KEY_DEVICE_ID)
                                && params.containsKey(MiniAppBLEBridgeExtension.KEY_SERVICE_ID)
                                && params.containsKey(MiniAppBLEBridgeExtension.KEY_CHARACTERISTIC_ID)
                                && params.containsKey(KEY_VALUE)) {

                            BleResult bleResult;
                            // Multi-packet mode posts MSG_OPERATION_HANDLED once the write is
                            // issued, so the queue moves on at once. The write's outcome then arrives only
                            // through WriteCallback, never through h5BridgeContextMap.
                            if (supportMultiPacket(mCurrentAppId)) {
                                bleResult = bleService.writeCharacteristic(params.getString(MiniAppBLEBridgeExtension.KEY_DEVICE_ID),
                                        params.getString(MiniAppBLEBridgeExtension.KEY_SERVICE_ID),
                                        params.getString(MiniAppBLEBridgeExtension.KEY_CHARACTERISTIC_ID),
                                        params.get(KEY_VALUE), new WriteCallback() {
                                            @Override
                                            public void onWriteSuccess() {
                                                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                            }

                                            @Override
                                            public void onWriteFailure(BleResult bleResult) {
                                                JSONObject paramsObj = new JSONObject();
                                                paramsObj.put(KEY_ERROR, bleResult.getErrorCode());
                                                paramsObj.put(KEY_ERROR_MESSAGE, bleResult.getErrorMessage());
                                                callback.sendJSONResponse(paramsObj);
                                            }
                                        });
                                // If the multi-packet write will finish later, a handled
                                // message is posted and the method returns. A synchronous outcome
                                // falls through to the shared reply below.
                                if (!bleResult.syncReturn) {
                                    handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                                    return;
                                }
                            } else {
                                // A single-packet write returns syncReturn false when it will
                                // finish later. The callback is then parked and answered by
                                // onBLECharacteristicWrite or by the 10 s timeout.
                                bleResult = bleService.writeCharacteristic(
                                        params.getString(MiniAppBLEBridgeExtension.KEY_DEVICE_ID),
                                        params.getString(MiniAppBLEBridgeExtension.KEY_SERVICE_ID),
                                        params.getString(MiniAppBLEBridgeExtension.KEY_CHARACTERISTIC_ID),
                                        params.get(KEY_VALUE));
                                // 异步
                                if (!bleResult.syncReturn) {
                                    handleH5Bridge(action, bridgeCallback);
                                    return;
                                }
                            }

                            if (!bleResult.success) {
                                if (bleResult.error != null && bleResult.error.length > 1) {
                                    result.put(KEY_ERROR, bleResult.getErrorCode());
                                    result.put(KEY_ERROR_MESSAGE, bleResult.getErrorMessage());
                                } else {
                                    result.put(KEY_ERROR, "12");
                                }
                            }
                            // The shared reply is empty on success, or carries the result's error
                            // code and message, with the generic 12 fallback.
                            handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                            callback.sendJSONResponse(result);
                        } else {
                            setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                            handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                            bridgeCallback.sendJSONResponse(result);
                        }
                    }
                }).setOnErrorListener(new Workflow.OnErrorListener() {
                    @Override
                    public void onError(JSONObject errorObj, BridgeCallback bridgeCallback) {
                        handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                    }
                }).onTrigger();
    }

    /**
     * 是否支持多包发送
     *
     * @param appId 小程序id
     */
    private static boolean supportMultiPacket(String appId) {
        String disableMultiPacketSendFeature = SwitchManager.getConfigStr("general", "fix_230105_ta_ble_multi_packet_android", "");
        if (TextUtils.isEmpty(disableMultiPacketSendFeature)) {
            return false;
        }

        if (TextUtils.equals(disableMultiPacketSendFeature, "all")) {
            return true;
        }

        try {
            String[] ids = disableMultiPacketSendFeature.split(",");
            for (String id : ids) {
                if (appId.equals(id.trim())) {
                    // 可以根据appId 再进行细粒度控制
                    return true;
                }
            }
        } catch (Throwable e) {
            RuntimeTrace.trace(TAG, "supportMultiPacket ", Log.getStackTraceString(e));
        }
        return false;
    }

    // 开启监听特征值变化
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void notifyBLECharacteristicValueChange(@BindingRequest JSONObject params,
                                                   @BindingCallback BridgeCallback bridgeCallback) {
        // state defaults to true, which turns notification on; passing false turns it off.
        // descriptorId is optional, and getString passes null when it is absent.
        BridgeCallback bridgeCallbackProxy = createProxy("notifyBLECharacteristicValueChange", bridgeCallback);
        if (enableNewImpl()) {
            if (params.containsKey(KEY_DEVICE_ID) && params.containsKey(KEY_SERVICE_ID)
                    && params.containsKey(KEY_CHARACTERISTIC_ID)) {
                boolean notify = true;
                if (params.containsKey(KEY_STATE)) {
                    notify = params.getBoolean(KEY_STATE);
                }
                mBluetoothLeService.notifyCharacteristicValueChange(params.getString(KEY_DEVICE_ID),
                        params.getString(KEY_SERVICE_ID), params.getString(KEY_CHARACTERISTIC_ID),
                        params.getString(KEY_DESCRIPTOR_ID), notify, bridgeCallbackProxy);
            } else {
                JSONObject result = new JSONObject();
                setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                bridgeCallbackProxy.sendJSONResponse(result);
            }
        } else {
            addToOperationList(FUNC_NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE, params, bridgeCallbackProxy);
        }
    }

    private void notifyBleCharacteristicValueChangeInner(final String action,
                                                         final JSONObject params,
                                                         final BridgeCallback bridgeCallback) {
        Workflow.create(bridgeCallback)
                .addUnit(BLEServiceUnit.create(bleService))
                .addUnit(BLEStateUnit.create(bleService))
                .addUnit(new SimpleWorkflowUnit() {

                    @Override
                    public void onProcess(JSONObject result, BridgeCallback callback) {
                        if (params.containsKey(MiniAppBLEBridgeExtension.KEY_DEVICE_ID)
                                && params.containsKey(MiniAppBLEBridgeExtension.KEY_SERVICE_ID)
                                && params.containsKey(MiniAppBLEBridgeExtension.KEY_CHARACTERISTIC_ID)) {
                            boolean state = true;
                            if (params.containsKey(KEY_STATE)) {
                                state = params.getBoolean(KEY_STATE);
                            }
                            BleResult bleResult = bleService.setNotify(
                                    params.getString(MiniAppBLEBridgeExtension.KEY_DEVICE_ID),
                                    params.getString(MiniAppBLEBridgeExtension.KEY_SERVICE_ID),
                                    params.getString(MiniAppBLEBridgeExtension.KEY_CHARACTERISTIC_ID),
                                    params.getString(MiniAppBLEBridgeExtension.KEY_DESCRIPTOR_ID),
                                    state);
                            // 异步返回
                            if (!bleResult.syncReturn) {
                                // An async notify completes on onBLEDescriptorWrite. If that does
                                // not come, its timeout replies with an empty object rather than
                                // an error.
                                handleH5Bridge(action, bridgeCallback);
                                return;
                            }

                            if (!bleResult.success) {
                                if (bleResult.error != null && bleResult.error.length > 1) {
                                    result.put(KEY_ERROR, bleResult.getErrorCode());
                                    result.put(KEY_ERROR_MESSAGE, bleResult.getErrorMessage());
                                } else {
                                    result.put(KEY_ERROR, "12");
                                }
                            }
                            handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                            bridgeCallback.sendJSONResponse(result);

                        } else {
                            setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                            handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                            bridgeCallback.sendJSONResponse(result);
                        }
                    }
                }).setOnErrorListener(new Workflow.OnErrorListener() {
                    @Override
                    public void onError(JSONObject errorObj, BridgeCallback bridgeCallback) {
                        handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                    }
                }).onTrigger();
    }

    // 读取特征值
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void readBLECharacteristicValue(@BindingRequest JSONObject params, @BindingCallback BridgeCallback bridgeCallback) {
        // The new path requires the device, service and characteristic ids. The legacy path checks
        // the same three keys when the queued read runs.
        BridgeCallback bridgeCallbackProxy = createProxy("readBLECharacteristicValue", bridgeCallback);
        if (enableNewImpl()) {
            if (params.containsKey(KEY_DEVICE_ID) && params.containsKey(KEY_SERVICE_ID)
                    && params.containsKey(KEY_CHARACTERISTIC_ID)) {
                mBluetoothLeService.readData(params.getString(KEY_DEVICE_ID), params.getString(KEY_SERVICE_ID),
                        params.getString(KEY_CHARACTERISTIC_ID), bridgeCallbackProxy);
            } else {
                JSONObject result = new JSONObject();
                setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                bridgeCallbackProxy.sendJSONResponse(result);
            }
        } else {
            addToOperationList(FUNC_READ_BLE_CHARACTERISTIC_VALUE, params, bridgeCallbackProxy);
        }
    }

    private void readBleCharacteristicValueInner(final String action,
                                                 final JSONObject params,
                                                 final BridgeCallback bridgeCallback) {
        Workflow.create(bridgeCallback)
                .addUnit(BLEServiceUnit.create(bleService))
                .addUnit(BLEStateUnit.create(bleService))
                .addUnit(new SimpleWorkflowUnit() {

                    @Override
                    public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                        if (params.containsKey(MiniAppBLEBridgeExtension.KEY_DEVICE_ID)
                                && params.containsKey(MiniAppBLEBridgeExtension.KEY_SERVICE_ID)
                                && params.containsKey(MiniAppBLEBridgeExtension.KEY_CHARACTERISTIC_ID)) {
                            // An async read returns a characteristic object at once. It is added
                            // to readCharacteristicList so that a timeout can still return it,
                            // under characteristic, next to the failure code. A pending read with
                            // no object is handled like a synchronous result.
                            BleResult bleResult = bleService.readCharacteristic(
                                    params.getString(MiniAppBLEBridgeExtension.KEY_DEVICE_ID),
                                    params.getString(MiniAppBLEBridgeExtension.KEY_SERVICE_ID),
                                    params.getString(MiniAppBLEBridgeExtension.KEY_CHARACTERISTIC_ID));
                            // 异步返回
                            if (!bleResult.syncReturn && bleResult.obj != null) {
                                // 读取数据放入集合中
                                readCharacteristicList.add((BleGattCharacteristic) bleResult.obj);
                                handleH5Bridge(action, bridgeCallback);
                                return;
                            }

                            if (!bleResult.success) {
                                if (bleResult.error != null && bleResult.error.length > 1) {
                                    result.put(KEY_ERROR, bleResult.getErrorCode());
                                    result.put(KEY_ERROR_MESSAGE, bleResult.getErrorMessage());
                                } else {
                                    result.put(KEY_ERROR, "12");
                                }
                            }
                            handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                            bridgeCallback.sendJSONResponse(result);

                        } else {
                            setErrorInfo(result, MiniAppBLEBridgeExtension.ERROR_PARAM_LACK);
                            handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                            bridgeCallback.sendJSONResponse(result);
                        }
                    }
                }).setOnErrorListener(new Workflow.OnErrorListener() {
                    @Override
                    public void onError(JSONObject errorObj, BridgeCallback bridgeCallback) {
                        handler.sendEmptyMessage(MSG_OPERATION_HANDLED);
                    }
                }).onTrigger();
    }

    /**
     * 开启蓝牙配对接口
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void makeBluetoothPair(@BindingApiContext ApiContext context,
                                  @BindingRequest JSONObject request,
                                  @BindingParam("deviceId") String deviceId,
                                  @BindingParam("pin") byte[] pin,
                                  @BindingParam(value = "timeout", intDefault = 20) int timeout,
                                  @BindingCallback BridgeCallback bridgeCallback) {
        // Runs on an IO thread. deviceId must pass BluetoothAdapter.checkBluetoothAddress, and the
        // context must supply an Activity to host the permission prompt; otherwise the reply is
        // INVALID_PARAM and nothing else happens.
        final BridgeCallback finalBridgeCallback = createProxy("makeBluetoothPair", bridgeCallback);
        if (!BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            finalBridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        Activity act = context != null ? context.getActivity() : null;
        if (act == null) {
            finalBridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // 添加权限申请逻辑
        String[] permissions =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? ABOVE_AND_EQUAL_31_PERMISSION_CONNECTION_BLUETOOTH : BELOW_31_PERMISSION_CONNECTION_BLUETOOTH;
        // The permission set depends on the API level. Pairing goes ahead only from grant; denial
        // and never-ask both reply error 4 with the same message.
        PermissionHelper.requestPermissions(act, PERMISSION_REQUEST_CODE,
                permissions, new PermissionResultListener() {
                    @Override
                    public void grant() {
                        //用户已经同意该权限
                        RuntimeTrace.trace(TAG, "makeBluetoothPair grant BLUETOOTH_CONNECT");
                        makeBluetoothPairImpl(context, request, deviceId, pin, timeout, finalBridgeCallback);
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                        //用户拒绝了该权限
                        JSONObject paramsObj = new JSONObject();
                        paramsObj.put(KEY_ERROR, 4);
                        paramsObj.put(KEY_ERROR_MESSAGE, "user not grant permission.");
                        finalBridgeCallback.sendJSONResponse(paramsObj);
                        RuntimeTrace.trace(TAG, "makeBluetoothPair onDenied BLUETOOTH_CONNECT ");
                    }

                    @Override
                    public void onNeverAsk() {
                        super.onNeverAsk();
                        JSONObject paramsObj = new JSONObject();
                        paramsObj.put(KEY_ERROR, 4);
                        paramsObj.put(KEY_ERROR_MESSAGE, "user not grant permission.");
                        finalBridgeCallback.sendJSONResponse(paramsObj);
                        RuntimeTrace.trace(TAG, "makeBluetoothPair onNeverAsk BLUETOOTH_CONNECT ");
                    }
                });
    }

    /**
     * Runs only the service unit, with no state unit, and then an mInit gate. Its onProcess sends
     * error 1 when openBluetoothAdapter has not run, and its onNext returns mInit, so the pairing
     * unit follows only after initialisation.
     */
    private void makeBluetoothPairImpl(ApiContext context, JSONObject request, String deviceId, byte[] pin, int timeout,
                                       BridgeCallback bridgeCallback) {
        Workflow.create(bridgeCallback)
                .analyse(context.getAppId(), request, "makeBluetoothPair")
                .addUnit(BLEServiceUnit.create(bleService))
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                        if (mInit) {
                            return;
                        }
                        result.put(MiniAppBLEBridgeExtension.KEY_ERROR, 1);
                        result.put(KEY_ERROR_MESSAGE, "未初始化蓝牙适配器");
                        bridgeCallback.sendJSONResponse(result);
                    }

                    @Override
                    public boolean onNext() {
                        return mInit;
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                        // The address was checked in makeBluetoothPair before the permission
                        // request, so getRemoteDevice receives a well-formed address here.
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceId);
                        if (device == null) {
                            bridgeCallback.sendJSONResponse(
                                    ErrorResponses.of(ErrorResponses.ERROR_DEVICE_NOT_FOUND).build());
                            return;
                        }
                        // timeout is in seconds, default 20, and is converted to milliseconds, so
                        // 20 becomes 20000. Bond status 0 replies success, 1 replies the
                        // bond-failed error, and any other value replies the other-failure error.
                        mBluetoothBond.createBond(device, pin, timeout * 1000, new BondStateCallback() {
                            @Override
                            public void onBondStateChanged(int status) {
                                if (status == 0) {
                                    bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                } else if (status == 1) {
                                    bridgeCallback.sendJSONResponse(
                                            ErrorResponses.of(ErrorResponses.ERROR_BOND_FAILED).build());
                                } else {
                                    bridgeCallback.sendJSONResponse(
                                            ErrorResponses.of(ErrorResponses.ERROR_BOND_FAILED_OTHER).build());
                                }
                            }
                        });
                    }
                })
                .onTrigger();
    }

    /**
     * 取消蓝牙配对
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void cancelBluetoothPair(@BindingApiContext ApiContext context,
                                    @BindingRequest JSONObject request,
                                    @BindingParam("deviceId") String deviceId,
                                    @BindingCallback BridgeCallback bridgeCallback) {
        // Uses the same address check and mInit gate as pairing, but needs no Activity and no
        // permission request.
        final BridgeCallback finalBridgeCallback = createProxy("cancelBluetoothPair", bridgeCallback);

        if (!BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            finalBridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        Workflow.create(finalBridgeCallback)
                .analyse(context.getAppId(), request, "cancelBluetoothPair")
                .addUnit(BLEServiceUnit.create(bleService))
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                        if (mInit) {
                            return;
                        }
                        result.put(MiniAppBLEBridgeExtension.KEY_ERROR, 1);
                        result.put(KEY_ERROR_MESSAGE, "未初始化蓝牙适配器");
                        bridgeCallback.sendJSONResponse(result);
                    }

                    @Override
                    public boolean onNext() {
                        return mInit;
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceId);
                        if (device == null) {
                            bridgeCallback.sendJSONResponse(
                                    ErrorResponses.of(ErrorResponses.ERROR_DEVICE_NOT_FOUND).build());
                            return;
                        }
                        mBluetoothBond.queryBondState(device, new BondStateCallback() {
                            @Override
                            public void onBondStateChanged(int status) {
                                // Status 0 replies success; any other (queryBondState reports 2
                                // when the bond removal is refused) replies UNKNOWN_ERROR.
                                if (status == 0) {
                                    bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                } else {
                                    bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                                }
                            }
                        });
                    }
                })
                .onTrigger();
    }

    /**
     * 获取已配对的设备列表
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getBluetoothPairs(@BindingApiContext ApiContext context, @BindingCallback BridgeCallback bridgeCallback) {
        // Lists the bonded devices, converted with BleDevice.createBleDevice, under devices. Like
        // pairing, it is gated on mInit.
        Workflow.create(createProxy("getBluetoothPairs", bridgeCallback))
                .analyse(context.getAppId(), null, "getBluetoothPairs")
                .addUnit(BLEServiceUnit.create(bleService))
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                        if (mInit) {
                            return;
                        }
                        result.put(KEY_ERROR, 1);
                        result.put(KEY_ERROR_MESSAGE, "未初始化蓝牙适配器");
                        bridgeCallback.sendJSONResponse(result);
                    }

                    @Override
                    public boolean onNext() {
                        return mInit;
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(JSONObject result, BridgeCallback bridgeCallback) {
                        List<BluetoothDevice> list = mBluetoothBond.getBondedDevices3();
                        List<BleDevice> devices = new ArrayList<>();
                        for (BluetoothDevice d : list) {
                            devices.add(BleDevice.createBleDevice(d));
                        }
                        result.put("devices", JSON.toJSON(devices));
                        bridgeCallback.sendJSONResponse(result);
                    }
                })
                .onTrigger();
    }

    /**
     * Parks the callback under its action and posts the matching timeout with the callback itself
     * as obj. A later result message can therefore cancel exactly this timeout with
     * removeMessages(type, callback).
     */
    private void handleH5Bridge(final String action, final BridgeCallback bridgeCallback) {
        final int msgType = getMessageWhatFromAction(action);
        setH5BridgeContext(action, bridgeCallback);
        Message message = handler.obtainMessage(msgType, bridgeCallback);
        // 订阅/取消订阅动作使用单独的超时时间
        if (FUNC_NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE.equals(action)) {
            handler.sendMessageDelayed(message, MSG_DELAY_TIME_FOR_NOTIFY);
        } else {
            handler.sendMessageDelayed(message, MSG_DELAY_TIME);
        }
    }

    /**
     * Unlike handleH5Bridge, the timeout obj is a TimeOutContext holding the callback and
     * deviceId. The delay is 10000 ms for a timeout of 0 or less; otherwise 5000 stays 5000, while
     * 20000 is clamped to mMaxTimeout, 15000.
     */
    private void handleConnection(final String action, final BridgeCallback bridgeCallback, final String deviceId,
                                  final int timeout) {
        final int msgType = getMessageWhatFromAction(action);
        setH5BridgeContext(action, bridgeCallback);
        TimeOutContext timeOutContext = new TimeOutContext(bridgeCallback, deviceId);
        mConnectTimeOutContexts.put(bridgeCallback, timeOutContext);
        Message message = handler.obtainMessage(msgType, timeOutContext);
        int delayTime = MSG_DELAY_TIME;
        if (timeout <= 0) {
            delayTime = MSG_DELAY_TIME; // 默认10s
        } else {
            delayTime = timeout <= mMaxTimeout ? timeout : mMaxTimeout;
        }
        handler.sendMessageDelayed(message, delayTime);
    }

    /**
     * Appends to the action's list, creating a new list when the key is absent or maps to null.
     * Order of arrival is the order in which results answer the callbacks.
     */
    private void setH5BridgeContext(String action, BridgeCallback bridgeCallback) {
        if (!h5BridgeContextMap.containsKey(action)) {
            List<BridgeCallback> temp = new ArrayList<>();
            temp.add(bridgeCallback);
            h5BridgeContextMap.put(action, temp);
        } else {
            List<BridgeCallback> list = h5BridgeContextMap.get(action);
            if (list != null) {
                list.add(bridgeCallback);
            } else {
                List<BridgeCallback> temp = new ArrayList<>();
                temp.add(bridgeCallback);
                h5BridgeContextMap.put(action, temp);
            }
        }
    }

    /**
     * Maps connect to 1, disconnect to 2, write to 3, read to 4 and notify to 5. Any other action
     * gives 0, MSG_OPERATION_HANDLED.
     */
    private int getMessageWhatFromAction(final String action) {
        return FUNC_CONNECT_BLE_DEVICE.equals(action) ? MSG_TIMEOUT_CONNECT_BLE_DEVICE :
                (FUNC_DISCONNECT_BLE_DEVICE.equals(action) ? MSG_TIMEOUT_DISCONNECT_BLE_DEVICE :
                        (FUNC_WRITE_BLE_CHARACTERISTIC_VALUE.equals(action) ? MSG_TIMEOUT_WRITE_BLE_CHARACTERISTIC :
                                (FUNC_READ_BLE_CHARACTERISTIC_VALUE.equals(action) ? MSG_TIMEOUT_READ_BLE_CHARACTERISTIC :
                                        (FUNC_NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE.equals(action) ? MSG_TIMEOUT_NOTIFY_BLE_CHARACTERISTIC
                                                : MSG_OPERATION_HANDLED))));
    }

    /**
     * An Integer must be positive: 3000 stays 3000, while 0 and -1 become -1. Other Numbers are
     * truncated with no sign check, so 2.9 becomes 2 and a Long -5 stays -5. null and non-numbers
     * give -1.
     */
    private int castInt(Object v) {
        if (v == null) {
            return INVALID_TIMEOUT;
        } else if (v instanceof Integer) {
            Integer value = (Integer) v;
            return value > 0 ? value : INVALID_TIMEOUT;
        } else if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        return INVALID_TIMEOUT;
    }

    /**
     * Drops all parked callbacks, buffered read results and queued requests, and removes every
     * pending handler message, timeouts included. None of the dropped callbacks is answered.
     */
    private void clearOperations() {
        if (h5BridgeContextMap != null) {
            h5BridgeContextMap.clear();
        }
        if (readCharacteristicList != null) {
            readCharacteristicList.clear();
        }
        if (readCharacteristicList != null) {
            operationList.clear();
        }
        mConnectTimeOutContexts.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Creates the collections and both services with the application context. The same
     * betterBleListener is registered with each service, so events from either path reach the
     * page. That listener is an instance field set at construction, so it exists by the time this
     * runs.
     */
    @Override
    public void onInitialized() {
        h5BridgeContextMap = new HashMap<>();
        readCharacteristicList = new ArrayList<>();
        operationList = new ArrayList<>();
        bleService = new BleServiceImpl();
        bleService.setContext(AppContextHolder.getInstance().getContext());
        bleService.addListener(betterBleListener);
        // bluetoothLeService
        mBluetoothLeService = new BluetoothLeService();
        mBluetoothLeService.onCreate(AppContextHolder.getInstance().getContext());
        mBluetoothBond = new BluetoothBond(AppContextHolder.getInstance().getContext());
        mBluetoothLeService.setBetterBleListener(betterBleListener);
    }

    /**
     * Releases the legacy service and destroys the new one, each only if it was created.
     */
    @Override
    public void onFinalized() {
        if (bleService != null) {
            bleService.release();
        }
        if (mBluetoothLeService != null) {
            mBluetoothLeService.onDestroy();
        }
    }

    /**
     * Ignores a cleared reference. Otherwise it stores the app and passes its id to whichever
     * services already exist, so a setNode after onInitialized reaches both.
     */
    @Override
    public void setNode(WeakReference<App> node) {
        if (node.get() == null) {
            return;
        }
        mCurrentApp = node.get();
        mCurrentAppId = mCurrentApp.getAppId();
        if (mBluetoothLeService != null) {
            mBluetoothLeService.setAppId(mCurrentAppId);
        }
        if (bleService != null) {
            bleService.setAppId(mCurrentAppId);
        }

    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    /**
     * Closes only the legacy bleService, and only when openBluetoothAdapter turned auto-close on.
     */
    @Override
    public void onPageDestroy(Page page) {
        if (mAutoClose) {
            bleService.close();
        }
    }

    protected BleService getBleService() {
        return bleService;
    }

    protected App getApp() {
        return mCurrentApp;
    }

    // 监听器
    private BetterBleListener betterBleListener = new BetterBleListener() {
        // Sends adapter state to the active page as bluetoothAdapterStateChange. available is sent
        // as the string "true" or "false" when StringFormatHelper asks for string format,
        // otherwise as a boolean. Events are dropped when there is no app or no active page.
        @Override
        public void onBluetoothAdapterStateChange(boolean available, boolean discovering) {
            JSONObject params = new JSONObject();
            if (StringFormatHelper.isStringFormat()) {
                params.put(KEY_AVAILABLE, String.valueOf(available));
            } else {
                params.put(KEY_AVAILABLE, available);
            }
            params.put(KEY_DISCOVERING, discovering);

            JSONObject data = new JSONObject();
            data.put(KEY_DATA, params);
            if (mCurrentApp == null) {
                return;
            }
            Page page = mCurrentApp.getActivePage();
            if (page != null) {
                EngineUtils.sendToRender(page.getRender(), EVENT_BLUETOOTH_ADAPTER_STATE_CHANGE, data, null);
            }
            RuntimeTrace.trace(TAG, "onBluetoothAdapterStateChange " + params);
        }

        @Override
        public void onBluetoothDeviceFound(List<BleDevice> devices) {
            // A null device list is sent as an empty devices array.
            List<BleDevice> bleDevices = devices;
            if (bleDevices == null) {
                bleDevices = new ArrayList<>();
            }

            JSONObject params = new JSONObject();
            params.put(KEY_DEVICES, JSON.toJSON(bleDevices));
            JSONObject data = new JSONObject();
            data.put(KEY_DATA, params);
            if (mCurrentApp == null) {
                return;
            }
            Page page = mCurrentApp.getActivePage();
            if (page != null) {
                EngineUtils.sendToRender(page.getRender(), EVENT_BLUETOOTH_DEVICE_FOUND, data, null);
            }
            RuntimeTrace.trace(TAG, "onBluetoothDeviceFound " + params);
        }

        // First posts the connect or disconnect result message, which answers the oldest parked
        // callback of that kind and pops the queue. It then forwards the state change to the page
        // whether or not any call was waiting.
        @Override
        public void onBLEConnectionStateChange(final String deviceId, final boolean connected) {
            if (connected) {
                handler.sendEmptyMessage(MSG_CALLBACK_CONNECT_BLE_DEVICE);
            } else {
                handler.sendEmptyMessage(MSG_CALLBACK_DISCONNECT_BLE_DEVICE);
            }

            JSONObject params = new JSONObject();
            params.put(KEY_DEVICE_ID, deviceId);
            params.put(KEY_CONNECTED, connected);
            JSONObject data = new JSONObject();
            data.put(KEY_DATA, params);
            if (mCurrentApp == null) {
                return;
            }
            Page page = mCurrentApp.getActivePage();
            if (page != null) {
                EngineUtils.sendToRender(page.getRender(), EVENT_BLE_CONNECTION_STATE_CHANGE, data, null);
            }
            RuntimeTrace.trace(TAG, "onBLEConnectionStateChange " + params);
        }

        @Override
        public void onBLECharacteristicValueChange(final String deviceId, final String serviceId,
                                                   final String characteristicId, final String value) {
            // The value arrives as a string and is forwarded unchanged under value, together with
            // the three ids, as BLECharacteristicValueChange.
            JSONObject params = new JSONObject();
            params.put(KEY_DEVICE_ID, deviceId);
            params.put(KEY_SERVICE_ID, serviceId);
            params.put(KEY_CHARACTERISTIC_ID, characteristicId);
            params.put(KEY_VALUE, value);
            JSONObject data = new JSONObject();
            data.put(KEY_DATA, params);
            if (mCurrentApp == null) {
                return;
            }
            Page page = mCurrentApp.getActivePage();
            if (page != null) {
                EngineUtils.sendToRender(page.getRender(), EVENT_BLE_CHARACTERISTIC_VALUE_CHANGE, data, null);
            }
            RuntimeTrace.trace(TAG, "onBLECharacteristicValueChange " + params.get(KEY_VALUE));

        }

        // Wraps the read data in a BleGattCharacteristic carried as obj, so TaskHandler can return
        // it under characteristic to the oldest parked read.
        @Override
        public void onBLECharacteristicRead(String address, String serviceUUID, String characteristicUUID,
                                            String data) {
            BleGattCharacteristic characteristic = BleGattCharacteristic.createCharacteristic(serviceUUID, characteristicUUID, data);
            Message message = handler.obtainMessage(MSG_CALLBACK_READ_BLE_CHARACTERISTIC, characteristic);
            handler.sendMessage(message);
            RuntimeTrace.trace(TAG, "onBLECharacteristicRead address=" + address + ", serviceUUID="
                    + serviceUUID + ", characteristicUUID=" + characteristicUUID + ",data=" + data);
        }

        // A write completion carries no data; it only releases the oldest parked write callback.
        @Override
        public void onBLECharacteristicWrite(String address, String serviceUUID, String characteristicUUID) {
            handler.sendEmptyMessage(MSG_CALLBACK_WRITE_BLE_CHARACTERISTIC);
            RuntimeTrace.trace(TAG, "onBLECharacteristicWrite address=" + address + ", serviceUUID="
                    + serviceUUID + ", characteristicUUID=" + characteristicUUID);

        }

        // A descriptor-write completion releases the oldest parked notify callback, since enabling
        // or disabling notification ends with this event.
        @Override
        public void onBLEDescriptorWrite(String address, String serviceUUID, String characteristicUUID,
                                         String descriptorUUID) {
            handler.sendEmptyMessage(MSG_CALLBACK_NOTIFY_BLE_CHARACTERISTIC);
            RuntimeTrace.trace(TAG, "onBLEDescriptorWrite address=" + address + ", serviceUUID=" + serviceUUID
                    + ", characteristicUUID=" + characteristicUUID + ",descriptorUUID=" + descriptorUUID);

        }
    };

    /**
     * Queues the request. Only the one that brings the list size to 1 starts immediately; for
     * example, a read queued while a connect is pending waits until TaskHandler pops the connect.
     * With operationList null, before onInitialized, the request is dropped unanswered.
     */
    private void addToOperationList(String action, JSONObject params, BridgeCallback bridgeCallback) {
        if (operationList != null) {
            BLEOperation operation = new BLEOperation(action, params, bridgeCallback);
            operationList.add(operation);
            // 当没有同步操作时，直接执行
            if (operationList.size() == 1) {
                handleSynchronizedOperation(operationList.get(0));
            }
        }
    }

    /**
     * Pops the head unconditionally and starts the next request. It is called after every handled
     * message, so each message counts as the end of the current operation.
     */
    private void removeFirstOperationFromList() {
        if (operationList != null && operationList.size() > 0) {
            operationList.remove(0);
            // 如果列表不为空，将下一个操作放到里面执行
            if (operationList.size() > 0) {
                handleSynchronizedOperation(operationList.get(0));
            }
        }
    }

    /**
     * Dispatches by action string to the matching Inner method. An unknown action is only traced
     * and stays at the head of the queue until some message pops it.
     */
    private void handleSynchronizedOperation(BLEOperation operation) {
        final JSONObject params = operation.param;
        final BridgeCallback bridgeCallback = operation.bridgeCallback;
        final String action = operation.action;
        if (FUNC_CONNECT_BLE_DEVICE.equals(action)) {
            connectBleDeviceInner(action, params, bridgeCallback);
        } else if (FUNC_DISCONNECT_BLE_DEVICE.equals(action)) {
            disconnectBleDeviceInner(action, params, bridgeCallback);
        } else if (FUNC_WRITE_BLE_CHARACTERISTIC_VALUE.equals(action)) {
            writeBleCharacteristicValueInner(action, params, bridgeCallback);
        } else if (FUNC_READ_BLE_CHARACTERISTIC_VALUE.equals(action)) {
            readBleCharacteristicValueInner(action, params, bridgeCallback);
        } else if (FUNC_NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE.equals(action)) {
            notifyBleCharacteristicValueChangeInner(action, params, bridgeCallback);
        } else {
            RuntimeTrace.trace(TAG, "no operation");
        }
    }

    /**
     * Handles timeouts, result messages and MSG_OPERATION_HANDLED on the main thread. Whatever
     * branch runs, handleMessage ends by popping the queue head.
     */
    class TaskHandler extends Handler {

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // action is non-null only for timeout codes 1 to 5. Result codes 101 to 105 derive
            // their action below after subtracting MSG_SHIFT.
            String action = getActionFromMessage(msg.what);
            switch (msg.what) {
                // A connect timeout carries a TimeOutContext. Its callback gets the
                // operation-failed error and is removed from the connect list, so a later
                // connection event cannot answer it again.
                case MSG_TIMEOUT_CONNECT_BLE_DEVICE:
                    if (msg.obj != null) {
                        TimeOutContext context = (TimeOutContext) msg.obj;
                        BridgeCallback bridgeCallback = context.bridgeCallback;
                        mConnectTimeOutContexts.remove(bridgeCallback);
                        JSONObject paramsObj = new JSONObject();
                        paramsObj.put(KEY_ERROR, BleErrors.ERROR_OPERATION_FAILED[0]);
                        paramsObj.put(KEY_ERROR_MESSAGE, BleErrors.ERROR_OPERATION_FAILED[1]);
                        bridgeCallback.sendBridgeResponse(new BridgeResponse(paramsObj));
                        RuntimeTrace.trace(TAG, "timeout action:" + action);
                        if (!TextUtils.isEmpty(action) && h5BridgeContextMap != null) {
                            List<BridgeCallback> list = h5BridgeContextMap.get(action);
                            if (list != null) {
                                list.remove(bridgeCallback);
                            }
                        }
                    }
                    break;
                case MSG_TIMEOUT_DISCONNECT_BLE_DEVICE:
                case MSG_TIMEOUT_WRITE_BLE_CHARACTERISTIC:
                case MSG_TIMEOUT_READ_BLE_CHARACTERISTIC:
                    if (msg.obj != null) {
                        BridgeCallback bridgeCallback = (BridgeCallback) msg.obj;
                        // A read timeout also returns the oldest buffered characteristic, if there
                        // is one, together with the failure code, and removes that entry.
                        JSONObject paramsObj = new JSONObject();
                        paramsObj.put(KEY_ERROR, BleErrors.ERROR_OPERATION_FAILED[0]);
                        paramsObj.put(KEY_ERROR_MESSAGE, BleErrors.ERROR_OPERATION_FAILED[1]);
                        // 这里对于读取数据做特殊处理
                        if (msg.what == MSG_TIMEOUT_READ_BLE_CHARACTERISTIC && readCharacteristicList != null && readCharacteristicList.size() > 0) {
                            paramsObj.put(KEY_CHARACTERISTIC, JSON.toJSON(readCharacteristicList.get(0)));
                            readCharacteristicList.remove(0);
                        }
                        bridgeCallback.sendBridgeResponse(new BridgeResponse(paramsObj));
                        if (!TextUtils.isEmpty(action) && h5BridgeContextMap != null) {
                            List<BridgeCallback> list = h5BridgeContextMap.get(action);
                            if (list != null) {
                                list.remove(bridgeCallback);
                            }
                        }
                        if (msg.what == MSG_TIMEOUT_DISCONNECT_BLE_DEVICE) {
                        } else if (msg.what == MSG_TIMEOUT_WRITE_BLE_CHARACTERISTIC) {
                        } else if (msg.what == MSG_TIMEOUT_READ_BLE_CHARACTERISTIC) {
                        }
                    }
                    break;
                // A notify timeout replies with an empty object rather than an error.
                case MSG_TIMEOUT_NOTIFY_BLE_CHARACTERISTIC:
                    if (msg.obj != null) {
                        BridgeCallback bridgeCallback = (BridgeCallback) msg.obj;
                        JSONObject paramsObj = new JSONObject();
                        bridgeCallback.sendBridgeResponse(new BridgeResponse(paramsObj));
                        RuntimeTrace.trace(TAG, "notify timeout");
                        if (!TextUtils.isEmpty(action) && h5BridgeContextMap != null) {
                            List<BridgeCallback> list = h5BridgeContextMap.get(action);
                            if (list != null) {
                                list.remove(bridgeCallback);
                            }
                        }
                    }
                    break;
                case MSG_CALLBACK_CONNECT_BLE_DEVICE:
                case MSG_CALLBACK_DISCONNECT_BLE_DEVICE:
                case MSG_CALLBACK_WRITE_BLE_CHARACTERISTIC:
                case MSG_CALLBACK_READ_BLE_CHARACTERISTIC:
                case MSG_CALLBACK_NOTIFY_BLE_CHARACTERISTIC:
                    // For example, 103 - 100 = 3 maps to writeBLECharacteristicValue. The oldest
                    // callback in that list is answered and removed, and its pending timeout, with
                    // what 3 and that callback as obj, is cancelled. With no callback waiting, the
                    // result is only traced.
                    if (h5BridgeContextMap != null) {
                        int type = msg.what - MSG_SHIFT;
                        String relativeAction = getActionFromMessage(type);
                        RuntimeTrace.trace(TAG, "relativeAction:" + relativeAction);
                        List<BridgeCallback> list = h5BridgeContextMap.get(relativeAction);
                        if (list != null && list.size() > 0) {
                            JSONObject paramsObj = new JSONObject();
                            // 读取动作成功需要再返回数据中将结果返回给当前activity
                            if (msg.what == MSG_CALLBACK_READ_BLE_CHARACTERISTIC) {
                                // For a read, the characteristic carried by the message becomes
                                // the reply payload, and the oldest buffered entry is discarded to
                                // keep readCharacteristicList in step.
                                paramsObj.put(KEY_CHARACTERISTIC, JSON.toJSON(msg.obj));
                                if (readCharacteristicList != null && readCharacteristicList.size() > 0) {
                                    readCharacteristicList.remove(0);
                                }
                            }
                            BridgeCallback bridgeCallback = list.get(0);
                            bridgeCallback.sendBridgeResponse(new BridgeResponse(paramsObj));
                            list.remove(0);
                            Object timeoutToken = type == MSG_TIMEOUT_CONNECT_BLE_DEVICE
                                    ? mConnectTimeOutContexts.remove(bridgeCallback) : bridgeCallback;
                            if (timeoutToken != null) {
                                handler.removeMessages(type, timeoutToken);
                            }
                        } else {
                            RuntimeTrace.trace(TAG, "h5BridgeContextList is empty");
                        }
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message, including the default and empty-list cases, so the queue
            // advances exactly one step per handled message.
            removeFirstOperationFromList();
        }
    }

    /**
     * The inverse of getMessageWhatFromAction for codes 1 to 5. Any other code, including 0 and
     * 101 to 105, gives null.
     */
    private String getActionFromMessage(int messageWhat) {
        return messageWhat == MSG_TIMEOUT_CONNECT_BLE_DEVICE ? FUNC_CONNECT_BLE_DEVICE :
                (messageWhat == MSG_TIMEOUT_DISCONNECT_BLE_DEVICE ? FUNC_DISCONNECT_BLE_DEVICE :
                        (messageWhat == MSG_TIMEOUT_WRITE_BLE_CHARACTERISTIC ? FUNC_WRITE_BLE_CHARACTERISTIC_VALUE :
                                (messageWhat == MSG_TIMEOUT_READ_BLE_CHARACTERISTIC ? FUNC_READ_BLE_CHARACTERISTIC_VALUE :
                                        (messageWhat == MSG_TIMEOUT_NOTIFY_BLE_CHARACTERISTIC ?
                                                FUNC_NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE : null))));
    }

    /**
     * When the switch feature is open, each reply is also traced under the event name. Otherwise
     * the callback is returned unchanged.
     */
    public BridgeCallback createProxy(String event, BridgeCallback bridgeCallback) {
        if (SwitchManager.isFeatureOpen("fix_230105_ta_disable_ble_analyse_android")) {
            return new BridgeCallbackProxy(event, bridgeCallback);
        } else {
            return bridgeCallback;
        }
    }

    /**
     * Forwards each reply to the wrapped callback first and then traces the payload with the API
     * name, adding nothing beyond the trace.
     */
    class BridgeCallbackProxy implements BridgeCallback {

        private BridgeCallback target;
        private String api;

        public BridgeCallbackProxy(String api, BridgeCallback target){
            this.target = target;
            this.api = api;
        }

        @Override
        public void sendJSONResponse(JSONObject jsonObject, boolean enableSendEvent) {
            target.sendJSONResponse(jsonObject, enableSendEvent);
            RuntimeTrace.trace(TAG, api, jsonObject);
        }

        @Override
        public void sendJSONResponse(JSONObject jsonObject) {
            target.sendJSONResponse(jsonObject);
            RuntimeTrace.trace(TAG, api, jsonObject);
        }

        @Override
        public void sendBridgeResponse(BridgeResponse bridgeResponse) {
            target.sendBridgeResponse(bridgeResponse);
            RuntimeTrace.trace(TAG, api, bridgeResponse.get());
        }
    }

}
