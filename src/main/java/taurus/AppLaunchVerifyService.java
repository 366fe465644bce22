/*
 * The launch-verification service of the lock bundle: when registered, the launch flow asks it to
 * verify the user (gesture or fingerprint) before the home screen shows.
 */
package taurus;

import android.app.Activity;

public interface AppLaunchVerifyService {

    void appLaunchVerify(Activity activity, AppLaunchVerifyListener listener);
}
