/*
 * Reads the device's network state for web page logs (WebLogger): the connectivity figures of
 * NetInspector plus whether the network is a corporate intranet and the tag the network carries.
 * The intranet/tag detection service is not part of this build, so intranet stays false and no
 * tag is set.
 */
package taurus;

import android.content.Context;

public class NetworkInfoFetcher {

    public interface Callback {
        void callback(NetworkInfo networkInfo);
    }

    public static class NetworkInfo extends NetInspector.InspectResult {
        public boolean intranet;
        public boolean hasNetworkTag;
        public String networkTag;
    }

    public static void fetch(Context context, Callback callback) {
        NetworkInfo info = new NetworkInfo();
        NetInspector.fill(context, info);
        if (callback != null) {
            callback.callback(info);
        }
    }
}
