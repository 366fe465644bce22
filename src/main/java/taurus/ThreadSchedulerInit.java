/*
 * Installs RxAndroid's main-thread scheduler handler: it swaps the scheduler it receives for one
 * built on the main looper (synchronous messages), ignoring the scheduler passed in.
 */
package taurus;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class ThreadSchedulerInit {

    private ThreadSchedulerInit() {
        throw new IllegalStateException("No instances!");
    }

    private static final Function<Scheduler, Scheduler> SCHEDULER_HOOK = s -> wrapWithMainThread(s);

    public static void install() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(SCHEDULER_HOOK);
    }

    private static Scheduler wrapWithMainThread(Scheduler s) throws Exception {
        return AndroidSchedulers.from(Looper.getMainLooper(), false);
    }

}
