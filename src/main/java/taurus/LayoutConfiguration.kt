/*
 * Captures orientation and layout size as one comparable value; each predicate compares this
 * instance with another to tell which part changed.
 */
package taurus

import com.alibaba.android.teleconf.layout.LayoutSize

/**
 * 关键布局参数
 */
data class LayoutConfiguration(

    /**
     * 当前视频会议的方向：横屏、竖屏
     */
    val orientation: Int,

    /**
     * 当前视频会议的布局类型（最优 Pad、次优 Pad、非 Pad）
     */
    val layoutSize: LayoutSize
) {

    fun isOrientationChanged(cfg: LayoutConfiguration) = orientation != cfg.orientation

    fun isLayoutSizeChanged(cfg: LayoutConfiguration) = layoutSize != cfg.layoutSize

    /**
     * 当前会议布局在 Pad 模式与非 Pad 模式下有明显变更
     */
    fun isLayoutTypeChanged(cfg: LayoutConfiguration): Boolean {
        // True only when the sizes differ and isSameLayoutType reports them as different types, so
        // a move between two sizes of one type returns false.
        return isLayoutSizeChanged(cfg) && !layoutSize.isSameLayoutType(cfg.layoutSize)
    }

    fun isAnyLayoutTypeChanged(cfg: LayoutConfiguration): Boolean {
        return isOrientationChanged(cfg) || isLayoutTypeChanged(cfg)
    }

    /**
     * 任意部分有变化
     */
    fun isOrientationOrSizeChanged(cfg: LayoutConfiguration): Boolean {
        return isOrientationChanged(cfg) || isLayoutSizeChanged(cfg)
    }
}
