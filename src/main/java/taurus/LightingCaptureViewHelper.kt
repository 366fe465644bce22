/*
 * The "collecting information" tag of the meeting's top bar: while the session's MCSViewState
 * reports recording (the user agreed to the log collection that CollectLogButton offers) the tag
 * shows, and it hides when recording stops. createView adds it to the parent with wrap-size
 * ConstraintLayout params, which the caller then pins in place.
 */
package taurus

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.teleconf.mozi.manager.MCSViewState

class LightingCaptureViewHelper : MCSViewState.StateListener {

    private var tagView: TextView? = null

    fun createView(activity: Activity?, parent: ViewGroup): View? {
        activity ?: return null
        val tag = TextView(activity).apply {
            setText(R.string.dt_conf_collect_info_confirm_title)
            setTextColor(Color.WHITE)
            textSize = 12f
        }
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        parent.addView(tag, ConstraintLayout.LayoutParams(wrap, wrap))
        tagView = tag
        val viewState = MCSViewState.getInstance(ConfEngine.getInstance().currentSession)
        viewState?.addStateListener(this)
        onStateChange(viewState)
        return tag
    }

    override fun onStateChange(mcsViewState: MCSViewState?) {
        tagView?.visibility = if (mcsViewState?.isRecording == true) View.VISIBLE else View.GONE
    }
}
