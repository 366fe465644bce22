/*
 * The background schedulers, under the app's short name: wcx.a() is RxJava's computation
 * scheduler, wcx.b() its I/O scheduler, and wcx.a(executor) runs work on the given executor.
 */
package taurus;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public final class wcx {

    private wcx() {
    }

    public static Scheduler a() {
        return Schedulers.computation();
    }

    public static Scheduler b() {
        return Schedulers.io();
    }

    public static Scheduler a(Executor executor) {
        return Schedulers.from(executor);
    }
}
