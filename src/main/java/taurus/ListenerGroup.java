/*
 * A group of listeners that callers join and leave by handing in the listener itself, as
 * ApmEventDispatcher keeps its APM event listeners.
 */
package taurus;

public interface ListenerGroup {

    void register(Object listener);

    void unregister(Object listener);
}
