/*
 * Stand-in for the media engine's (WebRTC fork) holder of the application context, which no
 * registry serves.
 */
package org.webrtc.mozi;

import android.content.Context;

public final class ContextUtils {
    private static volatile Context sApplicationContext;

    private ContextUtils() {
    }

    public static void initialize(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("Application context cannot be null for ContextUtils.initialize.");
        }
        sApplicationContext = applicationContext.getApplicationContext() != null
                ? applicationContext.getApplicationContext() : applicationContext;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
