/*
 * A two-step gate over menu entries or handlers: update() takes the event that describes the
 * current situation (such as the conversation and message a menu is for), then accept() tells for
 * each candidate whether it passes.
 */
package taurus;

public interface Filter2 {

    void update(Object event);

    boolean accept(Object candidate);
}
