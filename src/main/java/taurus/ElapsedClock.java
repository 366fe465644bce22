/*
 * Supplies milliseconds of monotonic time since boot through a protected method that subclasses
 * inherit.
 */
package taurus;

import android.os.SystemClock;

public class ElapsedClock {

    protected long now() {
        return SystemClock.elapsedRealtime();
    }

}
