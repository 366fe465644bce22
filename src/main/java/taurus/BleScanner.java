/*
 * Runs Bluetooth LE scans on the system scanner for BluetoothLeService: one system scan per
 * ScanCallback, filters OR-ed, results handed on as device, RSSI and raw advertisement. Why a
 * scan cannot run is reported through onScanFailed (SCAN_FAILED_*); a scan whose filters are all
 * invalid could match nothing, so it is quietly not started and nothing is reported. Every
 * sighting is also kept with its time, so that getCachedDevices can tell a later discovery what
 * was seen recently.
 */
package taurus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.scan.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BleScanner {

    public static final int SCAN_FAILED_NOT_SUPPORT = 1;
    public static final int SCAN_FAILED_BLUETOOTH_OFF = 2;
    public static final int SCAN_FAILED_NO_PERMISSION = 3;
    public static final int SCAN_FAILED_SYSTEM = 4;

    private static final BleScanner INSTANCE = new BleScanner();

    private final Map<ScanCallback, android.bluetooth.le.ScanCallback> mScans = new HashMap<>();
    private final Map<String, BluetoothLeDevice> mSeen = new LinkedHashMap<>();
    private final Map<String, Long> mSeenTime = new HashMap<>();

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    public synchronized void startScan(Context context, List<ScanFilter> filters, final ScanCallback callback) {
        if (callback == null || mScans.containsKey(callback)) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BleUtils.isSupportBle(context)) {
            callback.onScanFailed(SCAN_FAILED_NOT_SUPPORT);
            return;
        }
        if (!adapter.isEnabled()) {
            callback.onScanFailed(SCAN_FAILED_BLUETOOTH_OFF);
            return;
        }
        if (!hasScanPermission(context)) {
            callback.onScanFailed(SCAN_FAILED_NO_PERMISSION);
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onScanFailed(SCAN_FAILED_BLUETOOTH_OFF);
            return;
        }
        android.bluetooth.le.ScanCallback systemCallback = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                deliver(callback, result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    deliver(callback, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                synchronized (BleScanner.this) {
                    mScans.remove(callback);
                }
                callback.onScanFailed(SCAN_FAILED_SYSTEM);
            }
        };
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        List<android.bluetooth.le.ScanFilter> systemFilters = toSystemFilters(filters);
        if (systemFilters.isEmpty() && filters != null && !filters.isEmpty()) {
            return; // every filter can match nothing, so neither can this scan
        }
        mScans.put(callback, systemCallback);
        try {
            scanner.startScan(systemFilters, settings, systemCallback);
        } catch (RuntimeException e) {
            mScans.remove(callback);
            callback.onScanFailed(SCAN_FAILED_SYSTEM);
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void stopScan(ScanCallback callback) {
        android.bluetooth.le.ScanCallback systemCallback = mScans.remove(callback);
        if (systemCallback == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            return;
        }
        try {
            scanner.stopScan(systemCallback);
        } catch (RuntimeException e) {
            // the adapter went off meanwhile; the system scan is gone with it
        }
    }

    /** Devices seen by any scan, each with timeStamp = ms since it was last seen. */
    public synchronized List<BluetoothLeDevice> getCachedDevices() {
        long now = SystemClock.elapsedRealtime();
        List<BluetoothLeDevice> devices = new ArrayList<>();
        for (Map.Entry<String, BluetoothLeDevice> entry : mSeen.entrySet()) {
            BluetoothLeDevice seen = entry.getValue();
            BluetoothLeDevice device = new BluetoothLeDevice();
            device.address = seen.address;
            device.name = seen.name;
            device.rssi = seen.rssi;
            device.scanRecord = seen.scanRecord;
            device.timeStamp = now - mSeenTime.get(entry.getKey());
            devices.add(device);
        }
        return devices;
    }

    private void deliver(ScanCallback callback, ScanResult result) {
        byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
        BluetoothLeDevice device = BluetoothLeDevice.convert(result.getDevice(), result.getRssi(), record);
        if (device != null) {
            synchronized (this) {
                mSeen.put(device.address, device);
                mSeenTime.put(device.address, SystemClock.elapsedRealtime());
            }
        }
        callback.onScanResult(result.getDevice(), result.getRssi(), record);
    }

    private static List<android.bluetooth.le.ScanFilter> toSystemFilters(List<ScanFilter> filters) {
        List<android.bluetooth.le.ScanFilter> result = new ArrayList<>();
        if (filters == null) {
            return result;
        }
        for (ScanFilter filter : filters) {
            android.bluetooth.le.ScanFilter.Builder builder = new android.bluetooth.le.ScanFilter.Builder();
            try {
                if (!TextUtils.isEmpty(filter.getServiceUuid())) {
                    builder.setServiceUuid(new ParcelUuid(BleUtils.toUuid(filter.getServiceUuid())));
                }
                if (!TextUtils.isEmpty(filter.getAddress())) {
                    builder.setDeviceAddress(filter.getAddress().toUpperCase(Locale.US));
                }
                if (!TextUtils.isEmpty(filter.getName())) {
                    builder.setDeviceName(filter.getName());
                }
            } catch (IllegalArgumentException e) {
                continue; // not a UUID or address: this filter can match nothing
            }
            result.add(builder.build());
        }
        return result;
    }

    private static boolean hasScanPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
