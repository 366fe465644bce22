package taurus

/**
 * 全员看见状态监听器
 */
interface AllWatchListener {
    /**
     * 全员看见状态发生变化
     *
     * @param previous 变化前的状态，首次更新时为 null
     * @param current  变化后的状态，其 member 为 null 表示无全员看见
     */
    fun onAllWatchChanged(previous: AllWatchState?, current: AllWatchState?)
}
