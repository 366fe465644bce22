/*
 * Runs the download of a patch announced by a push. A push reaches every device at once, so each
 * download starts after a random wait of up to a minute (as the config-driven patch manager spreads
 * its downloads); the same patch info pushed again while its download waits is not scheduled twice.
 */
package taurus;

import com.alibaba.dinggov.util.ThreadPool;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class PushPatchScheduler {

    private static final int MAX_DELAY_SECONDS = 60;

    private static final Set<String> pending = new HashSet<>();
    private static final Random random = new Random();

    private PushPatchScheduler() {
    }

    public static void schedule(final String patchInfo, final Runnable download) {
        synchronized (pending) {
            if (!pending.add(patchInfo)) {
                PatchLogger.log("[PushPatchScheduler] already scheduled: ", patchInfo);
                return;
            }
        }
        long delayMillis = random.nextInt(MAX_DELAY_SECONDS) * 1000L;
        PatchLogger.log("[PushPatchScheduler] download in ", String.valueOf(delayMillis), " ms");
        ThreadPool.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(patchInfo);
                }
                download.run();
            }
        }, delayMillis);
    }
}
