/*
 * Context and Activity extensions for screen orientation and immersive fullscreen. The orientation
 * helpers act only when the receiver is an Activity. Fullscreen state lives in two places: the
 * decor view's system UI flags and the visibility of the immersive status-bar placeholder.
 * setFullscreen updates both, and isFullscreen reads them together.
 */
@file:JvmName("ActivityUtilsKt")

package taurus

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.foldable.ScreenStatusManager
import com.alibaba.android.mozisdk.utils.DDLog

fun Context.setUserOrientationEnabled(enable: Boolean) {
    DebugLog2.log(javaClass.simpleName, "setUserOrientationEnabled: enable = [" + enable + "]")
    if (this is Activity) {
        requestedOrientation = if (enable) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

fun Context.requestLandscape(cause: String) {
    // Toggles the orientation: a context already in landscape is asked for portrait, and any other
    // context for sensor landscape.
    val landscape = !isLandscape()
    DebugLog2.log(javaClass.simpleName, "requestLandscape $landscape by $cause")
    if (this is Activity) {
        requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

fun Context.isLandscape(): Boolean {
    // An IntProvider supplies the orientation value directly. A context that is neither an
    // IntProvider nor an Activity yields null and never counts as landscape.
    val ori = if (this is IntProvider) {
        value
    } else {
        (this as? Activity)?.resources?.configuration?.orientation
    }
    return ori == Configuration.ORIENTATION_LANDSCAPE
}

fun Activity.updateFullscreenOnSplitChange() {
    // Leaves fullscreen when split-screen adaptation is enabled and the split status reads
    // "fullscreen".
    if (AppConfig.isSplitScreenAdaptEnabled() && isFullscreen()) {
        if (this is DingtalkBaseActivity) {
            val status = splitScreenStatus
            if ("fullscreen" == status) {
                DDLog.d("ActivityKt", "updateFullscreenOnSplitScreenStatusChange full = $status")
                this.setFullscreen(false)
            }
        }
    }
}

fun Activity.setFullscreen(full: Boolean) {
    // Entering fullscreen is refused while the split status is "fullscreen" or the fold screen
    // status is positive. Leaving fullscreen is never blocked.
    if (full && AppConfig.isSplitScreenAdaptEnabled()) {
        if (this is DingtalkBaseActivity) {
            val status = splitScreenStatus
            if ("fullscreen" == status) {
                DDLog.d("ActivityKt", "setFullscreen full = $status")
                return
            }
        }
        val s = ScreenStatusManager.getInstance().getScreenStatus(null)
        if (s > 0) {
            DDLog.d("ActivityKt", "setFullscreen full = $full;foldOpen=true")
            return
        }
    }
    val decorView = window?.decorView
    if (decorView != null) {
        // Clears both flag sets from the current value and ORs in the chosen one, keeping
        // unrelated bits. Leaving fullscreen keeps LAYOUT_STABLE and LAYOUT_FULLSCREEN set, so
        // content still lays out behind the status bar.
        decorView.systemUiVisibility = (if (full) IMMERSIVE_FLAGS else STABLE_LAYOUT_FULLSCREEN_FLAGS) or
            (decorView.systemUiVisibility and IMMERSIVE_FLAGS.inv() and STABLE_LAYOUT_FULLSCREEN_FLAGS.inv())
    }
    if (this is DingtalkBaseActivity) {
        findViewById<View>(immersiveStatusBarPlaceholderId).visibility = if (full) View.GONE else View.VISIBLE
    }
}

fun Activity.isFullscreen(): Boolean {
    // The non-full flags are a subset of IMMERSIVE_FLAGS, so this bit test is also true after
    // leaving fullscreen. The placeholder being GONE decides the result, so activities other than
    // DingtalkBaseActivity always read false.
    var full = (window?.decorView?.systemUiVisibility ?: 0) and IMMERSIVE_FLAGS != 0
    if (full) {
        full = this is DingtalkBaseActivity && findViewById<View?>(immersiveStatusBarPlaceholderId)?.visibility == View.GONE
    }
    return full
}

private const val IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
private const val STABLE_LAYOUT_FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
