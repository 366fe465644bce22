/*
 * How a lock verification reports back: onSuccess() when nothing had to be checked, onSuccess with
 * the attempts left, the activity and the result when the user passed, onFailure with the attempts
 * left and the failure text.
 */
package taurus;

import android.app.Activity;

public interface VerifyCallback {

    void onSuccess();

    void onSuccess(int remainTimes, Activity activity, VerifyResult result);

    void onFailure(int remainTimes, String message);
}
