/*
 * Defines the per-Activity layout contract. Every method has a do-nothing default, so a caller
 * gets Phone size and orientation 0 unless an implementation overrides them.
 */
package taurus

import android.content.res.Configuration
import com.alibaba.android.teleconf.layout.LayoutSize

/**
 * 表示 Activity 层级的当前 页面 布局
 */
interface LayoutController {

    /**
     * 获取当前布局大小
     */
    fun getLayoutSize(): LayoutSize {
        return LayoutSize.Phone
    }

    fun onConfigurationChanged(config: Configuration) {
    }

    fun addLayoutChangeListener(listener: LayoutChangeListener) {
    }

    fun getScreenOrientation(): Int {
        return 0
    }

    fun removeLayoutChangeListener(listener: LayoutChangeListener) {
    }

    fun release() {
    }

    /**
     * 感知关键屏幕参数变更
     */
    interface LayoutChangeListener {

        /**
         * Receives both the previous and the current configuration, so a listener can test which
         * part changed.
         */
        fun onLayoutConfigChanged(oldConfig: LayoutConfiguration, newConfig: LayoutConfiguration)
    }
}
