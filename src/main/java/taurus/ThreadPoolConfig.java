package taurus;

public class ThreadPoolConfig {
    /**
     * The constant DEFAULT_QUEUE_CAPACITY.
     */
    public static final int DEFAULT_QUEUE_CAPACITY = 60;

    /**
     * The constant DEFAULT_CORE_SIZE.
     */
    public static final int DEFAULT_CORE_SIZE = CpuInfo.getCpuCount() * 2;
    /**
     * The constant DEFAULT_MAX_SIZE.
     */
    public static final int DEFAULT_MAX_SIZE = CpuInfo.getCpuCount() * 16;
    /**
     * The constant DEFAULT_QUEUE_CAPACITY_ALIAS.
     */
    public static final int DEFAULT_QUEUE_CAPACITY_ALIAS = DEFAULT_QUEUE_CAPACITY;
    private ThreadPoolConfigBuilder config;

    /**
     * Creates a builder.
     *
     * @param name name
     * @return the builder
     */
    public static ThreadPoolConfigBuilder builder(String name) {
        return new ThreadPoolConfigBuilder(name);
    }

    /**
     * Instantiates a new Thread pool config.
     *
     * @param builder builder
     */
    public ThreadPoolConfig(ThreadPoolConfigBuilder builder) {
        this.config = builder;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return config.name;
    }

    /**
     * Gets core size.
     *
     * @return the core size
     */
    public int getCoreSize() {
        return config.coreSize;
    }

    /**
     * Gets max size.
     *
     * @return the max size
     */
    public int getMaxSize() {
        return config.maxSize;
    }

    /**
     * Gets queue capacity.
     *
     * @return the queue capacity
     */
    public int getQueueCapacity() {
        return config.queueCapacity;
    }

    /**
     * Gets keep alive seconds.
     *
     * @return the keep alive seconds
     */
    public int getKeepAliveSeconds() {
        return config.keepAliveSeconds;
    }

    /**
     * Gets allow core timeout.
     *
     * @return the allow core timeout
     */
    public boolean isAllowCoreTimeout() {
        return config.allowCoreTimeout;
    }

    /**
     * 线程池配置者
     *
     */
    public static class ThreadPoolConfigBuilder {
        private String name;
        private int coreSize = DEFAULT_CORE_SIZE;
        private int maxSize = DEFAULT_MAX_SIZE;
        /**
         * 队列容量
         */
        private int queueCapacity = DEFAULT_QUEUE_CAPACITY_ALIAS;

        /**
         * 保活时间的单位是秒,保活时间是指如果线程空闲的时间 则多久会被回收，核心线程默认也会被回收
         */
        private int keepAliveSeconds = 60;

        /**
         * 核心线程是否回收
         */
        private boolean allowCoreTimeout = true;

        private ThreadPoolConfigBuilder(String name) {
            this.name = name;
        }

        /**
         * Sets core size.
         *
         * @param coreSize core size
         * @return the builder
         */
        public ThreadPoolConfigBuilder setCoreSize(int coreSize) {
            this.coreSize = coreSize;
            return this;
        }

        /**
         * Sets allow core timeout.
         *
         * @param allow allow
         * @return the builder
         */
        public ThreadPoolConfigBuilder setAllowCoreTimeout(boolean allow) {
            this.allowCoreTimeout = allow;
            return this;
        }

        /**
         * Sets max size.
         *
         * @param maxSize max size
         * @return the builder
         */
        public ThreadPoolConfigBuilder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * Sets queue capacity.
         *
         * @param capacity capacity
         * @return the builder
         */
        public ThreadPoolConfigBuilder setQueueCapacity(int capacity) {
            this.queueCapacity = capacity;
            return this;
        }

        /**
         * Sets keep alive seconds.
         *
         * @param keepAliveSeconds keep alive seconds
         * @return the builder
         */
        public ThreadPoolConfigBuilder setKeepAliveSeconds(int keepAliveSeconds) {
            this.keepAliveSeconds = keepAliveSeconds;
            return this;
        }

        /**
         * 创建线程池
         *
         * @return the thread pool
         */
        public ManagedThreadPool build() {
            return ManagedThreadPool.create(new ThreadPoolConfig(this));
        }
    }
}
