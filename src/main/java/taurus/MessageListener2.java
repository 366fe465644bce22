/*
 * Receives the messages of one Message2 class that it was subscribed to on ServiceLocator2.
 */
package taurus;

public interface MessageListener2<T extends Message2> {

    void onMessage(T message);
}
