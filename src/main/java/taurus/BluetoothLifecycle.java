/*
 * A Bluetooth broadcast receiver's life: init registers it with the context, destroy unregisters it
 * and drops its pending work.
 */
package taurus;

import android.content.Context;

public interface BluetoothLifecycle {
    void init(Context context);

    void destroy();
}
