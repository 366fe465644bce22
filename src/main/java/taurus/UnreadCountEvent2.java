/*
 * An event carrying an unread count, posted by DtMeetingMenuPlugin through ServiceLocator2; the
 * count is fixed at construction, and getThreadMode always returns 2.
 */
package taurus;

public class UnreadCountEvent2 implements Message2 {
    private int unreadCount;
    public UnreadCountEvent2(int unread) {
        this.unreadCount = unread;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
