/*
 * Makes the BundleTaskRunner of a kind of install task: tag names its log lines, type says how its
 * tasks run (TYPE_QUEUE: one after another, in the order they were submitted; otherwise each at
 * once) and the creator makes the tasks.
 */
package taurus;

public final class TaskRunnerFactory {

    public static final int TYPE_QUEUE = 1;

    private TaskRunnerFactory() {
    }

    public static BundleTaskRunner create(String tag, int type, TaskCreator creator) {
        return new BundleTaskRunner(tag, type == TYPE_QUEUE, creator);
    }
}
