/*
 * The privacy lock screen: when a module registers this service, the home screen asks it to show
 * its lock over the given Activity (unless gesture verification already guards the app).
 */
package taurus;

import android.app.Activity;

public interface PrivacyLockService {

    void show(Activity activity);
}
