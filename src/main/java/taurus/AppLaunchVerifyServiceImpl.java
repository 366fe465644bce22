/*
 * The launch verification (AppLaunchVerifyService, registered by LauncherLockBizActivator) that
 * LockCheckProcessor runs before the home screen shows: with the fingerprint lock on, the system
 * fingerprint prompt (falling back to the gesture when one is set); else, unless the app's config
 * turns gesture verification off, the gesture lock when one is set up. No lock set up passes.
 * Results use LockCheckProcessor's codes: a spent gesture asks the user to identify again (2), a
 * fingerprint that cannot be checked or is refused signs the user out (1000003).
 */
package taurus;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

public class AppLaunchVerifyServiceImpl implements AppLaunchVerifyService {

    static final int VERIFY_SUCCESS = 0;
    static final int AUTH_IDENTIFY = 2;
    static final int VERIFY_FINGER_LOGOUT = 1000003;
    private static final String GESTURE_VERIFY = "GESTURE_VERIFY";
    private static final String FINGER_PRINT_VERIFY = "FINGER_PRINT_VERIFY";

    private final GestureLockServiceImpl gestureLock;

    public AppLaunchVerifyServiceImpl(GestureLockServiceImpl gestureLock) {
        this.gestureLock = gestureLock;
    }

    @Override
    public void appLaunchVerify(Activity activity, AppLaunchVerifyListener listener) {
        if (PatternLockManager.getInstance().isFingerprintEnabled()) {
            verifyFingerprint(activity, listener);
        } else if (gestureLocked()) {
            verifyGesture(activity, listener);
        } else {
            listener.onVerifyResult(VERIFY_SUCCESS, "no lock set", "");
        }
    }

    private boolean gestureLocked() {
        return !FingerprintHelper.isGestureVerifyDisabled() && gestureLock.isEnabled();
    }

    private void verifyGesture(Activity activity, final AppLaunchVerifyListener listener) {
        gestureLock.verifyGesture(activity, new GestureCallback() {
            @Override
            public void onSuccess() {
                listener.onVerifyResult(VERIFY_SUCCESS, "gesture verified", GESTURE_VERIFY);
            }

            @Override
            public void onSuccess(int remainTimes, Activity host) {
                onSuccess();
            }

            @Override
            public void onFailure(int remainTimes) {
                // While tries are left the gesture dialog stays up; once spent, the user signs in again.
                if (remainTimes <= 0) {
                    listener.onVerifyResult(AUTH_IDENTIFY, "gesture tries spent", GESTURE_VERIFY);
                }
            }
        });
    }

    private void verifyFingerprint(final Activity activity, final AppLaunchVerifyListener listener) {
        if (!FingerprintHelper.isFingerprintAvailable(activity)) {
            fingerprintRefused(activity, listener, "fingerprint unavailable");
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setNegativeButton(activity.getString(android.R.string.cancel), activity.getMainExecutor(),
                        (dialog, which) -> fingerprintRefused(activity, listener, "fingerprint cancelled"))
                .build();
        prompt.authenticate(new CancellationSignal(), activity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        listener.onVerifyResult(VERIFY_SUCCESS, "fingerprint verified", FINGER_PRINT_VERIFY);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        fingerprintRefused(activity, listener, String.valueOf(errString));
                    }
                });
    }

    private void fingerprintRefused(Activity activity, AppLaunchVerifyListener listener, String msg) {
        if (gestureLocked()) {
            verifyGesture(activity, listener);
        } else {
            listener.onVerifyResult(VERIFY_FINGER_LOGOUT, msg, FINGER_PRINT_VERIFY);
        }
    }
}
