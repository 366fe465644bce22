package taurus

/**
 * 结果消费者接口
 */
interface ResultConsumer<T> {

    /**
     * 接收结果
     */
    fun accept(result: T)
}
