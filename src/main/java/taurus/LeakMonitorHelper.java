/*
 * Checks, once the conference engine is idle again (no session left), that no peer-connection
 * channel is still registered with PcChannelGuard: any channel left then was never released, and
 * is logged and reported as a peer-connection leak. Checking starts with init (engine init).
 */
package taurus;

import com.alibaba.android.mozisdk.conf.McsError;
import com.alibaba.android.mozisdk.utils.DDLog;

public class LeakMonitorHelper {

    private static final String TAG = "LeakMonitorHelper";

    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static void checkLeaks() {
        if (!initialized) {
            return;
        }
        int channels = PcChannelGuard.getInstance().getChannelCount();
        if (channels > 0) {
            DDLog.d(TAG, "peer connection channels not released: " + channels);
            StatisticHelper.getInstance().report(McsError.McsPeerConnectionLeak);
        }
    }
}
