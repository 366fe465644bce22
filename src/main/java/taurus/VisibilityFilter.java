/*
 * Decides whether an exposable counts as visible by passing its holder's view and the fixed
 * threshold to ViewVisibility.isVisible.
 */
package taurus;

import android.view.View;

/**
 * VisibilityFilter — checks an item's view against a visibility threshold.
 */
public class VisibilityFilter implements RecyclerVideoController.VisibilityChecker<ExposeItem, Exposable> {

    /**
     * Passed unchanged to ViewVisibility.isVisible on every check.
     */
    private final float threshold;

    /**
     * creates visibility with threshold
     *
     * @param threshold threshold required for visibility
     */
    public VisibilityFilter(float threshold) {
        this.threshold = threshold;
    }

    /**
     * Returns true when there is no holder or no view; otherwise whether the view
     * passes the visibility check at {@code threshold}.
     */
    @Override
    public boolean checkVisible(Exposable exposable, VideoCache.DataHolder<ExposeItem> holder) {
        // A missing holder or view defaults to visible, so such items are never filtered out here.
        if(holder == null)
            return true;
        ExposeItem ei = holder.getData();
        View view = ei.getView();
        if (view == null) {
            return true;
        }
        return ViewVisibility.isVisible(view, threshold);
    }
}
