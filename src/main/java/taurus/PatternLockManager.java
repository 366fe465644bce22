/*
 * The app lock: the verifiers by type ("GESTURE_VERIFY" for the gesture lock), the fingerprint
 * lock switch (kept in preferences), and the gesture check the pattern lock page runs through the
 * gesture lock service. refreshVerifyState re-reads whether any lock is on after a login change.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PatternLockManager {

    private static final String PREFS = "pattern_lock";
    private static final String KEY_FINGERPRINT = "fingerprint_enabled";
    private static final PatternLockManager INSTANCE = new PatternLockManager();

    private final Map<String, Verifier> verifiers = new ConcurrentHashMap<>();
    private volatile boolean verifyEnabled;

    public static PatternLockManager getInstance() {
        return INSTANCE;
    }

    public Verifier getVerifier(String verifyType) {
        if ("GESTURE_VERIFY".equals(verifyType) && !verifiers.containsKey(verifyType)) {
            verifiers.put(verifyType, new GestureVerifier());
        }
        return verifyType == null ? null : verifiers.get(verifyType);
    }

    public void setFingerprintEnabled(boolean enabled) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_FINGERPRINT, enabled).apply();
        }
        refreshVerifyState();
    }

    public boolean isFingerprintEnabled() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_FINGERPRINT, false);
    }

    /** Checks the gesture; silent checks do not show the lock screen. */
    public void verify(Activity activity, int bizType, boolean silent, GestureCallback callback) {
        GestureLockService service = ServiceLocator2.getService(GestureLockService.class);
        if (service == null) {
            if (callback != null) {
                callback.onFailure(0);
            }
            return;
        }
        if (silent) {
            service.verifyGestureSilently(false, callback);
        } else {
            service.verifyGesture(callback);
        }
    }

    public void refreshVerifyState() {
        GestureLockService service = ServiceLocator2.getService(GestureLockService.class);
        verifyEnabled = isFingerprintEnabled() || (service != null && service.isEnabled());
    }

    private static SharedPreferences prefs() {
        Context context = AppContext2.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
