/*
 * Turns connectivity changes into "online" and "offline" events for the web container.
 * registerNetworkCallback creates one NetworkCallback lazily and registers it through
 * NetworkStateManager. The callback's onAvailable and onLost trigger events that are sent through
 * fireEvent and then dispatchEvent2.
 */
package taurus;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkStatsHelper {
    private static final String TAG = "NetworkStatsEvent";

    /**
     * Shared by every registration; it is created only once, on the first registerNetworkCallback
     * call.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;

    private static final String ONLINE = "online";

    private static final String OFFLINE = "offline";

    static void onOnline() {
        sendOnlineEvent();
    }

    static void onOffline() {
        sendOfflineEvent();
    }

    /**
     * Registration failures are logged and swallowed, so callers cannot tell whether events will
     * arrive.
     */
    public static void registerNetworkCallback() {
        createNetworkCallback();

        try{
            NetworkStateManager.getInstance().registerNetworkCallback(AppContext2.getContext(), networkCallback);
        }catch (Exception e){
            e.printStackTrace();
            WorkLog.logException(TAG, "registerNetworkStatsCallback failed:", e);
        }
    }

    private static void sendOnlineEvent() {
        TaurusWebContainer webContainer = ServiceLocator2.getService(TaurusWebContainer.class);
        if (webContainer != null) {
            try {
                // If fireEvent throws, dispatchEvent2 is skipped, because both share one try.
                webContainer.fireEvent("", ONLINE, null, null);
                webContainer.dispatchEvent2("", ONLINE, null, null);
            } catch (Exception e) {
                WorkLog.logError(TAG, "发送消息异常:" + e.getMessage());
            }
        }
    }

    private static void sendOfflineEvent() {
        TaurusWebContainer webContainer = ServiceLocator2.getService(TaurusWebContainer.class);
        if (webContainer != null) {
            try {
                webContainer.fireEvent("", OFFLINE, null, null);
                webContainer.dispatchEvent2("", OFFLINE, null, null);
            } catch (Exception e) {
                WorkLog.logError(TAG, "发送消息异常:" + e.getMessage());
            }
        }
    }

    private static void createNetworkCallback() {
        // The null check makes repeated registrations reuse the same callback object.
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    onOnline();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    onOffline();
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                }
            };
        }
    }
}
