/*
 * RequestDispatcher.execute calls these hooks with the same task, just before and just after it
 * runs the request.
 */
package taurus;

/**
 * A listener to be notified before and after a request is executed.
 */
public interface NetworkListener2 {
    void onBeforeExecute(NetworkTask3 networkTask3);

    void onAfterExecute(NetworkTask3 networkTask3);
}
