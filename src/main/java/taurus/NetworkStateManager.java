/*
 * Registers the app's network callbacks with the system ConnectivityManager, so that a callback
 * hears when the default network becomes available and when it is lost.
 */
package taurus;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkStateManager {

    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public void registerNetworkCallback(Context context, ConnectivityManager.NetworkCallback callback) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(callback);
    }
}
