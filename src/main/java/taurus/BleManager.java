/*
 * Entry of the Bluetooth LE central for BluetoothLeService: makes a BluetoothLeCentral for a
 * device address, and tells registered BluetoothStateListeners when the adapter is switched on
 * or off (one ACTION_STATE_CHANGED receiver while any listener is registered).
 */
package taurus;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BleManager {

    private static final List<BluetoothStateListener> sListeners = new CopyOnWriteArrayList<>();
    private static Context sContext;
    private static BroadcastReceiver sReceiver;
    private static Context sReceiverContext;

    private BleManager() {
    }

    public static synchronized void init(Context context) {
        sContext = context;
    }

    /** Stops the adapter-state receiver and forgets every listener. */
    public static synchronized void release() {
        sListeners.clear();
        unregisterReceiver();
    }

    public static synchronized void registerBluetoothStateReceiver(Context context, BluetoothStateListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
        if (sReceiver != null) {
            return;
        }
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
                    return;
                }
                for (BluetoothStateListener l : sListeners) {
                    l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        sReceiverContext = sContext;
        sReceiverContext.registerReceiver(sReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public static synchronized void unregisterStateListener(BluetoothStateListener listener) {
        sListeners.remove(listener);
        if (sListeners.isEmpty()) {
            unregisterReceiver();
        }
    }

    public static BluetoothLeCentral connect(Context context, String address) {
        return new BluetoothLeCentral(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    private static void unregisterReceiver() {
        if (sReceiver != null && sReceiverContext != null) {
            try {
                sReceiverContext.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException e) {
                // already gone with its context
            }
        }
        sReceiver = null;
        sReceiverContext = null;
    }
}
