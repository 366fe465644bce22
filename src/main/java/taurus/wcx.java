/*
 * The background schedulers, under the app's short name: wcx.b() is RxJava's I/O scheduler.
 */
package taurus;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class wcx {

    private wcx() {
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
