/*
 * Shows why the app asks for permissions while the system dialog is up (PermissionActivity), and
 * hides the explanation again once the user has answered.
 */
package taurus;

import android.app.Activity;

public abstract class PermissionReasonBase {

    public abstract void showPermissionReasons(Activity context, String[] permissions);

    public abstract void hidePermissionReasons(Activity context, String[] permissions);
}
