/*
 * Turns the screen off while the phone is held to the ear during a call: enable holds a
 * proximity-screen-off wake lock, disable releases it. One lock serves the whole app.
 */
package taurus;

import android.content.Context;
import android.os.PowerManager;

public final class ProximityScreenHelper {
    private static final String TAG = "ProximityScreenHelper";
    private static PowerManager.WakeLock wakeLock;

    private ProximityScreenHelper() {
    }

    public static synchronized void enable(Context context) {
        if (wakeLock == null) {
            PowerManager power = context == null ? null
                    : (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (power == null || !power.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                return;
            }
            wakeLock = power.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "teleconf:" + TAG);
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static synchronized void disable(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
        }
    }

    public static synchronized boolean isEnabled() {
        return wakeLock != null && wakeLock.isHeld();
    }
}
