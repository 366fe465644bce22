/*
 * Thread helpers of the app: whether the caller runs on the main thread, and a join with a time
 * limit that keeps waiting through interrupts and restores the interrupt flag afterwards.
 */
package taurus;

import android.os.SystemClock;

public class ThreadUtils {

    /** The same test as ThreadUtil.isMainThread. */
    public static boolean isMainThread() {
        return ThreadUtil.INSTANCE.isMainThread();
    }

    /** Waits up to timeoutMs for the thread to end; true when it has ended. */
    public static boolean joinUninterruptibly(Thread thread, long timeoutMs) {
        long start = SystemClock.elapsedRealtime();
        long left = timeoutMs;
        boolean interrupted = false;
        while (left > 0) {
            try {
                thread.join(left);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                left = timeoutMs - (SystemClock.elapsedRealtime() - start);
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }
}
