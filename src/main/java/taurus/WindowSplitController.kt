package taurus

import com.alibaba.android.teleconf.split.WindowSplitStatus

/**
 * 分屏控制器
 *
 */
interface WindowSplitController {

    /**
     * 获取当前的分屏状态
     */
    val status: WindowSplitStatus
        get() = WindowSplitStatus.Unknown

    /**
     * 切换分屏状态
     */
    fun toggleStatus() {
        // DO NOTHING
    }

    /**
     * 旋转角度变化
     */
    fun onRotationChanged(rotation: Int) {
        // DO NOTHING
    }

    /**
     * 刷新当前状态
     */
    fun refresh() {
        // DO NOTHING
    }

    /**
     * 添加分屏监听
     */
    fun addListener(listener: WindowSplitListener) {
        // DO NOTHING
    }

    /**
     * 删除分屏监听
     */
    fun removeListener(listener: WindowSplitListener) {
        // DO NOTHING
    }

    /**
     * 释放
     */
    fun release() {
        // DO NOTHING
    }

    /**
     * 分屏状态监听
     */
    fun interface WindowSplitListener {

        /**
         * 分屏状态变化回调
         */
        fun onStatusChanged(status: WindowSplitStatus)

    }
}
