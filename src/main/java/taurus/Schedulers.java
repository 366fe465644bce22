/*
 * The app's RxJava schedulers: io and computation work, and work on a given executor. Each one is
 * RxJava's own scheduler of that kind.
 */
package taurus;

import io.reactivex.Scheduler;

import java.util.concurrent.Executor;

public final class Schedulers {

    private Schedulers() {
    }

    public static Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }

    public static Scheduler computation() {
        return io.reactivex.schedulers.Schedulers.computation();
    }

    public static Scheduler from(Executor executor) {
        return io.reactivex.schedulers.Schedulers.from(executor);
    }
}
