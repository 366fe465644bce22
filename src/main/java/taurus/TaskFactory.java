/*
 * Makes the task objects of the task executor; TaskExecutorConfig holds the one in use and builds a
 * default one that hands out DefaultTask.
 */
package taurus;

public interface TaskFactory {
    TaskHandle createTask();
}
