/*
 * A task made by a TaskFactory for the task executor that TaskExecutorConfig sets up.
 */
package taurus;

public interface TaskHandle {
}
