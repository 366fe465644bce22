package taurus

/**
 * Provides priority.
 */
interface StreamPriority {

    /**
     * Get priority of subscribed stream.
     * Large value means high priority.
     *
     * @param stream SubscribedStream instance.
     * @return Integer value.
     */
    fun getPriority(stream: SubscribedStream?): Int
}
