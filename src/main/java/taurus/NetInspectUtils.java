/*
 * The web container's name for NetInspector: inspect hands the current network state, as a
 * NetInspectResult, to the callback.
 */
package taurus;

import android.content.Context;

public class NetInspectUtils {

    public interface Callback {
        void callback(NetInspectResult netInspectResult);
    }

    public static class NetInspectResult extends NetInspector.InspectResult {
    }

    public static void inspect(Context context, Callback callback) {
        NetInspectResult result = new NetInspectResult();
        NetInspector.fill(context, result);
        if (callback != null) {
            callback.callback(result);
        }
    }
}
