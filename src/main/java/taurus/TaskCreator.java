/*
 * Turns the payload of a BundleTaskRequest into the install task that runs it, the key under which
 * equal requests share one task, and a description for the log.
 */
package taurus;

public interface TaskCreator {

    BaseInstallTask createTask(Object params);

    String getTaskKey(Object params);

    String getTaskDescription(Object params);
}
