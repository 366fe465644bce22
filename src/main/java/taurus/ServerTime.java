/*
 * Returns the LWP server clock, falling back to the device clock whenever the server value is zero
 * or negative.
 */
package taurus;

import com.selrovel.protocol.android.LWP;

public class ServerTime {
    public static long getServerTimeMillis() {
        // server time.
        long serverTime = LWP.currentServerTime();
        if (serverTime <= 0) {
            // fall back to local time.
            serverTime = System.currentTimeMillis();
        }
        return serverTime;
    }
}
