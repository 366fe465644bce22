/*
 * The events of the legacy BleService: those of BluetoothEventListener plus the completion of a
 * characteristic read (with the value as hex), a characteristic write and a descriptor write
 * (the end of turning notification on or off).
 */
package taurus;

public interface BetterBleListener extends BluetoothEventListener {

    void onBLECharacteristicRead(String address, String serviceUUID, String characteristicUUID, String data);

    void onBLECharacteristicWrite(String address, String serviceUUID, String characteristicUUID);

    void onBLEDescriptorWrite(String address, String serviceUUID, String characteristicUUID, String descriptorUUID);
}
