/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: the sandbox's own clipboard: the last clip set, kept for the process.
 */
package sxsgsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;

public final class ClipboardStore {
    private static volatile ClipData clip;

    private ClipboardStore() {
    }

    public static ClipData getClip(Context context) {
        return clip;
    }

    public static void setClip(Context context, ClipData newClip) {
        clip = newClip;
    }

    public static void onAppForeground(Activity activity) {
    }
}
