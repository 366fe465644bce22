package taurus

/**
 * 状态控件标志位
 */
object StatusFlags {
    /**
     * 是已开启的状态
     */
    const val FLAG_ENABLED: Int = 0x1

    /**
     * 是未开启的状态
     */
    const val FLAG_DISABLED: Int = 0x0
}
