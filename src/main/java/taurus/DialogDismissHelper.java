/*
 * Dismisses a dialog when its activity is destroyed, or also when it pauses if
 * setDismissOnPause(true) was called. It does this by registering itself as application-wide
 * activity lifecycle callbacks. attach always unregisters first, so one instance holds at most one
 * registration and tracks one dialog. It registers only when both the activity and the dialog are
 * non-null. Every dismissal path ends in unregisterCallbacks, which clears both references.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

/**
 * rules the dialog dismiss on activity pause or destroy
 */
public class DialogDismissHelper implements Application.ActivityLifecycleCallbacks {

    private Activity activity = null;
    private Dialog dialog = null;
    /**
     * dialog dismiss when activity paused or not
     */
    private boolean dismissOnPause = false;

    /**
     * set the activity which holds the dialog and the dialog instance
     *
     * @param activity the activity which holds dialog
     * @param dialog   the dialog instance
     */
    public void attach(Activity activity, Dialog dialog) {
        // Drops any earlier registration and references before tracking the new pair.
        unregisterCallbacks();

        this.activity = activity;
        this.dialog = dialog;

        if (this.activity != null && this.dialog != null) {
            AppContextHolder.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * dismiss the dialog
     */
    public void dismiss() {
        // Guarding on isShowing avoids dismissing a dialog that is already closed.
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Throwable throwable) {
                // Any error from Dialog.dismiss is printed and swallowed, so unregistering below
                // still runs.
                throwable.printStackTrace();
            }
        }
        unregisterCallbacks();
    }

    /**
     * unregister the callbacks
     */
    public void unregisterCallbacks() {
        // Called on every dismiss even without a prior registration. Clearing both fields makes
        // later lifecycle events match nothing.
        AppContextHolder.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
        this.dialog = null;
        this.activity = null;
    }

    /**
     * set the flag which indicates whether the dialog should be dismissed when the holding activity goes into
     * 'paused' state
     *
     * @param dismissOnPause should dismiss the dialog when activity pause
     */
    public void setDismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    @Override
    public void onActivityPaused(Activity paused) {
        // Compared by identity, so only the exact attached activity instance triggers the
        // dismissal.
        if (this.dismissOnPause && this.activity == paused) {
            dismiss();
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // Destruction always dismisses, whatever dismissOnPause says.
        if (this.activity == destroyed) {
            dismiss();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

}
