/*
 * The privacy lock (PrivacyLockService, registered by LauncherLockBizActivator): where the app's
 * config turns the blocking launch verification off, the home screen's pop-up stage shows it over
 * the content. It asks the user's gesture lock when one is set up (none set up, nothing shows);
 * once the tries are spent the gesture is cleared, the user is signed out and the login page
 * opens in place of the home screen, as the launch check does.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

public class PrivacyLockServiceImpl implements PrivacyLockService {

    private final GestureLockServiceImpl gestureLock;

    public PrivacyLockServiceImpl(GestureLockServiceImpl gestureLock) {
        this.gestureLock = gestureLock;
    }

    @Override
    public void show(final Activity activity) {
        if (!gestureLock.isEnabled()) {
            return;
        }
        gestureLock.verifyGesture(activity, new GestureCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onSuccess(int remainTimes, Activity host) {
            }

            @Override
            public void onFailure(int remainTimes) {
                if (remainTimes > 0) {
                    return;
                }
                gestureLock.reset();
                LoginLauncher loginLauncher = ServiceLocator2.getService(LoginLauncher.class);
                if (loginLauncher != null) {
                    loginLauncher.launch(activity, new Bundle(), 0);
                }
                LoginManager.getInstance().logout();
                activity.finish();
            }
        });
    }
}
