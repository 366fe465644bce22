/*
 * Told how the permission-tips check ended: onResult with the permission status, and, when the
 * tips dialog was shown, which button closed it (confirm or wait).
 */
package taurus;

import android.content.DialogInterface;

public interface CheckTipsCallback {

    void onResult(int result);

    default void onConfirm(DialogInterface dialog) {
    }

    default void onWait(DialogInterface dialog) {
    }
}
