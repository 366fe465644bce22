/*
 * The draggable floating entry of the home screen: a small pill with the suggested app's name,
 * laid over the activity's content at its bottom-end corner (margins, lifted by offsetY). It is set
 * up through the setters and build(); a tap goes to the click listener, a drag moves it and reports
 * the new left/top when the finger is lifted. show/hide switch it on and off.
 */
package taurus

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.abs

class FloatingManager(private val activity: Activity) {

    private var widthDp = 0
    private var heightDp = 0
    private var marginEndDp = 0
    private var marginBottomDp = 0
    private var offsetY = 0f
    private var scale = 1f
    private var appId = ""
    private var appName = ""
    private var onPositionChanged: ((Float, Float) -> Unit)? = null
    private var onClick: ((View) -> Unit)? = null
    private var view: TextView? = null

    fun setWidth(width: Int) = apply { widthDp = width }

    fun setHeight(height: Int) = apply { heightDp = height }

    fun setMarginEnd(margin: Int) = apply { marginEndDp = margin }

    fun setMarginBottom(margin: Int) = apply { marginBottomDp = margin }

    fun setOffsetY(offset: Float) = apply { offsetY = offset }

    fun setScale(scale: Float) = apply { this.scale = if (scale > 0f) scale else 1f }

    fun setAppId(appId: String) = apply { this.appId = appId }

    fun setAppName(appName: String) = apply { this.appName = appName }

    fun setOnPositionChanged(listener: (Float, Float) -> Unit) {
        onPositionChanged = listener
    }

    fun setOnClickListener(listener: (View) -> Unit) {
        onClick = listener
    }

    /** The text the entry shows: the suggested app's name. */
    fun getSuggestionText(): String = appName

    fun isVisible(): Boolean = view?.visibility == View.VISIBLE

    fun show() {
        view?.visibility = View.VISIBLE
    }

    fun hide() {
        view?.visibility = View.GONE
    }

    /**
     * Adds the entry to the activity (or updates it). The size is width x height dp divided by the
     * scale: a choice, as the code gives no other use of the scale (the default 2 gives a 140 x 30
     * dp pill).
     */
    fun build() {
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val textView = view ?: TextView(activity).also {
            it.gravity = Gravity.CENTER
            it.setTextColor(Color.WHITE)
            it.setSingleLine(true)
            it.ellipsize = TextUtils.TruncateAt.END
            it.background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF3370FF"))
                cornerRadius = dp(heightDp / scale / 2f)
            }
            it.setOnTouchListener(DragListener())
            content.addView(it)
            view = it
        }
        textView.text = appName
        textView.tag = appId
        val params = FrameLayout.LayoutParams(dp(widthDp / scale).toInt(), dp(heightDp / scale).toInt())
        params.gravity = Gravity.BOTTOM or Gravity.END
        params.marginEnd = dp(marginEndDp.toFloat()).toInt()
        params.bottomMargin = (dp(marginBottomDp.toFloat()) + offsetY).toInt()
        textView.layoutParams = params
        textView.visibility = View.VISIBLE
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.resources.displayMetrics)

    private inner class DragListener : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var dragged = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX - v.translationX
                    downY = event.rawY - v.translationY
                    dragged = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val slop = ViewConfiguration.get(v.context).scaledTouchSlop
                    val tx = event.rawX - downX
                    val ty = event.rawY - downY
                    if (dragged || abs(tx - v.translationX) > slop || abs(ty - v.translationY) > slop) {
                        dragged = true
                        v.translationX = tx
                        v.translationY = ty
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (dragged) {
                        onPositionChanged?.invoke(v.x, v.y)
                    } else {
                        onClick?.invoke(v)
                    }
                }
            }
            return true
        }
    }
}
