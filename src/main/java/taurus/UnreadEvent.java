/*
 * Message that the unread count of one navigation tab (by its model code) changed; delivered to
 * listeners on the main thread.
 */
package taurus;

public class UnreadEvent implements Message2 {

    private final String code;
    private final int count;

    public UnreadEvent(String code, int count) {
        this.code = code;
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getThreadMode() {
        return 1;
    }
}
