/*
 * The boot splash: a full-screen dialog over the launcher activity that shows the image of the
 * current splash plan (SplashManager.getCurrentPlan), counts the show for that plan, keeps the
 * screen in the orientation it opened in, and closes itself after SHOW_MILLIS. Its listener then
 * lets the launch go on. Without a plan or a readable image it closes at once.
 */
package com.alibaba.taurus.home.splash

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import taurus.ActivityUtils
import taurus.SplashCacheManager
import taurus.SplashManager

class TaurusSplashFragment : DialogFragment() {

    interface OnSplashFinishListener {
        fun onSplashFinished()
    }

    companion object {
        /** How long a splash stays up; the plans carry no duration of their own. */
        private const val SHOW_MILLIS = 3000L
    }

    private var listener: OnSplashFinishListener? = null
    private var finished = false
    private val handler = Handler(Looper.getMainLooper())
    private val finishRunnable = Runnable { finishSplash() }

    fun setOnSplashFinishListener(listener: OnSplashFinishListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity()
        val image = ImageView(activity)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val plan = SplashManager.getCurrentPlan()
        val bitmap = if (plan != null) SplashManager.loadBitmap(activity, plan) else null
        if (plan == null || bitmap == null) {
            handler.post(finishRunnable)
            return image
        }
        image.setImageBitmap(bitmap)
        activity.requestedOrientation = if (SplashManager.isPortrait(activity)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        val shownAt = System.currentTimeMillis()
        ActivityUtils.newThread("recordSplashShow").start(Runnable {
            SplashCacheManager.recordShow(plan.planId ?: "", shownAt)
        })
        handler.postDelayed(finishRunnable, SHOW_MILLIS)
        return image
    }

    override fun onDestroy() {
        handler.removeCallbacks(finishRunnable)
        super.onDestroy()
    }

    private fun finishSplash() {
        if (finished) {
            return
        }
        finished = true
        dismissAllowingStateLoss()
        listener?.onSplashFinished()
    }
}
