/*
 * The task that TaskExecutorConfig's default TaskFactory hands out when no other factory is set.
 */
package taurus;

public class DefaultTask implements TaskHandle {
}
