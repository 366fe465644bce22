/*
 * Answers device questions for the conference code: form factor, half-fold support, session
 * performance level, multi-window state, CPU temperature, UI mode type and screen size. Every call
 * is stateless and static except supportHalfFold3, which caches its answer on the session's
 * statistics so fold detection runs once per session. Fold detection accepts any one of three
 * signals: a match against the model-prefix list, a reflective device-type lookup, or an AppConfig
 * flag.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface
import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.doraemon.Doraemon
import java.io.File
import java.util.Locale
import kotlin.math.sqrt

/**
 * 设备相关工具类
 *
 */
class DeviceUtils {

    companion object {

        private const val TAG = "DeviceUtils"

        /**
         * 是否为Pad设备
         */
        @JvmStatic
        fun isPad(): Boolean {
            return ActivityUtils.isPad()
        }

        /**
         * A large screen: the smallest width is at least 600dp (a tablet, or a foldable opened).
         */
        @JvmStatic
        fun isLargeScreen(): Boolean {
            return AppContextHolder.getInstance().getContext().resources.configuration.smallestScreenWidthDp >= 600
        }

        /**
         * 是半折叠屏设备
         */
        private const val SUPPORT_HALF_FOLD_KEY = "support_half_fold_android"

        /**
         * 折叠屏型号
         */
        private val foldModels by lazy {
            // These are matched as substrings of the lowercased model, so a longer model name that
            // contains "sm-w90" still matches.
            listOf("sm-f9", "sm-w202", "sm-w90")
        }

        /**
         * 设备是否支持半折叠屏，结果缓存在会话中
         */
        @JvmStatic
        fun supportHalfFold3(session: IConfSession?): Boolean {
            // A null session, or a session without statistics, yields false and caches nothing, so
            // the check runs again on every such call.
            session ?: return false
            val statistics: AttributeStore = session.statistics ?: return false

            // 查询历史结果，如果有则直接返回，否则计算后缓存
            return statistics.getAttribute(SUPPORT_HALF_FOLD_KEY) as Boolean?
                ?: run {
                    when {
                        // This is checked before the feature flag, so below API 30 the flag cannot
                        // enable half fold.
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
                            Logger6.a(TAG, "supportHalfFold() params: isAndROrAbove = [false]")
                            statistics.setAttribute(SUPPORT_HALF_FOLD_KEY, false)
                            false
                        }
                        // 线上去掉折叠屏设备限制
                        ConferenceFeatureFlags.isRemoveFoldDeviceLimit() -> {
                            Logger6.a(TAG, "removeFoldDeviceLimit")
                            statistics.setAttribute(SUPPORT_HALF_FOLD_KEY, true)
                            true
                        }
                        else -> {
                            val foldable = isFoldableDevice(session)
                            Logger6.a(TAG, "supportHalfFold() params: isVivoFoldableDevice = [$foldable]")
                            statistics.setAttribute(SUPPORT_HALF_FOLD_KEY, foldable)
                            foldable
                        }
                    }
                }
        }

        /** The compact (phone) layout of the conference pages: anything below a large screen. */
        @JvmStatic
        fun isCompact(): Boolean = !isLargeScreen()

        /** The same compact-layout check, under the name the bottom info bar reads it by. */
        @JvmStatic
        fun isCompactLayout(): Boolean = isCompact()

        /** The compact style of the bottom info bar, which only large screens may switch on. */
        @JvmStatic
        fun isCompactStyleEnabled(): Boolean =
            isLargeScreen() && GaeaConfigInterface.getInstance().getBooleanValue(ConferenceFeatureFlags.CONF_NAMESPACE, "conf_compact_style_android", false)

        /** The pad arrangement of the running page's control bar: a tablet with a large screen. */
        @JvmStatic
        fun isConfPadLayoutOpt(): Boolean = isPad() && isLargeScreen()

        /** The layout that adapts to folding, on foldable phones. */
        @JvmStatic
        fun isFoldFeatureEnabled(): Boolean = isFoldDevice

        /** On large screens the calling notice sits at the left of the page, on phones at the right. */
        @JvmStatic
        fun isLeftLayout(): Boolean = isLargeScreen()

        /**
         * A foldable phone: the same three signals as the half-fold check, without its session cache.
         */
        @JvmStatic
        val isFoldDevice: Boolean
            get() = isFoldableDevice(null)

        /**
         * 是否为折叠屏设备
         */
        private fun isFoldableDevice(session: IConfSession?): Boolean {
            // The checks short-circuit from left to right, so the reflective lookup runs only when
            // the model list does not match.
            return (isFoldModelMatch() || isFtFoldableDevice())
                || AppConfig.isFoldDevice()
        }

        /**
         * 设备型号是否匹配折叠屏型号
         */
        private fun isFoldModelMatch(): Boolean {
            // When AppConfig's model check is disabled, the prefix list is never consulted.
            if (!AppConfig.isFoldModelCheckEnabled()) return false

            val lowercaseModel: String = com.alibaba.wireless.security.aopsdk.replace.android.os.Build
                .getMODEL().lowercase(Locale.getDefault())
            return foldModels.any { foldModel ->
                lowercaseModel.contains(foldModel)
            }
        }

        /**
         * 通过 FtDeviceInfo 的设备类型判断是否为折叠屏设备
         */
        private fun isFtFoldableDevice(): Boolean {
            // 判定是否特定厂商设备
            if (RomUtils2.isVivo()) {
                // Calls the static getDeviceType() of android.util.FtDeviceInfo by reflection;
                // only "foldable", compared in lowercase, returns true, and a null type returns
                // false.
                try {
                    Logger6.a(TAG, "supportHalfFold(): get FtDeviceInfo class.")
                    val clz = Class.forName("android.util.FtDeviceInfo")
                    Logger6.a(TAG, "supportHalfFold(): get FtDeviceInfo class with clz = [$clz], getDeviceTypeMethod.")
                    val getDeviceTypeMethod = clz.getMethod("getDeviceType")
                    getDeviceTypeMethod.isAccessible = true
                    val deviceType = getDeviceTypeMethod.invoke(null) as String?
                    val loweredDeviceType = deviceType?.lowercase(Locale.getDefault())
                    if ("foldable" ==  loweredDeviceType) {
                        return true
                    }
                } catch (ex: Exception) {
                    // In debug running mode, lookup failures are rethrown; in other modes they are
                    // logged with the stack trace and the method falls through to false.
                    if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                      throw ex
                    } else {
                        Logger6.a(TAG, "supportHalfFold() called with: exception: msg = [" + ex.message + "], stackTrace = [" + ex.stackTraceToString() + "] ")
                    }
                }
            }
            return false
        }

        /**
         * 会话性能等级是否为 2
         */
        @JvmStatic
        fun isSessionStateTwo(session: IConfSession?): Boolean {
            return checkSessionState(session, 2)
        }

        /**
         * 会话性能等级是否为 1
         */
        @JvmStatic
        fun isSessionStateOne(session: IConfSession?): Boolean {
            return checkSessionState(session, 1)
        }

        /**
         * 会话性能等级是否为 0
         */
        @JvmStatic
        fun isSessionStateZero(session: IConfSession?): Boolean {
            return checkSessionState(session, 0)
        }

        /**
         * A null session, or a missing DevicePerformanceSource component, gives false for all
         * three level checks.
         */
        private fun checkSessionState(session: IConfSession?, state: Int): Boolean {
            return session?.getComponent(DevicePerformanceSource::class.java)?.let {
                return@let it.level == state
            } ?: false
        }

        /**
         * 是否开启多窗口
         */
        @JvmStatic
        fun isMagicWindowEnabled(context: Context?): Boolean {
            // Without a context, the activity held by ActivityHolder2 is used; if that is missing
            // too, the answer is false and no config is read.
            val ctx: Context = context ?: run {
                val activity: Activity? = BeanContext.get(
                    ActivityHolder2::class.java)?.activity
                activity ?: return false
            }
            // The config string, empty by default, is passed together with the context to
            // MultiWindowDetector.
            val layout = GaeaConfigInterface.getInstance().getStringValue(
                "conf",
                SessionConfig.GrayKey.DEVICE_MAGIC_WINDOW_FLAGS.key, ""
            )
            return MultiWindowDetector.isMultiWindowWithExtra(ctx, layout)
        }

        /**
         * 获取CPU温度
         */
        @JvmStatic
        fun getCpuTemperature(): Float {
            val contentOrNull = IoUtils.readFileToString(File("/sys/devices/virtual/thermal/thermal_zone0/temp"))
            // -100f is passed as the default for unreadable content. Above API 23 the value is
            // divided by 1000, so a file reading "45000" gives 45.0.
            val temperature = ConvertUtil2.toFloat(contentOrNull?.trim(), -100f)
            return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                temperature / 1000
            } else {
                temperature
            }
        }

        /**
         * 获取 uiMode 中的设备类型
         */
        @JvmStatic
        fun getUiMode(context: Context?): Int {
            val config = context?.resources?.configuration ?: return Configuration.UI_MODE_TYPE_UNDEFINED
            // The mask drops the night-mode bits and leaves only the device type; a null context
            // gives UI_MODE_TYPE_UNDEFINED.
            return config.uiMode and Configuration.UI_MODE_TYPE_MASK
        }

        /**
         * 获取屏幕大小
         */
        @JvmStatic
        fun getScreenDiagonal(context: Context?): Float {
            val metrics = context?.resources?.displayMetrics ?: return 0f
            // This guards the divisions below, since zero dpi would give an infinite size.
            if (metrics.xdpi == 0f || metrics.ydpi == 0f) return 0f
            val x = metrics.widthPixels / metrics.xdpi
            val y = metrics.heightPixels / metrics.ydpi
            // Pixels divided by dots per inch give inches per side. For 1080x1920 at 400 dpi both
            // ways, that is 2.7 and 4.8, and the diagonal is sqrt(7.29 + 23.04), about 5.51
            // inches.
            return sqrt((x * x + y * y).toDouble()).toFloat()
        }

        /**
         * 获取窗口实际大小，系统版本不低于23时使用 Mode 的形式进行参数获取
         */
        @JvmStatic
        fun getRealScreenSize(context: Context?): Point {
            val point = Point()
            if (context == null) return point

            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                ?: return point
            val display = windowManager.defaultDisplay ?: return point

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the display mode's physical size is used; a null mode or an older
                // system falls back to getRealSize. The early exits above return a 0x0 point.
                windowManager.defaultDisplay.mode?.let {
                    point.x = it.physicalWidth
                    point.y = it.physicalHeight
                    return point
                }
            }
            display.getRealSize(point)
            return point
        }
    }
}
