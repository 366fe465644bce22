/*
 * The older Bluetooth LE service of the mini-app bridge, on the same central as BluetoothLeService
 * (BleScanner, BleManager, BluetoothLeCentral). Checks answer at once; device operations are
 * queued on the device's central and answer later through the BetterBleListeners or the
 * listener given to the call. Scan results are batched every interval ms (at once for 0).
 */
package taurus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleDevice;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleGattCharacteristic;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleGattService;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleResult;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BluetoothState;
import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.scan.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleServiceImpl implements BleService, BluetoothStateListener {

    private static final int DEFAULT_MTU = 23;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BetterBleListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<String, BluetoothLeCentral> mCentrals = new LinkedHashMap<>();
    private final Map<String, Integer> mMtus = new LinkedHashMap<>();
    private final Map<String, BluetoothLeDevice> mFound = new LinkedHashMap<>();
    private final List<BluetoothLeDevice> mPending = new ArrayList<>();
    private Context mContext;
    private boolean mOpened;
    private boolean mDiscovering;
    private boolean mAllowDuplicates;
    private int mInterval;
    private ScanCallback mScanCallback;

    private final Runnable mFlush = new Runnable() {
        @Override
        public void run() {
            flushFound();
        }
    };

    @Override
    public void setContext(Context context) {
        mContext = context;
        BleManager.init(context);
    }

    @Override
    public void addListener(BetterBleListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void setAppId(String appId) {
        BleSettings.getInstance().setAppId(appId);
    }

    @Override
    public void register() {
        BleManager.unregisterStateListener(this);
        BleManager.registerBluetoothStateReceiver(mContext, this);
    }

    @Override
    public void onBluetoothStateChanged(boolean openOrClosed) {
        for (BetterBleListener l : mListeners) {
            l.onBluetoothAdapterStateChange(openOrClosed, mDiscovering);
        }
    }

    @Override
    public boolean isSupported() {
        return BleUtils.isSupportBle(mContext) && BluetoothAdapter.getDefaultAdapter() != null;
    }

    @Override
    public int getState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return BluetoothState.UNKNOWN.ordinal();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mContext != null
                && mContext.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return BluetoothState.UNAUTHORIZED.ordinal();
        }
        switch (adapter.getState()) {
            case BluetoothAdapter.STATE_ON:
                return BluetoothState.ON.ordinal();
            case BluetoothAdapter.STATE_OFF:
                return BluetoothState.OFF.ordinal();
            default:
                return BluetoothState.RESETTING.ordinal();
        }
    }

    @Override
    public void openAdapter() {
        mOpened = true;
    }

    @Override
    public boolean isOpened() {
        return mOpened;
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    @Override
    public boolean enable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    @Override
    public boolean disable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && (!adapter.isEnabled() || adapter.disable());
    }

    @Override
    public boolean isDiscovering() {
        return mDiscovering;
    }

    @Override
    public BleResult startDiscovery(String[] services, boolean allowDuplicatesKey, int interval) {
        if (!mOpened) {
            return fail(BleErrors.ERROR_NOT_INIT);
        }
        if (mDiscovering) {
            return BleResult.success(null);
        }
        List<ScanFilter> filters = new ArrayList<>();
        if (services != null) {
            for (String service : services) {
                filters.add(new ScanFilter.Builder().setServiceUuid(service).build());
            }
        }
        mAllowDuplicates = allowDuplicatesKey;
        mInterval = Math.max(interval, 0);
        mFound.clear();
        mPending.clear();
        mDiscovering = true;
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
                onFound(BluetoothLeDevice.convert(device, rssi, scanRecord));
            }

            @Override
            public void onScanFailed(int errorCode) {
                mDiscovering = false;
                mScanCallback = null;
            }
        };
        BleScanner.getInstance().startScan(mContext, filters, mScanCallback);
        if (!mDiscovering) {
            return fail(BleErrors.ERROR_SYSTEM);
        }
        return BleResult.success(null);
    }

    private void onFound(BluetoothLeDevice device) {
        if (device == null) {
            return;
        }
        boolean known = mFound.containsKey(device.address);
        mFound.put(device.address, device);
        if (known && (!mAllowDuplicates || mPending.contains(device))) {
            return;
        }
        mPending.add(device);
        if (mInterval == 0) {
            flushFound();
        } else if (!mHandler.hasCallbacks(mFlush)) {
            mHandler.postDelayed(mFlush, mInterval);
        }
    }

    private void flushFound() {
        if (mPending.isEmpty()) {
            return;
        }
        List<BleDevice> devices = new ArrayList<>();
        for (BluetoothLeDevice d : mPending) {
            devices.add(BleDevice.convert(d));
        }
        mPending.clear();
        for (BetterBleListener l : mListeners) {
            l.onBluetoothDeviceFound(devices);
        }
    }

    @Override
    public void stopDiscovery() {
        mDiscovering = false;
        mHandler.removeCallbacks(mFlush);
        if (mScanCallback != null) {
            BleScanner.getInstance().stopScan(mScanCallback);
            mScanCallback = null;
        }
    }

    @Override
    public List<BleDevice> getDevices() {
        List<BleDevice> devices = new ArrayList<>();
        for (BluetoothLeDevice d : mFound.values()) {
            devices.add(BleDevice.convert(d));
        }
        return devices;
    }

    @Override
    public List<BleDevice> getConnectedDevices() {
        List<BleDevice> devices = new ArrayList<>();
        for (BluetoothLeCentral central : mCentrals.values()) {
            if (central.getSession().isConnected()) {
                devices.add(BleDevice.createBleDevice(central.getDevice()));
            }
        }
        return devices;
    }

    @Override
    public BleResult connect(final String deviceId, int transport) {
        if (!BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            return fail(BleErrors.ERROR_DEVICE_NOT_FOUND);
        }
        BluetoothLeCentral existing = mCentrals.get(deviceId);
        if (existing != null && existing.getSession().isConnected()) {
            return BleResult.success(null);
        }
        if (existing != null) {
            existing.close();
        }
        stopDiscovery();
        final BluetoothLeCentral central = BleManager.connect(mContext, deviceId);
        mCentrals.put(deviceId, central);
        central.addConnectionListener(new ConnectionStateListener() {
            @Override
            public void onConnectionChanged(boolean connected) {
                if (mCentrals.get(deviceId) != central) {
                    return;
                }
                if (!connected) {
                    mCentrals.remove(deviceId);
                    mMtus.remove(deviceId);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            central.close();
                        }
                    });
                }
                for (BetterBleListener l : mListeners) {
                    l.onBLEConnectionStateChange(deviceId, connected);
                }
            }
        });
        ConnectRequest request = ConnectRequest.Builder.newBuilder().setConnectTimeout(5000L).build();
        request.setCallback(new RequestCallback<GattProfile>() {
            @Override
            public void onSuccess(GattProfile result) {
            }

            @Override
            public void onFailed(Exception e) {
                if (mCentrals.get(deviceId) == central) {
                    mCentrals.remove(deviceId);
                }
            }
        });
        central.execute(request);
        return async(null);
    }

    @Override
    public BleResult disconnect(String deviceId) {
        BluetoothLeCentral central = mCentrals.get(deviceId);
        if (central == null || !central.getSession().isConnected()) {
            return fail(BleErrors.ERROR_NOT_CONNECTED);
        }
        central.execute(new DisconnectRequest());
        return async(null);
    }

    @Override
    public BleResult getServices(String deviceId) {
        BluetoothLeCentral central = connected(deviceId);
        if (central == null) {
            return fail(BleErrors.ERROR_NOT_CONNECTED);
        }
        List<BleGattService> services = new ArrayList<>();
        GattProfile profile = central.getSession().getProfile();
        if (profile != null) {
            for (BluetoothGattService s : profile.getServices()) {
                BleGattService g = new BleGattService();
                g.serviceId = s.getUuid().toString();
                g.isPrimary = s.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY;
                services.add(g);
            }
        }
        return BleResult.success(services);
    }

    @Override
    public BleResult getCharacteristics(String deviceId, String serviceId) {
        BluetoothLeCentral central = connected(deviceId);
        if (central == null) {
            return fail(BleErrors.ERROR_NOT_CONNECTED);
        }
        GattProfile profile = central.getSession().getProfile();
        UUID serviceUuid = uuid(serviceId);
        if (profile == null || serviceUuid == null || profile.getService(serviceUuid) == null) {
            return fail(BleErrors.ERROR_SERVICE_NOT_FOUND);
        }
        List<BleGattCharacteristic> characteristics = new ArrayList<>();
        for (BluetoothGattCharacteristic c : profile.getCharacteristics(serviceUuid)) {
            characteristics.add(BleGattCharacteristic.createCharacteristic(c));
        }
        return BleResult.success(characteristics);
    }

    @Override
    public BleResult readRssi(String deviceId, final RssiListener listener) {
        BluetoothLeCentral central = connected(deviceId);
        if (central == null) {
            return fail(BleErrors.ERROR_NOT_CONNECTED);
        }
        ReadRssiRequest request = ReadRssiRequest.Builder.newBuilder().build();
        request.setCallback(new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                listener.onRSSIUpdate(result);
            }
        });
        central.execute(request);
        return async(null);
    }

    @Override
    public BleResult setMtu(final String deviceId, int mtu, final MtuResultListener listener) {
        BluetoothLeCentral central = connected(deviceId);
        if (central == null) {
            return fail(BleErrors.ERROR_NOT_CONNECTED);
        }
        MtuRequest request = MtuRequest.Builder.newBuilder().setMtu(mtu).build();
        request.setCallback(new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                mMtus.put(deviceId, result);
                listener.onResponse(true, null, null, result);
            }

            @Override
            public void onFailed(Exception e) {
                listener.onResponse(false, BleErrors.ERROR_OPERATION_FAILED[0], "协商失败", 0);
            }
        });
        central.execute(request);
        return async(null);
    }

    @Override
    public BleResult writeCharacteristic(final String deviceId, final String serviceId, final String characteristicId, Object value) {
        byte[] data = toBytes(value);
        BleResult check = checkWrite(deviceId, serviceId, characteristicId, data);
        if (check != null) {
            return check;
        }
        WriteRequest request = WriteRequest.Builder.newBuilder().setServiceUuid(uuid(serviceId))
                .setCharacteristicUuid(uuid(characteristicId)).setData(data).build();
        request.setCallback(new RequestCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic result) {
                for (BetterBleListener l : mListeners) {
                    l.onBLECharacteristicWrite(deviceId, serviceId, characteristicId);
                }
            }
        });
        mCentrals.get(deviceId).execute(request);
        return async(null);
    }

    /** Writes the value in packets of the negotiated MTU's payload, one after another. */
    @Override
    public BleResult writeCharacteristic(String deviceId, String serviceId, String characteristicId, Object value,
                                         final WriteCallback callback) {
        byte[] data = toBytes(value);
        BleResult check = checkWrite(deviceId, serviceId, characteristicId, data);
        if (check != null) {
            return check;
        }
        Integer mtu = mMtus.get(deviceId);
        int size = (mtu != null ? mtu : DEFAULT_MTU) - 3;
        final int packets = Math.max(1, (data.length + size - 1) / size);
        final BluetoothLeCentral central = mCentrals.get(deviceId);
        final boolean[] failed = new boolean[1];
        for (int i = 0; i < packets; i++) {
            final boolean last = i == packets - 1;
            byte[] packet = Arrays.copyOfRange(data, i * size, Math.min(data.length, (i + 1) * size));
            WriteRequest request = WriteRequest.Builder.newBuilder().setServiceUuid(uuid(serviceId))
                    .setCharacteristicUuid(uuid(characteristicId)).setData(packet).build();
            request.setCallback(new RequestCallback<BluetoothGattCharacteristic>() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic result) {
                    if (last && !failed[0]) {
                        callback.onWriteSuccess();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    if (!failed[0]) {
                        failed[0] = true;
                        callback.onWriteFailure(fail(BleErrors.ERROR_OPERATION_FAILED));
                    }
                }
            });
            central.execute(request);
        }
        return async(null);
    }

    @Override
    public BleResult setNotify(final String deviceId, final String serviceId, final String characteristicId,
                               final String descriptorId, boolean enable) {
        BleResult check = checkCharacteristic(deviceId, serviceId, characteristicId,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE);
        if (check != null) {
            return check;
        }
        NotifyRequest request = NotifyRequest.Builder.newBuilder().setServiceUuid(uuid(serviceId))
                .setCharacteristicUuid(uuid(characteristicId)).setDescriptorUuid(uuid(descriptorId)).setEnable(enable)
                .setCallback(new CharacteristicChangedListener() {
                    @Override
                    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
                        String value = BleUtils.toHex(characteristic.getValue());
                        for (BetterBleListener l : mListeners) {
                            l.onBLECharacteristicValueChange(deviceId, serviceId, characteristicId, value);
                        }
                    }
                }).build();
        request.setCallback(new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                for (BetterBleListener l : mListeners) {
                    l.onBLEDescriptorWrite(deviceId, serviceId, characteristicId, descriptorId);
                }
            }
        });
        mCentrals.get(deviceId).execute(request);
        return async(null);
    }

    @Override
    public BleResult readCharacteristic(final String deviceId, final String serviceId, final String characteristicId) {
        BleResult check = checkCharacteristic(deviceId, serviceId, characteristicId, BluetoothGattCharacteristic.PROPERTY_READ);
        if (check != null) {
            return check;
        }
        BluetoothLeCentral central = mCentrals.get(deviceId);
        BluetoothGattCharacteristic c = central.getSession().getProfile().getCharacteristic(uuid(serviceId), uuid(characteristicId));
        ReadRequest request = ReadRequest.Builder.newBuilder().setServiceUuid(uuid(serviceId))
                .setCharacteristicUuid(uuid(characteristicId)).build();
        request.setCallback(new RequestCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic result) {
                String value = BleUtils.toHex(result.getValue());
                for (BetterBleListener l : mListeners) {
                    l.onBLECharacteristicRead(deviceId, serviceId, characteristicId, value);
                }
            }
        });
        central.execute(request);
        return async(BleGattCharacteristic.createCharacteristic(c));
    }

    @Override
    public void close() {
        stopDiscovery();
        mOpened = false;
        BleManager.unregisterStateListener(this);
        for (BluetoothLeCentral central : new ArrayList<>(mCentrals.values())) {
            central.close();
        }
        mCentrals.clear();
        mMtus.clear();
        mFound.clear();
        mPending.clear();
    }

    @Override
    public void release() {
        close();
        mListeners.clear();
    }

    private BluetoothLeCentral connected(String deviceId) {
        BluetoothLeCentral central = deviceId != null ? mCentrals.get(deviceId) : null;
        return central != null && central.getSession().isConnected() ? central : null;
    }

    /** Null when data may be written to the characteristic, else the failure to answer with. */
    private BleResult checkWrite(String deviceId, String serviceId, String characteristicId, byte[] data) {
        BleResult check = checkCharacteristic(deviceId, serviceId, characteristicId,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        return check != null || data != null ? check : fail(BleErrors.ERROR_PARAM_INVALID);
    }

    /** null when the characteristic exists on the connected device and offers one of the properties. */
    private BleResult checkCharacteristic(String deviceId, String serviceId, String characteristicId, int properties) {
        BluetoothLeCentral central = connected(deviceId);
        if (central == null) {
            return fail(BleErrors.ERROR_NOT_CONNECTED);
        }
        GattProfile profile = central.getSession().getProfile();
        UUID serviceUuid = uuid(serviceId);
        UUID characteristicUuid = uuid(characteristicId);
        if (profile == null || serviceUuid == null || profile.getService(serviceUuid) == null) {
            return fail(BleErrors.ERROR_SERVICE_NOT_FOUND);
        }
        BluetoothGattCharacteristic c = characteristicUuid != null ? profile.getCharacteristic(serviceUuid, characteristicUuid) : null;
        if (c == null) {
            return fail(BleErrors.ERROR_CHARACTERISTIC_NOT_FOUND);
        }
        if ((c.getProperties() & properties) == 0) {
            return fail(BleErrors.ERROR_PROPERTY_NOT_SUPPORT);
        }
        return null;
    }

    private static UUID uuid(String text) {
        try {
            return BleUtils.toUuid(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] toBytes(Object value) {
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof String) {
            try {
                return ByteUtils.hexToBytes((String) value);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    private static BleResult fail(String[] error) {
        return BleResult.fail(error[0], error[1]);
    }

    private static BleResult async(Object data) {
        BleResult result = BleResult.success(data);
        result.syncReturn = false;
        return result;
    }
}
