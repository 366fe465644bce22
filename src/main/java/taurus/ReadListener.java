/*
 * Listener that is told about read events and unread events separately.
 */
package taurus;

public interface ReadListener {

    void onRead();


    void onUnread();

}
