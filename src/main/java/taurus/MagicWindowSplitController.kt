/*
 * Tracks the split-screen status of one activity and lets callers toggle it. When the activity
 * reports its own split status (isAe), the status is mirrored from the activity and toggling calls
 * its switch. Otherwise the status is derived from the magic-window flag, layout size and
 * orientation, and toggling forces a requested orientation. The constructor registers with the
 * layout controller, so release must be called to unregister.
 */
package taurus

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.teleconf.layout.LayoutSize
import com.alibaba.android.teleconf.split.WindowSplitStatus
import java.util.concurrent.CopyOnWriteArrayList
import taurus.WindowSplitController.WindowSplitListener

/**
 * 基线多窗口分屏控制器
 *
 */
class MagicWindowSplitController(
    private val activity: Activity
) : LayoutController.LayoutChangeListener, WindowSplitController {

    /**
     * 分屏状态是否由 Activity 自身管理
     */
    private var isAe: Boolean = false

    /**
     * The initial Unknown bypasses the setter; after that, listeners are notified only when the
     * value actually differs.
     */
    override var status: WindowSplitStatus = WindowSplitStatus.Unknown
        private set(value) {
            if (field != value) {
                field = value
                listeners.forEach { it.onStatusChanged(value) }
            }
        }

    /**
     * A copy-on-write list lets a listener add or remove listeners while it is being notified.
     */
    private val listeners = CopyOnWriteArrayList<WindowSplitListener>()

    /**
     * This block must stay after the listeners declaration, because updateStatus may run the
     * status setter, which reads listeners.
     */
    init {
        updateStatus()
        LayoutControllerStore.forContext(activity).addLayoutChangeListener(this)
    }

    /**
     * 根据 Activity 的分屏状态刷新
     */
    override fun refresh() {
        super.refresh()
        val oldIsAe = isAe
        val activityStatus = (activity as DingtalkBaseActivity).splitScreenStatus
        // Any known status from the activity switches to activity-managed mode. On entering that
        // mode, the fallback first locks portrait and resets the status to Unknown before syncing.
        isAe = WindowSplitStatus.fromStatus(activityStatus) != WindowSplitStatus.Unknown
        if (oldIsAe != isAe && isAe) {
            applyStatusFallback(WindowSplitStatus.Unknown)
        }
        updateStatus()
    }

    private fun updateStatus() {
        if (isAe) {
            syncStatusFromActivity()
        } else {
            computeStatusFromLayout()
        }
    }

    private fun syncStatusFromActivity() {
        val activityStatus = (activity as DingtalkBaseActivity).splitScreenStatus
        status = WindowSplitStatus.fromStatus(activityStatus)
    }

    private fun computeStatusFromLayout() {

        val magicWindowEnable = DeviceUtils.isMagicWindowEnabled(activity)
        val orientation = LayoutControllerStore.forContext(activity).getScreenOrientation()
        val layoutSize = LayoutControllerStore.forContext(activity).getLayoutSize()
        // PadFull in landscape, or PadMost in portrait, counts as filling the screen; this local
        // shadows the property below.
        val isLandscape =
            (orientation == Configuration.ORIENTATION_LANDSCAPE && layoutSize == LayoutSize.PadFull)
                    || (orientation == Configuration.ORIENTATION_PORTRAIT && layoutSize == LayoutSize.PadMost)

        // For example, magic window enabled in portrait with PadMost gives Fill; enabled with any
        // other combination gives Split; disabled always gives Unknown.
        val status = if (magicWindowEnable && isLandscape) {
            WindowSplitStatus.Fill
        } else if (magicWindowEnable) {
            WindowSplitStatus.Split
        } else {
            WindowSplitStatus.Unknown
        }
        this.status = status
    }

    private val isLandscape get() = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    private fun applyStatus(status: WindowSplitStatus) {
        Logger6.a(TAG, "applyWindowStatus, cur=${this.status}, new=$status, isAe=$isAe")
        if (isAe) {
            applyStatusWithSwitch(status)
        } else {
            applyStatusFallback(status)
        }
    }

    private fun applyStatusWithSwitch(status: WindowSplitStatus) {
        val activity = activity as DingtalkBaseActivity
        val currentStatus = WindowSplitStatus.fromStatus(activity.splitScreenStatus)
        // Switches only when the activity reports a known status that differs from the target;
        // status is not set here and follows on the next updateStatus.
        if (currentStatus == WindowSplitStatus.Unknown || currentStatus == status) {
            DebugLog2.log(TAG, "applyWindowStatus, isAe, cur=${activity.splitScreenStatus}, new=$status, switch not allowed")
        } else {
            activity.switchSplitScreenStatus()
        }
    }

    private fun applyStatusFallback(status: WindowSplitStatus) {
        // Anything other than Fill, including Unknown, locks the screen to portrait.
        val direction = when (status) {
            WindowSplitStatus.Fill -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        activity.requestedOrientation = direction
        this.status = status
    }

    override fun onLayoutConfigChanged(oldCfg: LayoutConfiguration, newCfg: LayoutConfiguration) {
        updateStatus()
    }

    override fun toggleStatus() {
        // Unknown maps to Unknown, which in fallback mode still locks portrait.
        val newStatus = when (status) {
            WindowSplitStatus.Split -> WindowSplitStatus.Fill
            WindowSplitStatus.Fill -> WindowSplitStatus.Split
            else -> WindowSplitStatus.Unknown
        }
        applyStatus(newStatus)
    }

    override fun onRotationChanged(rotation: Int) {
        // Rotation is in degrees, and nothing happens when it agrees with the current
        // configuration orientation. For example, rotation 90 while the configuration is portrait
        // and the status is Fill reapplies Fill.
        val landscape = rotation == 90 || rotation == 270
        if (landscape == isLandscape) return
        if (status == WindowSplitStatus.Fill && landscape) {
            // 填充屏幕的情况下，旋转到横屏时，重加固定横屏
            Logger6.a(
                TAG,
                "applyRotation, rotation=$rotation and window fill, apply landscape"
            )
            applyStatus(WindowSplitStatus.Fill)
        } else {
            // 其他情况，应用分屏状态
            Logger6.a(
                TAG,
                "applyRotation, rotation=$rotation and window split, apply unspecified"
            )
            applyStatus(WindowSplitStatus.Split)
        }
    }

    override fun addListener(listener: WindowSplitListener) {
        // Duplicates are ignored, so each listener is notified once per change.
        if (!listeners.contains(listener)) {
            listeners += listener
        }
    }

    override fun removeListener(listener: WindowSplitListener) {
        listeners -= listener
    }

    override fun release() {
        LayoutControllerStore.forContext(activity).removeLayoutChangeListener(this)
        listeners.clear()
    }

    private companion object {
        const val TAG = "MagicWindowSplitController"
    }
}
