/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: the clipboard policy filter. With no sandbox policy in force, a clip passes as
 * it is.
 */
package sxsgsdk;

import android.content.ClipData;

public final class ClipDataFilter {
    private ClipDataFilter() {
    }

    public static ClipData filter(ClipData clip) {
        return clip;
    }
}
