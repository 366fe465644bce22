/*
 * Passes to vos.b a hook that swaps any voh it receives for a vou built on a main-looper Handler,
 * ignoring the scheduler passed in.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

public class ThreadSchedulerInit {

    private ThreadSchedulerInit() {
        throw new IllegalStateException("No instances!");
    }

    private static final vpk<voh, voh> SCHEDULER_HOOK = s -> wrapWithMainThread(s);

    public static void install() {
        vos.b(SCHEDULER_HOOK);
    }

    private static voh wrapWithMainThread(voh s) throws Exception {
        return new vou(new Handler(Looper.getMainLooper()), false);
    }

}
