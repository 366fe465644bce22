/*
 * The GATT services that service discovery found on a connected device, with lookups of a
 * service, a characteristic, or all characteristics of a service by UUID.
 */
package taurus;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GattProfile {

    private final List<BluetoothGattService> mServices;

    public GattProfile(List<BluetoothGattService> services) {
        mServices = services != null ? new ArrayList<>(services) : new ArrayList<BluetoothGattService>();
    }

    public List<BluetoothGattService> getServices() {
        return mServices;
    }

    public boolean isEmpty() {
        return mServices.isEmpty();
    }

    public BluetoothGattService getService(UUID serviceUuid) {
        for (BluetoothGattService service : mServices) {
            if (service.getUuid().equals(serviceUuid)) {
                return service;
            }
        }
        return null;
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService service = getService(serviceUuid);
        return service != null ? service.getCharacteristic(characteristicUuid) : null;
    }

    public List<BluetoothGattCharacteristic> getCharacteristics(UUID serviceUuid) {
        BluetoothGattService service = getService(serviceUuid);
        return service != null ? service.getCharacteristics() : new ArrayList<BluetoothGattCharacteristic>();
    }
}
