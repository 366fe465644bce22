/*
 * Runs a given Runnable in whatever way the implementation chooses; the dispatchers hand their
 * tick work to it.
 */
package taurus;

public interface TaskExecutor {
    void execute(Runnable runnable);
}
