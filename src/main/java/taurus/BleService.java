/*
 * The older Bluetooth LE service behind the mini-app bridge (used while the new BluetoothLeService
 * is switched off): adapter state and on/off, discovery, connections and GATT operations on
 * device ids. Each call answers a BleResult; one with syncReturn false is finished later through
 * the BetterBleListener events (connection change, read, write, descriptor write) or the
 * listener passed to the call.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleDevice;
import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleResult;

import java.util.List;

public interface BleService {

    void setContext(Context context);

    void addListener(BetterBleListener listener);

    void setAppId(String appId);

    /** Registers for adapter on/off events, reported as onBluetoothAdapterStateChange. */
    void register();

    boolean isSupported();

    /** A BluetoothState ordinal. */
    int getState();

    void openAdapter();

    boolean isOpened();

    boolean enable();

    boolean disable();

    boolean isDiscovering();

    BleResult startDiscovery(String[] services, boolean allowDuplicatesKey, int interval);

    void stopDiscovery();

    List<BleDevice> getDevices();

    List<BleDevice> getConnectedDevices();

    BleResult connect(String deviceId, int transport);

    BleResult disconnect(String deviceId);

    BleResult getServices(String deviceId);

    BleResult getCharacteristics(String deviceId, String serviceId);

    BleResult readRssi(String deviceId, RssiListener listener);

    BleResult setMtu(String deviceId, int mtu, MtuResultListener listener);

    BleResult writeCharacteristic(String deviceId, String serviceId, String characteristicId, Object value);

    BleResult writeCharacteristic(String deviceId, String serviceId, String characteristicId, Object value, WriteCallback callback);

    BleResult setNotify(String deviceId, String serviceId, String characteristicId, String descriptorId, boolean enable);

    BleResult readCharacteristic(String deviceId, String serviceId, String characteristicId);

    /** Stops discovery, drops every connection and closes the adapter session. */
    void close();

    void release();
}
