package taurus;

/**
 * 用 ThreadLocal 保存当前线程相关的 id 信息
 */
public class ThreadContext {
    private static ThreadLocal<ThreadContextEntry> CURRENT = new ThreadLocal<>();

    /**
     * Gets current.
     *
     * @return the current
     */
    public static ThreadContextEntry getCurrent() {
        return CURRENT.get();
    }

    /**
     * Sets current.
     *
     * @param taskId task id
     * @param show   show
     */
    public static void setCurrent(String taskId, String show) {
        CURRENT.set(new ThreadContextEntry(taskId, show));
    }

    /**
     * The type Thread context entry.
     */
    public static class ThreadContextEntry {
        /**
         * The Value.
         */
        public String value;
        /**
         * The Key.
         */
        public String key;

        /**
         * Instantiates a new Thread context entry.
         *
         * @param itemId item id
         * @param value  value
         */
        public ThreadContextEntry(String itemId, String value) {
            this.value = value;
            this.key = itemId;
        }
    }

}
