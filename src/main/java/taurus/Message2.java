/*
 * An event carried by the ServiceLocator2 message bus. getThreadMode tells the bus where to deliver
 * it: 1 on the main thread, 2 on a background thread, any other value on the posting thread.
 */
package taurus;

public interface Message2 {

    int getThreadMode();
}
