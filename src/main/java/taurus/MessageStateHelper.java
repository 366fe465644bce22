/*
 * The message-notification state the Me tab shows on its "new message notification" row: whether
 * the system lets the app post notifications.
 */
package taurus;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class MessageStateHelper {

    private MessageStateHelper() {
    }

    /** context may be null (page detached): the application context is asked then. */
    public static boolean getState(Context context) {
        Context ctx = context != null ? context : AppContext2.getContext();
        return NotificationManagerCompat.from(ctx).areNotificationsEnabled();
    }
}
