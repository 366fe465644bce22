/*
 * Lets at most limit Exposable items be exposed at once, tracking them by hashCode in a set.
 * onVisible admits an item only while the set has room, and then calls its onExpose. startPlayback
 * drops a tracked item and calls its onUnexpose, while stopPlayback drops it with no callback.
 * getVisibleLimit reports the remaining room: with limit 2 and one item tracked it returns 1.
 */
package taurus;

import java.util.HashSet;
import java.util.Set;

/**
 * ExposeLimiter — caps the number of concurrently exposed (playable) items to {@code limit}.
 * Items arriving while the set is full are not exposed.
 */
public class ExposeLimiter implements VideoPlayback<Exposable> {

    public static final int DEFAULT_LIMIT = 1;

    /** Maximum number of items allowed in the playable set at once. */
    private final int limit;

    /** Hash codes of items currently playable (exposed). */
    private final Set<Integer> exposedHashes = new HashSet<>();

    /**
     * Creates a limiter with the default limit of {@value #DEFAULT_LIMIT}.
     */
    public ExposeLimiter() {
        this.limit = DEFAULT_LIMIT;
    }

    /**
     * Creates a limiter that allows at most {@code limit} concurrently exposed items.
     *
     * @param limit maximum playable items
     */
    public ExposeLimiter(int limit) {
        this.limit = limit;
    }

    /**
     * Returns true if the item is currently in the playable set.
     */
    @Override
    public boolean isPlayable(Exposable exposable) {
        return exposedHashes.contains(exposable.hashCode());
    }

    /**
     * Marks the item as visible; calls {@code exposable.onExpose} only if it is accepted into the playable set.
     */
    @Override
    public void onVisible(VideoFeedController<?, Exposable> controller, Exposable exposable, String tag) {
        // Items already tracked return early, so repeated visibility events never call onExpose
        // twice.
        if (exposedHashes.contains(exposable.hashCode())) {
            return;
        }
        // A full set rejects the item silently without queuing it. The item is admitted only on a
        // later onVisible, after another item has left.
        if (exposedHashes.size() >= limit) {
            return;
        }
        exposedHashes.add(exposable.hashCode());
        exposable.onExpose(controller, tag);
    }

    /**
     * Removes the item from the playable set and calls {@code exposable.onUnexpose}.
     * No-op if the item is not in the playable set.
     */
    @Override
    public void startPlayback(VideoFeedController<?, Exposable> controller, Exposable exposable, String tag) {
        // Untracked items are ignored, so onUnexpose only follows an earlier onExpose from this
        // limiter.
        if (exposedHashes.contains(exposable.hashCode()) == false) {
            return;
        }
        stopPlayback(exposable);
        exposable.onUnexpose(controller, tag);
    }

    /**
     * Removes the item from the playable set.
     */
    @Override
    public void stopPlayback(Exposable exposable) {
        exposedHashes.remove(exposable.hashCode());
    }

    /**
     * Returns how many more items can be made playable before reaching the limit.
     * Returns 0 when the playable set is already full.
     */
    @Override
    public int getVisibleLimit() {
        // Clamped at zero, so a limit of zero or less reports no room rather than a negative
        // count.
        return Math.max(0, limit - exposedHashes.size());
    }
}
