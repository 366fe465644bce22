/*
 * Outcome of a gesture lock check: onSuccess, or onSuccess with the attempts left and the lock
 * screen's activity, or onFailure with the attempts left.
 */
package taurus;

import android.app.Activity;

public interface GestureCallback {

    void onSuccess();

    void onSuccess(int remainTimes, Activity activity);

    void onFailure(int remainTimes);
}
