/*
 * The scheduler of the Android main thread, under the app's short name: vot.a() is where stream
 * results that touch views are delivered.
 */
package taurus;

import io.reactivex.Scheduler;

public final class vot {

    private vot() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
