/*
 * Describes one exposure callback: a view, the spmId ExposerTree keys it by, a source label, and
 * the action to run once the view shows on screen. A non-repeatable task runs at most once per
 * spmId until the tree's exposure state is cleared.
 */
package taurus;

import android.view.View;

public class ExposerTask {
    private final Runnable action;
    private final boolean isRepeatable;
    private final String source;
    private final String spmId;
    private final View view;

    public ExposerTask(View view, String spmId, String source, Runnable action) {
        this(view, spmId, source, false, action);
    }

    public ExposerTask(View view, String spmId, String source, boolean isRepeatable, Runnable action) {
        this.view = view;
        this.spmId = spmId;
        this.source = source;
        this.action = action;
        this.isRepeatable = isRepeatable;
    }

    public View getView() {
        return view;
    }

    public String getSpmId() {
        return spmId;
    }

    public String getSource() {
        return source;
    }

    public Runnable getAction() {
        return action;
    }

    public boolean isRepeatable() {
        return isRepeatable;
    }

    @Override
    public String toString() {
        return "[spmId]: " + spmId + "[source]: " + source + "[view]: " + view;
    }

    /**
     * Returning false lets ExposerTree skip the View.isShown check; this class always requires it.
     */
    public boolean requiresShownCheck() {
        return true;
    }
}
