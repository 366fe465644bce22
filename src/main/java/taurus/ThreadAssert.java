/*
 * Guards code that touches views: assertMainThread fails when called off the main thread.
 */
package taurus;

import android.os.Looper;

public class ThreadAssert {

    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread, not " + Thread.currentThread().getName());
        }
    }
}
