/*
 * Scores file-descriptor headroom. getUsagePercent counts the entries in this process's /proc fd
 * directory, turns them into a percentage of the fixed 2048 cap and passes what remains to
 * toLevel from PerformanceTracker.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.io.File;

public class FdTracker extends PerformanceTracker {
    private static final String TAG = "DeviceFdTracker";

    private static final int MAX_FD_COUNT = 2048;

    public FdTracker(float weight) {
        super(weight);
    }
    @Override
    public int getUsagePercent() {
        int opened = countOpenFds();
        // Float division and then truncation. For example, 512 open gives 25 used and 75
        // remaining; more than 2048 open pushes used above 100, so remain is clamped to 0.
        int used = (int) ((opened / (float) MAX_FD_COUNT) * 100);
        int remain = Math.max(0, 100 - used);
        int level = toLevel(remain);
        DDLog.d(TAG, "DeviceTracker, runtime fd stats, opened: " + opened + ", used: " + used + ", final: " + level);
        return level;
    }

    private int countOpenFds() {
        try {
            File dir = new File("/proc/" + android.os.Process.myPid() + "/fd");

            final File[] files = dir.listFiles();
            return files.length;
        } catch (Throwable t) {
            // Any failure while listing the directory counts as zero open descriptors, which
            // scores as full headroom.
            return 0;
        }
    }
}
