/*
 * The user's answer in the notification-permission dialog: confirm, or wait (ask later).
 */
package taurus;

import android.content.DialogInterface;

public interface TipsWindowListener {

    void onConfirm(DialogInterface dialog);

    void onWait(DialogInterface dialog);
}
