/*
 * Floating overlay window the user can drag around the screen; releasing it slides the window
 * horizontally to an edge. show adds the view to FloatWindowManager2 with layoutParams anchored to
 * the top-right. Touch events feed FloatDragHandler.moveTo, which clamps the position inside the
 * screen margins, writes it into layoutParams and pushes it to the WindowManager. snapToEdge
 * animates x through that same moveTo. An orientation change refreshes the cached screen size and
 * returns the window to its default offset. Moving the window needs it to be attached first;
 * updateViewLayout failures are only logged.
 */
package com.alibaba.android.teleconf.mozi.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import taurus.ActivityUtils
import taurus.Dimens
import taurus.FloatWindowManager2
import taurus.Logger3
import taurus.StringUtils2

class TeleCommonFloatView(context: Context) : FrameLayout(context) {
    /**
     * The finger must travel this far on either axis before a press becomes a drag.
     */
    private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

	private var screenWidth: Int = ActivityUtils.getScreenWidth(context)
	private var screenHeight: Int = ActivityUtils.getScreenHeight(context)

    private var startX: Float = 0f
    private var startY: Float = 0f
    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f
    private var dragging: Boolean = false
    private val dragHandler: DragHandler = FloatDragHandler()
    private var margin: Int = Dimens.floatWindowMargin
    /**
     * The orientation is cached so onConfigurationChanged reacts only to rotation, not to other
     * configuration changes.
     */
    private var orientation = context.resources.configuration.orientation

    private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams().apply {
        type = FloatWindowUtil.getWindowType()
        format = PixelFormat.RGBA_8888
        // NOT_TOUCH_MODAL passes touches outside this window to the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from the overlay.
        flags = (WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
				or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // Because of END gravity, layoutParams.x is the distance from the right edge, not from the
        // left.
        gravity = Gravity.TOP or Gravity.END
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT

		x = Dimens.floatWindowOffset
        y = Dimens.floatWindowOffset
	}

	fun show() {
        FloatWindowManager2.getInstance().addView(this, layoutParams)
	}

	fun hide() {
        FloatWindowManager2.getInstance().removeView(this)
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A rotation swaps the screen dimensions, so both are re-read before the window is clamped
        // back to the default offset.
        if(orientation != newConfig.orientation) {
            orientation = newConfig.orientation
            screenWidth = ActivityUtils.getScreenWidth(context)
            screenHeight = ActivityUtils.getScreenHeight(context)
            dragHandler.moveTo(Dimens.floatWindowOffset, Dimens.floatWindowOffset)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val curX = event.rawX
        val curY = event.rawY

        when (event.actionMasked) {
            // Raw screen coordinates are used because the window itself moves during the drag,
            // which would shift view-local coordinates.
            MotionEvent.ACTION_DOWN -> {
                touchDownX = curX
                touchDownY = curY
                startX = layoutParams.x.toFloat()
                startY = layoutParams.y.toFloat()
            }

            MotionEvent.ACTION_MOVE -> {
                // Once dragging is set it stays on until UP or CANCEL, even if the finger returns
                // near the start point.
                if (!dragging && (abs(curX - touchDownX) >= touchSlop || abs(curY - touchDownY) >= touchSlop)) {
                    dragging = true
                }

                if (dragging) {
                    // Offsets are measured from the down point against the window origin saved
                    // then; with startX 30, a 50px move right gives x=-20, which moveTo raises to
                    // margin.
                    var dx = curX - touchDownX
                    var dy = curY - touchDownY

                    // x grows to the left because the window is anchored at the end edge
                    dragHandler.moveTo((startX - dx).toInt(), (startY + dy).toInt())
                }
            }
            // A release without a drag counts as a click, and all per-gesture state is cleared for
            // the next press.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragHandler.snapToEdge()
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    performClick()
                }
                dragging = false
                touchDownX = 0f
                touchDownY = 0f
                startX = 0f
                startY = 0f
            }
        }
        // Every event is consumed so that this view keeps receiving the MOVE and UP events of the
        // gesture.
        return true
    }

    companion object {
		private const val TAG = "TeleCommonFloatView"
		private const val LOG_MODULE = "mozi_conf"
	}

    interface DragHandler {
        /**
         * 拖拽悬浮view
         * @param endX 最后显示的位置
         * @param endY 最后显示的位置
         */
        fun moveTo(endX: Int, endY: Int)

        /**
         * 松手回弹
         */
        fun snapToEdge()
    }


    inner class FloatDragHandler : DragHandler {
        override fun moveTo(endX: Int, endY: Int) {
            // x is kept in [margin, screenWidth - width - margin]; with screen 1080, width 200 and
            // margin 20, a request of 900 becomes 860. If the view is too wide for that range, min
            // wins.
            layoutParams.x = min(screenWidth - width - margin, max(endX, margin))
            var endY2 = min(screenHeight - height - margin, max(endY, margin))
            layoutParams.y = endY2
            // Calling this before show has attached the view throws; the error is logged and the
            // stored layoutParams still keep the new position.
            try {
                windowManager.updateViewLayout(this@TeleCommonFloatView, layoutParams)
            } catch (e: Throwable) {
                Logger3.log(LOG_MODULE, TAG, StringUtils2.concat(
                        "FloatBubbleDrawHandler, updateViewLayout error: ", e.message))
			}
		}


        override fun snapToEdge() {
            //获取view的现在的坐标和view中现在的左上角定点坐标，和父窗口的左上角坐标
            val layoutParams = this@TeleCommonFloatView.getLayoutParams() as WindowManager.LayoutParams
			val originX = layoutParams.x
			val originY: Int = layoutParams.y
			val midX = originX + width / 2
            // The midpoint is compared in end-anchored x, and moveTo clamps the target, so
            // screenWidth - width actually ends at screenWidth - width - margin and 0 ends at
            // margin.
            val endX: Int = if (midX >= screenWidth / 2) {
                screenWidth - width //处在右边，回到最右边
			} else {
                //处在左边，回到最左边
				0
			}
			val duration: Long = (500).toLong()
			//初始化一个自定义的动画类
			val animator = ValueAnimator.ofInt(originX,
					endX).setDuration(duration)
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener { animation ->
                //动画的过程中不断对view的坐标进行修改
                val animatedValue = animation.animatedValue as Int
                // Only x animates; y stays at its release value, and every intermediate value goes
                // through the same clamping and window update.
                moveTo(animatedValue, originY)
            }
			animator.start()
        }
    }
}
