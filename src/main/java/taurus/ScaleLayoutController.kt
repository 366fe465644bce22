/*
 * Keeps the current layout configuration for one activity and notifies listeners when it changes.
 * The first value is computed in init. Later values are recomputed by explicit
 * onConfigurationChanged calls and by size changes of the content view. Listeners fire only when
 * the new value differs from the stored one. release clears the listeners and detaches the
 * content-view listener.
 */
package taurus

import android.content.res.Configuration
import android.graphics.Point
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.teleconf.layout.LayoutSize
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.min

/**
 * 依赖 Lifecycle 绑定视频会议类型 Activity，
 * 监听 content view 布局的最新宽高，计算布局配置（方向、布局大小），
 * 布局配置变化时回调 LayoutChangeListener
 *
 * 使用：context 允许传递包含 LayoutController 的 Activity 对象
 * ```
 * private class LocalLayoutChangeLister... {
 *
 *     private val layoutController = LayoutControllerStore.forContext(context)
 *
 *     init {
 *          layoutController.addLayoutChangeListener(listener)
 *     }
 *
 *     private val listener = object: LayoutController.LayoutChangeListener {
 *         override fun onLayoutConfigChanged(oldConfig: LayoutConfiguration, newConfig: LayoutConfiguration) {
 *         ...
 *         }
 *     }
 * }
 * ```
 */
internal class ScaleLayoutController(private val activity: FragmentActivity): LayoutController {

    /**
     * The device flag is read once, on first use, and the answer is reused after that.
     */
    private val isPadLazy = lazy {
        DeviceUtils.isPad()
    }

    private val isPad: Boolean
        get() = isPadLazy.value

    /**
     * 最新布局配置
     */
    private var layoutConfig: LayoutConfiguration

    /**
     * 布局变化回调
     */
    private val listeners = CopyOnWriteArrayList<LayoutController.LayoutChangeListener>()

    /**
     * Activity 的 content view，首次获取时注册布局变化监听
     */
    private var contentView: View? = null

    /**
     * content view 尺寸有变化时，重新计算并分发最新布局配置
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom->
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            // Reached when width and height are both unchanged, so a view that only moves does not
            // trigger a recompute.
            return@OnLayoutChangeListener
        }
        // The callback carries no Configuration, so the view's current resource configuration is
        // passed on.
        val newConfig = v.resources.configuration
        onConfigurationChanged(newConfig)
    }

    init {
        val initConfig: Configuration = activity.resources.configuration
        // computeLayoutConfig calls findContentView, so this also attaches the layout listener if
        // the content view already exists.
        layoutConfig = computeLayoutConfig(initConfig)
        log("init, layoutConfig=$layoutConfig")
    }

    private fun computeLayoutConfig(config: Configuration): LayoutConfiguration {

        // The physical display size is used only as the reference for the ratio rules in
        // computeLayoutSize.
        val screenSize = TeleConfHelper.getRealDisplaySize(activity)

        // The window size falls back in order: first the measured content view. If that view is
        // absent or not yet laid out (zero size), the configuration's screenWidthDp and
        // screenHeightDp are converted to pixels.
        val windowSize = findContentView()?.let { contentView->
            // 优先感知最新的 window 布局
            if (contentView.width > 0 && contentView.height > 0) {
                Point(contentView.width, contentView.height)
            } else {
                // 兜底识别自定义 configuration 最新宽、高
                val widthPx = ActivityUtils.dpToPx(activity, config.screenWidthDp)
                val heightPx = ActivityUtils.dpToPx(activity, config.screenHeightDp)
                Point(widthPx, heightPx)
            }
        } ?: kotlin.run {
            // activity 暂无 content view，使用最后的兜底方案
            val widthPx = ActivityUtils.dpToPx(activity, config.screenWidthDp)
            val heightPx = ActivityUtils.dpToPx(activity, config.screenHeightDp)
            Point(widthPx, heightPx)
        }

        val isPad = isPad
        // Real pad devices, and sessions where GrayUtils.isRunningAdEnabled is true, must meet
        // both the 600 dp width and the 480 dp height minimum. Other devices need only 600 dp of
        // width. Example: a 700×400 dp window passes the width-only check but fails the two-axis
        // check.
        val isPadByRules = if (!isPad && !GrayUtils.isRunningAdEnabled(
                ConfEngine.getInstance().getCurrentSession()
            )) {

            // 仅校验宽度 dp
            val pointXDp =  ActivityUtils.pxToDp(activity, windowSize.x.toFloat())
            pointXDp >= MIN_PAD_WIDTH_DP
        } else {
            // 校验宽高 dp
            val pointXDp =  ActivityUtils.pxToDp(activity, windowSize.x.toFloat())
            val pointYDp =  ActivityUtils.pxToDp(activity, windowSize.y.toFloat())
            pointXDp >= MIN_PAD_WIDTH_DP && pointYDp >= MIN_PAD_HEIGHT_DP
        }

        // Orientation comes from the window shape rather than config.orientation. A window wider
        // than tall is landscape, and a square window counts as portrait.
        val orientationType = getOrientationType(windowSize)
        val isLandscape = orientationType == Configuration.ORIENTATION_LANDSCAPE
        val layoutType = computeLayoutSize(windowSize, screenSize, isLandscape, isPadByRules)
        val newLayoutConfig = LayoutConfiguration(orientationType, layoutType)

        if (layoutConfig != newLayoutConfig) {
            log("update layoutConfig, screenWidthDp=${config.screenWidthDp}, screenHeightDp=${config.screenHeightDp}, density=${activity.resources.displayMetrics.density}, orientation=${config.orientation}, screenSize=$screenSize, windowSize=$windowSize, isLandscape=$isLandscape, isPad=${isPadByRules}")
        }

        return newLayoutConfig
    }

    private fun findContentView(): View? {
        // A null lookup is retried on the next call. Once the view is cached, the listener has
        // been attached exactly once.
        if (contentView == null) {
            contentView = activity.findViewById<View>(android.R.id.content)
                ?.also {
                    it.addOnLayoutChangeListener(layoutChangeListener)
                }
        }
        return contentView
    }

    private fun getOrientationType(point: Point): Int {
        return if (point.x > point.y) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * 动态布局规则：
     * 1. 非 Pad 直接使用 Phone 布局
     * 2. 横屏按窗口与屏幕最大边的比例确定布局大小
     * 3. 竖屏按窗口与屏幕最小边的比例确定布局大小
     *
     * @param windowSize 窗口可布局的画板大小（Pixels size）
     * @param screenSize 屏幕大小
     */
    private fun computeLayoutSize(
        windowSize: Point,
        screenSize: Point,
        isLandscape: Boolean,
        isPad: Boolean
    ): LayoutSize {
        if (!isPad) return LayoutSize.Phone
        // Example with a 2560×1600 screen in landscape: a 2400 px window is at least 2304 (0.9 ×
        // 2560), giving PadFull. A 1800 px window is at least 1536 (0.6 × 2560), giving PadMost. A
        // 1400 px window gives Phone.
        return if (isLandscape) {
            val maxAxisOfScreen = max(screenSize.x, screenSize.y)
            val maxAxisOfWindow = max(windowSize.x, windowSize.y)
            val layoutX = maxAxisOfWindow.toFloat()
            val axisX = maxAxisOfScreen.toFloat()
            when  {
                layoutX >= axisX * FULL_SCREEN_RATIO -> LayoutSize.PadFull
                layoutX >= axisX * MOST_SCREEN_RATIO -> LayoutSize.PadMost
                else -> LayoutSize.Phone
            }
        } else {
            // Portrait compares short sides and can only reach PadMost. With a 1600 px short side,
            // the window needs at least 1440 px.
            val minAxisOfScreen = min(screenSize.x, screenSize.y)
            val minAxisOfWindow = min(windowSize.x, windowSize.y)
            val layoutY = minAxisOfWindow.toFloat()
            val axisY = minAxisOfScreen.toFloat()
            when {
                layoutY >= axisY * FULL_SCREEN_RATIO -> LayoutSize.PadMost
                else -> LayoutSize.Phone
            }
        }
    }

    override fun getLayoutSize(): LayoutSize {
        return layoutConfig.layoutSize
    }

    override fun getScreenOrientation(): Int {
        return layoutConfig.orientation
    }

    override fun onConfigurationChanged(config: Configuration) {
        val newLayoutConfig = computeLayoutConfig(config)
        // The field is updated before the listeners run, so a listener that calls getLayoutSize
        // already sees the new value.
        if (layoutConfig != newLayoutConfig) {
            val oldLayoutConfig = layoutConfig
            layoutConfig = newLayoutConfig
            log("layoutConfig change, oldCfg=${oldLayoutConfig}, newCfg=$newLayoutConfig")
            // CopyOnWriteArrayList iterates a snapshot, so a listener may add or remove listeners
            // during this loop.
            listeners.forEach { listener ->
                listener.onLayoutConfigChanged(oldLayoutConfig, newLayoutConfig)
            }
        }
    }

    override fun addLayoutChangeListener(listener: LayoutController.LayoutChangeListener) {
        // Duplicate registrations are ignored, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners += listener
        }
    }

    override fun removeLayoutChangeListener(listener: LayoutController.LayoutChangeListener) {
        listeners -= listener
    }

    override fun release() {
        listeners.clear()
        // The layout listener is removed only when the content view can be found.
        findContentView()?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    private fun log(msg: String) {
        Logger6.log(TAG, "$msg, act=${activity}")
    }

    private companion object {

        private const val TAG = "ScaleLayoutController"

        /**
         * 宽最小要求（dp），否则是小屏
         */
        private const val MIN_PAD_WIDTH_DP = 600

        /**
         * 长最小要求（dp），否则是小屏
         */
        private const val MIN_PAD_HEIGHT_DP = 480

        /**
         * 横屏时窗口占屏幕最大边的比例阈值（PadFull），竖屏时窗口占屏幕最小边的比例阈值（PadMost）
         */
        private const val FULL_SCREEN_RATIO = 0.9F

        /**
         * 横屏时窗口占屏幕最大边的比例阈值（PadMost）
         */
        private const val MOST_SCREEN_RATIO = 0.6F
    }
}
