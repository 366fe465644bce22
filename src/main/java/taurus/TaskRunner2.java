/*
 * Runs a task in the background through ThreadDispatcher.
 */
package taurus;

public class TaskRunner2 {

    public static void post(Runnable runnable) {
        ThreadDispatcher.runInBackground(runnable);
    }

}
