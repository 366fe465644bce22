/*
 * Base of the peripheral-side GATT server (BluetoothGattServerProxy): it is the system's server
 * callback and offers what the peripheral SDK does with the server - open and close it, add and
 * remove services (GattServiceWrapper), hear of connections and MTU changes, and the payload a
 * connected device can take. A central writing a characteristic's client configuration descriptor
 * (0x2902) turns its notifications or indications on or off: that write reaches the subclass as
 * onCharacteristicNotifyRequest, with the characteristic the descriptor belongs to.
 */
package taurus;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public abstract class AbstractGattServer extends BluetoothGattServerCallback {

    /** The client characteristic configuration descriptor of a characteristic. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;

    public AbstractGattServer(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Opens the system server; false when it cannot be had. */
    public abstract boolean open();

    /** The system server object (a BluetoothGattServer), null until open succeeded. */
    public abstract Object getNativeObject();

    public abstract void addService(GattServiceWrapper service, ServiceAddCallback listener);

    public abstract boolean removeService(GattServiceWrapper service);

    public abstract void clearServices();

    public abstract void close();

    public abstract void setConnectionListener(DeviceConnectionListener listener);

    public abstract void setMtuListener(MtuChangeListener listener);

    /** The bytes of one notification the connected device can take; 0 for a device not connected. */
    public abstract int getMaxPayloadSize(BluetoothDevice device);

    public abstract List<BluetoothDevice> getConnectedDevices();

    /** A central turned notifications (or indications) of the characteristic on or off. */
    public abstract void onCharacteristicNotifyRequest(BluetoothDevice device, int requestId, boolean enable,
            boolean responseNeeded, BluetoothGattCharacteristic characteristic, int offset, byte[] value);

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
            boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        if (descriptor == null || descriptor.getCharacteristic() == null
                || !CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
            return;
        }
        boolean enable = Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                || Arrays.equals(value, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        onCharacteristicNotifyRequest(device, requestId, enable, responseNeeded, descriptor.getCharacteristic(),
                offset, value);
    }
}
