/*
 * A floating container that the user drags around its parent and that snaps to the left or right
 * edge when released, either fully shown or folded so only a strip stays on screen. Touch events
 * turn into absolute target positions that the inner DragHandler clamps and applies as
 * translation, fading the content as it slides past the shown position. On release, settle
 * animates X to the chosen edge, and arrow clicks use fold to animate back to the shown position.
 * Layout-configuration changes and the first layout go through updateLayout, which re-reads the
 * parent size and re-applies the remembered edge and rest state.
 */
package com.alibaba.android.teleconf.mozi.largescreen.layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.AbstractFloatEdgeDecorView
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.ConfFloatEdgeDecorView
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleConfFloatView

import kotlin.math.abs

import taurus.Dimens
import taurus.LayoutConfiguration
import taurus.LayoutController
import taurus.LayoutControllerStore
import taurus.MathUtils
import taurus.ViewFadeHelper

/**
 * 支持吸边的拖动布局
 */
class EdgeStickyDraggableContainerLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), LayoutController.LayoutChangeListener {

    /**
     * Registered while attached so orientation or size changes of the layout configuration can
     * reposition the view.
     */
    private val configObserver = LayoutControllerStore.forContext(context)

    private val touchSlopLazy = lazy { ViewConfiguration.get(context).scaledTouchSlop }
    private val touchSlop by touchSlopLazy

    /**
     * Holds only the parent's width and height, refreshed in updateLayout; every bound computation
     * reads it.
     */
    private val sizeParams = ViewGroup.LayoutParams(0, 0)

    private var stickyEdge = EDGE_RIGHT
    private var restEdge = REST_SHOW
    val startGravity: Int = Gravity.END or Gravity.TOP

    private val downPoint = PointF(0f, 0f)
    private val downTranslation = PointF(0f, 0f)
    private var dragListener: TeleConfFloatView.DragListener? = null
    private lateinit var mDragHandler: TeleConfFloatView.DragHandler
    private var edgeFoldHelper: ViewFadeHelper? = null


    /**
     * Runs createDecorView during construction, which assigns dragListener and edgeFoldHelper;
     * those fields are declared above, so their null initializers run first and do not overwrite
     * the assigned values.
     */
    private val decorView: AbstractFloatEdgeDecorView = createDecorView()
    private var edgeWidth: Int = 0
    private var stickyMargin: Int = 0

    private var dragging = false
    /**
     * The translationY captured at the end of each gesture; updateLayout reuses it as the Y target
     * after a relayout.
     */
    private var lastTranslationY = 0f

    private val targetPointWhenMovingLazy = lazy { PointF(0f, 0f) }
    private val targetPointWhenMoving: PointF by targetPointWhenMovingLazy

    /**
     * Starts true so the first onLayout positions the view against the parent; see updateLayout
     * for the two-pass use.
     */
    private var needsLayout = false

    /**
     * This block runs after the decorView initializer, so decorView.edgeWidth is already available
     * to initDefaults.
     */
    init {
        initDefaults()
        needsLayout = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configObserver.addLayoutChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        configObserver.removeLayoutChangeListener(this)
        // Resets the fold helper started by settle when resting folded.
        edgeFoldHelper?.reset()
    }

    private fun createDecorView(): AbstractFloatEdgeDecorView {
        //default use conf skin
        val view = ConfFloatEdgeDecorView(context)
        addView(view)
        view.hideRightArrowKeepSpace()
        dragListener = view
        edgeFoldHelper = ViewFadeHelper(view)
        val listener = OnClickListener { onArrowClick(it) }
        view.arrowViewLeft.setOnClickListener(listener)
        view.arrowViewRight.setOnClickListener(listener)
        return view
    }

    /**
     * Both arrows stop any running fold effect and animate the view back to the shown position on
     * its current side.
     */
    private fun onArrowClick(view: View) {
        mDragHandler.fold()
        edgeFoldHelper?.stop()
    }

    private fun initDefaults() {
        edgeWidth = decorView.edgeWidth
        stickyMargin = Dimens.edgeMargin
        mDragHandler = DragHandler()
    }

    fun setContentView(view: View?) {
        decorView.setContentView(view)
    }


    override fun onLayoutConfigChanged(oldCfg: LayoutConfiguration, newCfg: LayoutConfiguration) {
        if (oldCfg.isOrientationOrSizeChanged(newCfg)) {
            Log.d(TAG, "onLayoutConfigChanged: diffOrientationOrSize")
            updateLayout()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (needsLayout) {
            Log.d(TAG, "onLayout")
            updateLayout()
            needsLayout = false
        }
    }

    /**
     * Two passes: a call outside layout only sets needsLayout and requests a layout; onLayout then
     * calls back with the flag set, reads the parent size, which must be a ViewGroup, and moves
     * the view to the saved edge and rest state without notifying side changes before onLayout
     * clears the flag.
     */
    fun updateLayout() {
        if (!needsLayout) {
            needsLayout = true
            requestLayout()
            Log.d(TAG, "updateLayoutOnSizeChanged: [${sizeParams.width}, ${sizeParams.height}], [$width, $height], requestLayout")
        } else {
            sizeParams.width = (parent as ViewGroup).width
            sizeParams.height = (parent as ViewGroup).height
            val targetX = if (stickyEdge == EDGE_LEFT) computeMinX(restEdge) else computeMaxX(restEdge)
            val targetY = lastTranslationY.toInt() + top
            Log.d(TAG, "updateLayoutOnSizeChanged: [${sizeParams.width}, ${sizeParams.height}], [$width, $height], $stickyEdge, $restEdge, $lastTranslationY")
            mDragHandler.moveTo(targetX, targetY, false)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Raw screen coordinates are used so deltas are not affected by the view's own translation
        // while it moves.
        val rx = event.rawX
        val ry = event.rawY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downPoint.set(rx, ry)
                downTranslation.set(translationX, translationY)
                edgeFoldHelper?.stop()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    // A drag begins only once either axis has moved at least the touch slop, so
                    // small jitters still count as a click on release.
                    if (abs(rx - downPoint.x) >= touchSlop || abs(ry - downPoint.y) >= touchSlop) {
                        dragging = true
                    }
                }
                if (dragging) {
                    targetPointWhenMoving.set(downTranslation.x, downTranslation.y)
                    targetPointWhenMoving.offset(rx - downPoint.x, ry - downPoint.y)

                    Log.d(TAG, "move")
                    // moveTo expects positions in parent coordinates, so the layout left and top
                    // are added to the translation target.
                    mDragHandler.moveTo(targetPointWhenMoving.x.toInt() + left,
                            targetPointWhenMoving.y.toInt() + top, true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    mDragHandler.settle()
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    performClick()
                }
                dragging = false
                // Clearing the gesture state here means the next ACTION_DOWN always starts from
                // fresh points.
                lastTranslationY = translationY
                downPoint.set(0f, 0f)
                downTranslation.set(0f, 0f)
                targetPointWhenMoving.set(0f, 0f)
            }
        }
        // Every event is consumed, so this container receives the full gesture stream regardless
        // of children.
        return true
    }

    /**
     * Example with parent width 1000, view width 200, edgeWidth 20, stickyMargin 40: folded gives
     * 980, leaving 20 px on screen; shown gives 1000-200+20-40 = 780, putting the right edge 20 px
     * past the parent's.
     */
    private fun computeMaxX(restEdge: Int): Int {
        return when (restEdge) {
            //折叠状态, 右侧只可露出部分宽度..
            REST_FOLDED -> (sizeParams.width - edgeWidth)
            //悬浮展示状态, 不能露出外侧但要保留边距...
            else -> (sizeParams.width - width + edgeWidth - stickyMargin)
        }
    }

    /**
     * With the same numbers, folded gives -180, leaving 20 px visible, and shown gives -20+40 =
     * 20.
     */
    private fun computeMinX(restEdge: Int): Int {
        return when (restEdge) {
            //折叠状态, 左侧只可露出部分宽度..
            REST_FOLDED -> (-width + edgeWidth)
            //悬浮展示状态, 不能露出外侧但要保留边距...
            else -> (-edgeWidth + stickyMargin)
        }
    }

    /**
     * Compares the view's centre with the parent's centre: with parent 1000 and width 200, posX
     * 350 gives 450 < 500, so LEFT; posX 400 gives 500, so RIGHT, because ties go right.
     */
    private fun computeStickyEdge(posX: Int): Int {
        return if (posX + width / 2 >= sizeParams.width / 2) EDGE_RIGHT else EDGE_LEFT
    }


    /**
     * The view rests shown unless more than half of it lies past its sticky edge: with parent 1000
     * and width 200 on the right, posX 900 is shown and 901 is folded.
     */
    private fun resolveRestEdge(posX: Int, edge: Int): Int = when {
        edge == EDGE_RIGHT && posX <= sizeParams.width - width / 2 -> REST_SHOW
        edge == EDGE_LEFT && posX >= -width / 2 -> REST_SHOW
        else -> REST_FOLDED
    }


    private inner class DragHandler : TeleConfFloatView.DragHandler {

        /**
         * True after a settle or fold animation ends, so the first drag move afterwards always
         * reports the side.
         */
        private var settled = true

        override fun moveTo(posX: Int, posY: Int, updateSticky: Boolean) {
            //==move
            //move x
            val minX = computeMinX(REST_FOLDED)
            val maxX = computeMaxX(REST_FOLDED)
            // When the parent is too small for the range, the minimum bound wins instead of
            // clamping.
            val clampedX = if (maxX >= minX) MathUtils.clamp(posX, minX, maxX) else minX
            translationX = (clampedX - left).toFloat()
            //move y
            val minY = stickyMargin
            val maxY = sizeParams.height - height - stickyMargin
            val clampedY = if (maxY >= minY) MathUtils.clamp(posY, minY, maxY) else minY
            translationY = (clampedY - top).toFloat()
            //==check position
            //computeStickyEdge
            val edge = computeStickyEdge(x.toInt())
            Log.d(TAG, "updateViewPosition: [${sizeParams.width}, ${sizeParams.height}]," +
                    " [$width, $height], $edge, [$left, $top], [$translationX, $translationY], [${clampedX - left}, ${clampedY - top}]")
            if (updateSticky) {
                //update edge
                if (settled || stickyEdge != edge && dragListener != null) {
                    Log.d(TAG, "onStickyPositionChange: $edge")
                    dragListener?.onSideChanged(edge)
                }
                settled = false
                stickyEdge = edge
            }

            val view = decorView.getContentView()
            // Fading applies only when content exists and both folded bounds are non-zero.
            if (view != null && minX != 0 && maxX != 0) {
                when (edge) {
                    EDGE_LEFT -> {
                        //fold state...
                        val foldX = computeMinX(REST_SHOW)
                        val actualRight = right + translationX
                        Log.d(TAG, "fold: left, leftEdgeX = [$foldX], actualRight = [$actualRight]")
                        if (actualRight < width + foldX) {
                            // Fades linearly from 1 at the shown position to 0 at the folded
                            // minimum: with foldX 20 and minX -180, actualRight 120 gives 1 -
                            // (-100)/(-200) = 0.5.
                            view.alpha = 1f - (actualRight - (width + foldX)) / (minX - foldX)
                            Log.d(TAG, "fold: left, alpha = [${view.alpha}]")
                            return
                        }
                    }
                    EDGE_RIGHT -> {
                        //fold state..
                        val foldX = computeMaxX(REST_SHOW)
                        val actualLeft = left + translationX
                        Log.d(TAG, "fold: right, rightEdgeX = [$foldX], actualLeft = [$actualLeft]")
                        if (actualLeft > foldX) {
                            // With foldX 780 and maxX 980, actualLeft 880 gives 1 - 100/200 = 0.5;
                            // the return keeps that alpha instead of the reset below.
                            view.alpha = 1f - (actualLeft - foldX) / (maxX - foldX)
                            Log.d(TAG, "fold: right, alpha = [${view.alpha}]")
                            return
                        }
                    }
                }
                view.alpha = 1f
            }
        }

        /**
         * Only X is animated, over 500 ms; every frame passes through moveTo without side updates,
         * and the side and rest state are committed only when the animation ends.
         */
        override fun settle() {
            val posX = x.toInt()
            val posY = y.toInt()
            val edge = computeStickyEdge(posX)
            val rest = resolveRestEdge(posX, edge)
            val targetX = when (edge) {
                EDGE_LEFT -> computeMinX(rest)
                else -> computeMaxX(rest)
            }
            Log.d(TAG, "dragAnim: [$posX, $posY], [$targetX, $posY], $rest")
            ValueAnimator.ofInt(posX, targetX).setDuration(500L)
                    .apply {
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener { anim ->
                            val value = anim.animatedValue as Int
                            Log.d(TAG, "anim")
                            moveTo(value, posY, false)
                        }
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                settled = true
                                stickyEdge = edge
                                restEdge = rest
                                if (restEdge == REST_FOLDED) {
                                    edgeFoldHelper?.start()
                                }
                                dragListener?.onSettled(edge, rest)
                            }
                        })
                        // Listeners hear the target side and rest state before the animation
                        // starts.
                        dragListener?.onSettling(edge, rest)
                    }.start()
        }

        /**
         * Always animates to the shown position on the current side, in half the settle time, and
         * never starts the fold helper.
         */
        override fun fold() {
            val posX = x.toInt()
            val posY = y.toInt()
            val edge = computeStickyEdge(posX)
            val targetX = when (edge) {
                EDGE_LEFT -> computeMinX(REST_SHOW)
                else -> computeMaxX(REST_SHOW)
            }
            val rest = REST_SHOW
            ValueAnimator.ofInt(posX, targetX).setDuration(250L)
                    .apply {
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener { anim ->
                            val value = anim.animatedValue as Int
                            moveTo(value, posY, false)
                        }
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                settled = true
                                stickyEdge = edge
                                restEdge = REST_SHOW
                                dragListener?.onSettled(edge, REST_SHOW)
                            }
                        })
                        dragListener?.onSettling(edge, rest)
                    }.start()
        }

    }

    companion object {
        private const val TAG = "EdgeStickyDraggableContainerLayout"
        /**
         * The edge and rest constants are separate value sets, so EDGE_LEFT and REST_FOLDED
         * sharing 1 does not matter.
         */
        private const val EDGE_LEFT = 1
        private const val EDGE_RIGHT = 3
        private const val REST_FOLDED = 1
        private const val REST_SHOW = 2
    }
}
