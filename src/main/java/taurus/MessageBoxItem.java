/*
 * One message box shown in the home screen's message strip: its key, title, logo (a url, with a
 * monochrome drawable as fallback), its unread reminder and the action a tap opens.
 */
package taurus;

import android.graphics.drawable.Drawable;

public class MessageBoxItem {

    public String messageBoxKey;
    public String name;
    public String logoUrl;
    public Drawable icon;
    public Reminder reminder = new Reminder();
    public Action action;

    /** Unread state of the box; reminderType 0 shows the count, any other type only a dot. */
    public static class Reminder {
        public int reminderType;
        public int unreadCount;
    }

    /** What a tap opens: actionValue is the uri handed to the chat router. */
    public static class Action {
        public String actionValue;
    }
}
