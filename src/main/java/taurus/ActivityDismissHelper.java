/*
 * Calls a DismissCallback when the observed activity is destroyed, or also when it pauses if
 * setDismissOnPause(true) was called. It watches through application-wide activity lifecycle
 * callbacks. The callback decides what dismissing means. attach clears any earlier registration,
 * and registers only when both the activity and the callback are non-null. After the callback has
 * run, the helper unregisters and forgets both references, so each attach leads to at most one
 * dismiss request.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * requests a dismiss when the holding activity pauses or is destroyed
 */
public class ActivityDismissHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Invoked at most once per attach, on the thread that delivers activity lifecycle events.
     */
    public interface DismissCallback {

        void onDismissRequest();
    }

    private Activity activity = null;
    private DismissCallback dismissCallback = null;
    /**
     * dismiss when activity paused or not
     */
    private boolean dismissOnPause = false;

    /**
     * set the activity and set the callback.
     *
     * @param context         the activity to observe
     * @param dismissCallback when to dismiss the context
     */
    public void attach(Activity context, DismissCallback dismissCallback) {
        // Makes attach replace the previous activity and callback rather than adding a second
        // registration.
        unregisterCallbacks();

        this.activity = context;
        this.dismissCallback = dismissCallback;

        if (this.activity != null && this.dismissCallback != null) {
            AppContextHolder.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * request the dismiss
     */
    public void dismiss() {
        if (this.dismissCallback != null) {
            // The callback runs before unregistering, so inside it the helper is still attached.
            this.dismissCallback.onDismissRequest();
        }
        unregisterCallbacks();
    }

    /**
     * unregister the callbacks
     */
    public void unregisterCallbacks() {
        AppContextHolder.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
        this.dismissCallback = null;
        this.activity = null;
    }

    /**
     * set the flag which indicates whether the dismiss should be requested when the holding activity goes into
     * 'paused' state
     *
     * @param dismissOnPause should dismiss when activity pause
     */
    public void setDismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    @Override
    public void onActivityPaused(Activity paused) {
        // Identity comparison with the attached instance; pauses of other activities are ignored.
        if (this.dismissOnPause && this.activity == paused) {
            dismiss();
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (this.activity == destroyed) {
            // Errors from the callback during destruction are caught and logged with the
            // activity's class name, so they do not escape the lifecycle dispatch.
            try {
                dismiss();
            } catch (Exception e) {
                Logger3.log("dingtalkbase", "", StringUtils2.concat(new String[]{"exception occurs when activity destroys and activity = ",
                        destroyed == null ? "unknown" : destroyed.getClass().getName(), " and exception = ", e.getMessage()}));
            }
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
