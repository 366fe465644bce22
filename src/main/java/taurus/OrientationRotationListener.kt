/*
 * Turns raw sensor orientation readings into one of four right-angle orientations. When
 * auto-rotate is on and the snapped value changes, it either hands the new value to the
 * split-window controller on foldable devices with the adaptive layout, or re-applies the
 * activity's user orientation setting.
 */
package taurus

import android.hardware.SensorManager
import android.provider.Settings
import android.view.OrientationEventListener

import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity

class OrientationRotationListener(private val activity: TeleVideoConfActivity) : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
    private var lastOrientation = -1
    public var rotationEnabled = false

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        var newOrientation = 0
        // Readings snap only when within 10 degrees of a right angle, bounds excluded: 95 becomes
        // 90, while 45 or 100 keep lastOrientation, which then counts as no change.
        if (orientation > 350 || orientation < 10) {
            newOrientation = 0
        } else if (orientation > 80 && orientation < 100) {
            newOrientation = 90
        } else if (orientation > 170 && orientation < 190) {
            newOrientation = 180
        } else if (orientation > 260 && orientation < 280) {
            newOrientation = 270
        } else {
            newOrientation = lastOrientation
        }
        // If the auto-rotate setting cannot be found, the exception is swallowed and processing
        // continues as if auto-rotate were on.
        try {
            val autoRotateOn =
                Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION) != 0
            if (!autoRotateOn) {
                return
            }
        } catch (e: Settings.SettingNotFoundException) {
        }
        // 自适应布局下设置屏幕方向，否则按照一般APP跟随系统配置
        if (lastOrientation != newOrientation) {
            lastOrientation = newOrientation
            if (ConferenceFeatureFlags.isAdaptiveConfPadLayout() && AppConfig.isFoldDevice()) {
                WindowSplitStore.getController(activity).onRotationChanged(newOrientation)
            } else {
                activity.setUserOrientationEnabled(rotationEnabled)
            }
        }
    }
}
