/*
 * The outcome of a runtime permission request: grant when every permission was given, onDenied
 * when one was refused, onNeverAsk when one was refused for good ("don't ask again"). onDenied
 * hands on to showRation (the moment to tell why); neither does anything unless overridden, nor
 * does onNeverAsk. mActivity is the activity that made the request (set by
 * PermissionHelper.requestPermissions), for listeners that go on with it once granted.
 */
package taurus;

import android.app.Activity;

public abstract class PermissionResultListener {

    protected Activity mActivity;

    public abstract void grant();

    /** A refusal the user may still be asked again about: the moment to tell why (showRation). */
    public void onDenied() {
        showRation();
    }

    public void onNeverAsk() {
    }

    /**
     * Called (from onDenied, unless overridden) when the user refused but may be asked again, so the
     * listener can tell why the permission is needed; nothing is shown by default.
     */
    public void showRation() {
    }
}
