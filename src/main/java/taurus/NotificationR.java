/*
 * The app's resource ids (R) under the name NotificationR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class NotificationR {

    private NotificationR() {
    }

    public static final class string {

        private string() {
        }

        public static final int notification_work_msg_notification = R.string.notification_work_msg_notification;
    }
}
