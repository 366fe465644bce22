/*
 * Routes task execution and event marking through one replaceable TaskRunner. The default runner
 * starts a new thread per task. Each static entry reads the current runner once into a local and
 * does nothing when it is null. Anything the runner throws is caught: markEvent drops it silently,
 * and the execute variants log it through AopLogger.
 */
package taurus;

public class SecAopExecutor {

    private SecAopExecutor() {
        // Hide
    }

    /**
     * Each call gets its own unpooled thread. executeDelayed starts the job at once without
     * applying the delay, and ids are not used.
     */
    private static final TaskRunner DEFAULT_RUNNER = new TaskRunner() {

        @Override
        public void markEvent(String s, int i) {
            //default do nothing
        }

        @Override
        public void executeDelayed(String s, int i, Runnable runnable) {
            // 默认执行
            new Thread(runnable).start();
        }

        @Override
        public void execute(String s, Runnable runnable) {
            // 默认执行
            new Thread(runnable).start();

        }

        @Override
        public void executeBackground(String s, Runnable runnable) {
            // 默认执行
            new Thread(runnable).start();

        }
    };

    /**
     * setRunner(null) turns every static entry into a no-op.
     */
    private static TaskRunner runner = DEFAULT_RUNNER;

    /**
     * 设置外层 Task Runner
     *
     * @param runner TaskRunner
     */
    public static void setRunner(TaskRunner runner) {
        SecAopExecutor.runner = runner;
    }

    /**
     * 获取当前 Task Runner
     *
     * @return TaskRunner
     */
    public static TaskRunner getRunner() {
        return runner;
    }

    /**
     * 打事件点
     *
     * @param id group id
     * @param event 事件点
     */
    public static void markEvent(String id, int event) {
        // Reading into a local keeps the null check and the call on the same runner even if
        // setRunner runs in between.
        TaskRunner current = runner;
        if (current != null) {
            try {
                current.markEvent(id, event);
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /**
     * 执行任务
     *
     * @param id 任务标识
     * @param job 需要执行的任务
     */
    public static void execute(String id, Runnable job) {
        TaskRunner current = runner;
        if (current != null) {
            try {
                current.execute(id, job);
            } catch (Throwable t) {
                // The job is not retried or run elsewhere, so when the runner throws, the job may
                // never run.
                AopLogger.errorWithThrowable("SecAop", t.getLocalizedMessage(), t, null);
            }
        }
    }

    /**
     * 执行任务
     *
     * @param what 任务标识
     * @param delay 执行任务的延迟
     * @param job 需要执行的任务
     */
    public static void executeDelayed(String what, int delay, Runnable job) {
        TaskRunner current = runner;
        if (current != null) {
            try {
                current.executeDelayed(what, delay, job);
            } catch (Throwable t) {
                AopLogger.errorWithThrowable("SecAop", t.getLocalizedMessage(), t, null);
            }
        }
    }

    /**
     * 在Background thread 执行任务
     *
     * @param id 任务标识
     * @param job 需要执行的任务
     */
    public static void executeBackground(String id, Runnable job) {
        TaskRunner current = runner;
        if (current != null) {
            try {
                current.executeBackground(id, job);
            } catch (Throwable t) {
                AopLogger.errorWithThrowable("SecAop", t.getLocalizedMessage(), t, null);
            }
        }
    }

    /**
     * 自定义Runner
     */
    public abstract static class TaskRunner {
        /**
         * 执行任务
         *
         * @param id 任务标识
         * @param job 需要执行的任务
         */
        public abstract void execute(String id, Runnable job);

        /**
         * 执行任务
         *
         * @param what 任务标识
         * @param delay 执行任务的延迟
         * @param job 需要执行的任务
         */
        public abstract void executeDelayed(String what, int delay, Runnable job);

        /**
         * 在Background thread 执行任务
         *
         * @param id 任务标识
         * @param job 需要执行的任务
         */
        public abstract void executeBackground(String id, Runnable job);

        /**
         * 打事件点
         *
         * @param id group id
         * @param event 事件点
         */
         public abstract void markEvent(String id, int event);
    }

}
