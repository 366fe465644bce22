/*
 * Base handler whose hooks do nothing by default, so a subclass overrides only the actions it
 * handles.
 */
package taurus;

import android.app.Activity;

public abstract class ProfileActionHandler {

    public void onReset() {}

    public void onAction(Activity host, String action, String params) {}

    public void onActionWithResult(Activity host, String action, DataCallback<TypedValue2> onActionDone) {}

}
