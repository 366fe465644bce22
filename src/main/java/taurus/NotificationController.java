/*
 * Notification contract keyed by IncomingConf. It builds a platform Notification for one
 * conference, shows, updates or dismisses it, and clears all notifications for a context.
 */
package taurus;

import android.app.Notification;
import android.content.Context;

public interface NotificationController {

    Notification buildNotification(Context context, IncomingConf incomingConf);

    void clearAll(Context context);

    void show(IncomingConf incomingConf);

    void update(IncomingConf incomingConf);

    void dismiss(IncomingConf incomingConf);
}
