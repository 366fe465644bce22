/*
 * What a composition client of the video SDK works with (kept under its short name, which the SDK's
 * files import): the app context and the tracker its problems go to.
 */
package taurus;

import android.content.Context;

import com.taobao.taopai.tracking.Tracker;

public class CompositionContext {

    private final Context context;
    private final Tracker tracker;

    public CompositionContext(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    public Context getContext() {
        return context;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
