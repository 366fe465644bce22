/*
 * Builds an Android Notification on demand for a caller that needs one.
 */
package taurus;

import android.app.Notification;

public interface NotificationProvider {
    Notification createNotification();
}
