/*
 * Counts surface texture lifecycle events reported through the WebRTC SurfaceTextureHelper monitor
 * hook. It keeps separate per-thread-name counts for creations, releases and disposals, and logs
 * each new total. The three maps are independent of each other, and the counts only grow for the
 * life of the monitor.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.mozi.SurfaceTextureHelper;

public class TextureCountMonitor implements SurfaceTextureHelper.Monitor {
    private static final String TAG = "McsTextureMonitor";
    /**
     * Keyed by thread name. Each value is how many times the matching callback has fired for that
     * name, starting at 1.
     */
    private Map<String, Integer> createCounts;
    private Map<String, Integer> disposeCounts;
    private Map<String, Integer> releaseCounts;

    public TextureCountMonitor() {
        this.createCounts = new ConcurrentHashMap();
        this.releaseCounts = new ConcurrentHashMap();
        this.disposeCounts = new ConcurrentHashMap();
    }

    @Override
    public void onCreate(String threadName) {
        // Blank thread names are ignored and are neither counted nor logged. For example, two
        // onCreate("render") calls store 1, then 2, and log each total.
        if (!StringUtils3.isBlank(threadName)) {
            Integer i = increment(this.createCounts, threadName);
            DDLog.d(TAG, StringUtils3.concat("surface create count ", String.valueOf(i), threadName));
        }
    }

    @Override
    public void onRelease(String threadName) {
        if (!StringUtils3.isBlank(threadName)) {
            Integer i = increment(this.releaseCounts, threadName);
            DDLog.d(TAG, StringUtils3.concat("surface release count ", String.valueOf(i), threadName));
        }
    }

    @Override
    public void onDispose(String threadName) {
        if (!StringUtils3.isBlank(threadName)) {
            Integer i = increment(this.disposeCounts, threadName);
            DDLog.d(TAG, StringUtils3.concat("surface dispose count ", String.valueOf(i), threadName));
        }
    }

    /**
     * Adds one to the count of threadName (a missing count becomes 1) and returns the new total.
     * The read and the write happen under the map's lock, so concurrent calls do not lose counts.
     */
    private static Integer increment(Map<String, Integer> counts, String threadName) {
        synchronized (counts) {
            Integer i = counts.get(threadName);
            if (i == null) {
                i = Integer.valueOf(1);
            } else {
                i = Integer.valueOf(i.intValue() + 1);
            }
            counts.put(threadName, i);
            return i;
        }
    }
}
