/*
 * A click listener that ignores clicks coming within the interval (500 ms unless given) of the
 * last accepted one on this listener; an accepted click reaches onDebouncedClick together with the
 * time of the click accepted before it (0 for the first).
 */
package taurus;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long DEFAULT_INTERVAL_MS = 500L;

    private final long intervalMs;
    private long lastClickTime;

    public DebouncedClickListener() {
        this(DEFAULT_INTERVAL_MS);
    }

    public DebouncedClickListener(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return;
        }
        long previous = lastClickTime;
        lastClickTime = now;
        onDebouncedClick(view, previous);
    }

    public abstract void onDebouncedClick(View view, long lastClickTime);
}
