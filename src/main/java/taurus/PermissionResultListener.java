/*
 * The outcome of a runtime permission request: grant when every permission was given, onDenied
 * when one was refused, onNeverAsk when one was refused for good ("don't ask again"). The two
 * refusals do nothing unless overridden. mActivity is the activity that made the request (set by
 * PermissionHelper.requestPermissions), for listeners that go on with it once granted.
 */
package taurus;

import android.app.Activity;

public abstract class PermissionResultListener {

    protected Activity mActivity;

    public abstract void grant();

    public void onDenied() {
    }

    public void onNeverAsk() {
    }
}
