/*
 * Keeps up to 15 ViewImageTarget instances so repeated loads into the same view and mode reuse one
 * target; both methods synchronize on the class.
 */
package taurus;

import android.view.View;

/**
 * The view target cache.
 */
public class ViewTargetCache {

    private static final int MAX_SIZE = 15;

    private static MemoryCache<Integer, ViewImageTarget> viewCache =
            new MemoryCache<Integer, ViewImageTarget>(MAX_SIZE);

    /**
     * Keys by the view's hash combined with the background flag and creates and stores a target on
     * a miss, so one view gets separate targets for image and background.
     */
    public static synchronized ViewImageTarget getTarget(View view, boolean useBackground) {
        if (view == null) {
            return null;
        }

        int hashCode = HashUtils.combineHash(
                view.hashCode(), HashUtils.hashBoolean(useBackground));
        ViewImageTarget viewTarget = viewCache.get(hashCode);
        if (viewTarget == null) {
            viewTarget = new ViewImageTarget(view, useBackground);
            viewCache.put(hashCode, viewTarget);
        }

        return viewTarget;
    }

    /**
     * Null views are ignored; ViewImageTarget.onStop calls this to evict itself.
     */
    public static synchronized void removeTarget(View view, boolean useBackground) {
        if (view == null) {
            return;
        }

        if (viewCache != null) {
            int hashCode = HashUtils.combineObjectHash(view, HashUtils.hashBoolean(useBackground));
            viewCache.remove(hashCode);
        }
    }

}
