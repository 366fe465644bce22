package taurus

/**
 * 热区分路和优先级的包装类
 */
internal data class HotZoneMemberNodeWrapper(val memberNode: SubscribedStream, var priority: Int)
