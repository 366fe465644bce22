/*
 * A vertically collapsible container that moves its content with scrollTo between fully open
 * (scrollY 0) and a collapsed position where only the bottom collapseHeight pixels show the top of
 * the content. onInterceptTouchEvent records where a drag starts and takes the gesture once it
 * moves in an allowed direction. onTouchEvent then scrolls the content and, on release, picks
 * EXPAND or COLLAPSE and animates there through Scroller and computeScroll. Every position change
 * goes through innerScrollTo, which clamps the offset, updates currentState and reports progress
 * to onDrawerStateChangedListener.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.Scroller
import com.alibaba.taurus.R
import taurus.DensityUtil2
import taurus.MathUtils

/**
 * 可滑动折叠的布局
 *
 */
class NavigatorDrawerLayout : FrameLayout {

    /**
     * Only EXPAND and COLLAPSE are resting states; innerScrollTo reports EXPANDING for any
     * position in between and never produces COLLAPSING.
     */
    enum class State(code: Int) {
        EXPAND(1),
        EXPANDING(2),
        COLLAPSE(3),
        COLLAPSING(4);

        val code: Int
            get() = when (this) {
                EXPAND -> 1
                EXPANDING -> 2
                COLLAPSE -> 3
                COLLAPSING -> 4
            }
        companion object {
            /**
             * Unknown codes map to COLLAPSING, which the constructor then replaces with
             * DEFAULT_STATE.
             */
            fun fromCode(code: Int) = when (code) {
                1 -> EXPAND
                2 -> EXPANDING
                3 -> COLLAPSE
                4 -> COLLAPSING
                else -> COLLAPSING
            }
        }
    }

    /**
     * Progress runs from 0f when collapsed to 1f when expanded and is reported on every clamped
     * scroll, including each animation frame.
     */
    interface OnDrawerStateChangedListener {
        fun onDrawerProgressChanged(progress: Float, state: State)
    }

    /**
     * Widens the lower edge of the collapsed touch strip by one dp.
     */
    private val oneDpInPx: Float = DensityUtil2.dp2px(context, 1f).toFloat()
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * A distance in pixels, not a speed: on release, a drag longer than three touch slops settles
     * the state by its direction alone.
     */
    private val flingThreshold: Int = ViewConfiguration.get(context).scaledTouchSlop * 3
    /**
     * When false, both touch handlers hand every event to FrameLayout and the drawer cannot be
     * dragged.
     */
    var operable = true // 可操行性
    var currentState: State = DEFAULT_STATE
        private set
    var collapseHeight = DEFAULT_COLLAPSE_HEIGHT
        set(value) {
            if (field != value) {
                field = value
                post {
                    animateToCurrentState()
                }
            }
        }
    private lateinit var scroller: Scroller

    var onDrawerStateChangedListener: OnDrawerStateChangedListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigatorDrawerLayout)
        collapseHeight = typedArray.getInt(R.styleable.NavigatorDrawerLayout_navigatorCollapseHeight, DEFAULT_COLLAPSE_HEIGHT)
        // A stored mid-animation state is replaced just below, so the view always starts at rest.
        currentState = State.fromCode(typedArray.getInt(R.styleable.NavigatorDrawerLayout_navigatorDefaultState, DEFAULT_STATE.code))
        if (currentState != State.COLLAPSE && currentState != State.EXPAND) {
            currentState = DEFAULT_STATE
        }
        Log.d(TAG, "currentState = $currentState")
        // Posted because height is 0 until the first layout, and the snap offset is computed from
        // it.
        post {
            snapToCurrentState()
        }
        operable = typedArray.getBoolean(R.styleable.NavigatorDrawerLayout_navigatorOperable, true)
        typedArray.recycle()
        scroller = Scroller(context, null, true)
        addOnLayoutChangeListener(this::onLayoutChanged)
    }

    private fun animateToCurrentState() {
        setDrawerState(currentState, true)
    }
    private fun snapToCurrentState() {
        setDrawerState(currentState, false)
    }

    private fun onLayoutChanged(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        Log.d(TAG, "OnLayoutChange, left: $left, top: $top, right: $right, bottom: $bottom, oldLeft: $oldLeft, oldTop: $oldTop, oldRight: $oldRight, oldBottom: $oldBottom")
        // The scroll range depends on the view's height, so a new top or bottom re-snaps to the
        // current state without animation.
        if (top != oldTop || bottom != oldBottom) {
            setDrawerState(currentState, false)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!operable) {
            return super.onTouchEvent(event)
        }
        var deltaY: Int
        val currentY: Int
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(TAG, "onTouchEvent ACTION_DOWN mLastDownY=$mLastDownY" + " mLatestDownY=$mLatestDownY" + " mActivePointerId = $mActivePointerId" + " currentState = $currentState" +
                        ", bottom = " + bottom + ", top = " + top + "collapseHeight = " + collapseHeight + ", currentY = " + event.y.toInt())
                // When collapsed, only touches inside the visible strip are taken. Touches inside
                // the strip are accepted only within a band of headerViewWidth centered
                // horizontally. With width 1080 and headerViewWidth 200, x must fall between 440
                // and 640.
                if (currentState == State.COLLAPSE) {
                    if (height - collapseHeight + oneDpInPx > event.y.toInt()) {
                        Log.d(TAG, "onTouchEvent ACTION_DOWN out of range")
                        return false // 滑动区域以外不能处理
                    } else if (height - collapseHeight - headerViewHeight < event.y.toInt() && ((width - headerViewWidth) / 2 >= event.x.toInt() || (width + headerViewWidth) / 2 <= event.x.toInt())) {
                        Log.d(TAG, "onTouchEvent ACTION_DOWN out of range with width")
                        return false // 滑动区域以外不能处理
                    }
                }
                // Returning true keeps the later MOVE and UP events coming to this view.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = event.findPointerIndex(mActivePointerId)
                if (activePointerIndex == -1) {
                    Log.e(TAG, "Invalid pointerId=$mActivePointerId in onTouchEvent")
                } else {
                    currentY = event.getY(activePointerIndex).toInt()
                    Log.d(TAG, "onTouchEvent ACTION_MOVE mLastDownY = $mLastDownY, currentY = $currentY, top = $top, bottom = $bottom, height = $height, collapseHeight = $collapseHeight, scrollX = $scrollX, scrollY = $scrollY")
                    // A positive delta means the finger moved up, which raises scrollY toward 0
                    // and opens the drawer. The first delta after interception also includes the
                    // slop travelled before it.
                    deltaY = mLatestDownY - currentY
                    // 滑动阈值
                    if (currentState == State.COLLAPSE && Math.abs(deltaY) < touchSlop) {
                        Log.d(TAG, "onTouchEvent ACTION_MOVE deltaY < GAP")
                        return false
                    } else {
                        mLatestDownY = currentY
                        // A downward drag is applied unless already collapsed, and an upward one
                        // unless already expanded; innerScrollTo clamps any overshoot.
                        if (deltaY < 0 && currentState != State.COLLAPSE || deltaY > 0 && currentState != State.EXPAND) {
                            innerScrollTo(scrollX, scrollY + deltaY)
                            return true
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Total upward travel from the initial touch to the last MOVE position.
                deltaY = mLastDownY - mLatestDownY // > 0 向上滑动，< 0 向下滑动
                // With height 1000 and no fling, an upward drag of 50 gives leftY 950 and rightY
                // 50, so the drawer collapses. A downward drag of 50 gives leftY 50 and rightY
                // 950, so it expands.
                var leftY = if (deltaY > 0) {
                    height - deltaY // deltaY > 0
                } else {
                    -deltaY // deltaY < 0
                }
                val rightY = height - leftY
                Log.d(TAG, "onTouchEvent ACTION_UPmFirstDownY = $mLastDownY, currentY = ${y}, top = $top, bottom = $bottom, height = $height, collapseHeight = $collapseHeight, scrollX = $scrollX, scrollY = $scrollY")
                // The tracking fields are cleared before deciding, so the next gesture starts only
                // after a new intercepted DOWN.
                mActivePointerId = -1
                mLastDownY = -1
                mLatestDownY = mLastDownY
                // 滑动阈值
                if (currentState == State.COLLAPSE && Math.abs(deltaY) < touchSlop) {
                    Log.d(TAG, "onTouchEvent ACTION_UP deltaY < GAP")
                    return false
                }
                // Drags longer than flingThreshold decide the state by direction: upward expands
                // and downward collapses.
                if (deltaY > flingThreshold) {
                    setDrawerState(State.EXPAND, true)
                    return true
                } else if (deltaY < -flingThreshold) {
                    setDrawerState(State.COLLAPSE, true)
                    return true
                }
                if (leftY < rightY) {
                    setDrawerState(State.EXPAND, true)
                } else {
                    setDrawerState(State.COLLAPSE, true)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Set on DOWN and POINTER_DOWN by onInterceptTouchEvent, and reset to -1 on release.
     */
    private var mLastDownY = 0 //用户初始触屏的y坐标位置
    private var mLatestDownY = 0 //手指滑动之前最新的y坐标位置
    /**
     * Id of the pointer whose Y drives scrolling; -1 means none, and MOVE then only logs.
     */
    private var mActivePointerId = -1

    /**
     * 记录触点位置并判断是否拦截触摸事件
     * @param [event]
     * @return [Boolean]
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!operable) {
            return super.onInterceptTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_DOWN " +
                        " currentState = $currentState" + ", bottom = $bottom" + ", collapseHeight = $collapseHeight" + ", currentY = ${event.y.toInt()}")
                // Touches above the collapsed strip are not recorded, so the drag state from the
                // previous gesture stays in place.
                if (currentState == State.COLLAPSE && bottom - top - collapseHeight + oneDpInPx > event.y.toInt()) {
                    Log.d(TAG, "onInterceptTouchEvent ACTION_DOWN out of range")
                } else if (childCount != 0) {
                    // 将坐标 Y 的值赋给 mLastDownY 和 mLatestDownY 并且设置 mActivePointerId
                    mLastDownY = event.y.toInt()
                    mLatestDownY = mLastDownY
                    mActivePointerId = event.getPointerId(event.actionIndex)
                    Log.d(TAG, "onInterceptTouchEvent ACTION_DOWN mLastDownY=$mLastDownY" + " mLatestDownY=$mLatestDownY" + " mActivePointerId = $mActivePointerId" + " currentState = $currentState")
                }
            }
            // A newly pressed finger becomes the tracked pointer, and its Y restarts both the
            // start and latest positions.
            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_POINTER_DOWN")
                mLastDownY = event.getY(event.actionIndex).toInt()
                mLatestDownY = mLastDownY
                mActivePointerId = event.getPointerId(event.actionIndex)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_POINTER_UP")
                if (event.getPointerId(event.actionIndex) == mActivePointerId) {
                    mLatestDownY = event.getY(event.actionIndex).toInt()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 找到当前触点的索引值并且记录当前的 Y 值
                val activePointerIndex = event.findPointerIndex(mActivePointerId)
                if (activePointerIndex == -1) {
                    // 找不到触点时只打印日志
                    Log.e(TAG, "Invalid pointerId=$mActivePointerId in onInterceptTouchEvent")
                } else {
                    // 计算当前触点坐标和上次记录坐标之间的差值
                    val currentY = event.getY(activePointerIndex).toInt()
                    Log.d(TAG, "onInterceptTouchEvent ACTION_MOVE mLastDownY = $mLastDownY, currentY = $currentY" +
                            ", currentState = $currentState" + "collapseHeight = $collapseHeight, scrollY = $scrollY, height = $height")
                    var deltaY = mLatestDownY - currentY //上次记录坐标位置和当前坐标位置的差值
                    if (deltaY != 0) {
                        // 滑动阈值
                        if (Math.abs(deltaY) < touchSlop) {
                            Log.d(TAG, "onInterceptTouchEvent ACTION_MOVE deltaY < GAP")
                            return false
                        } else {
                            // Movement toward a bound the drawer already sits at is left to the
                            // children.
                            if (deltaY < 0 && currentState == State.COLLAPSE || deltaY > 0 && currentState == State.EXPAND) {
                                // 已滑动到边界，不拦截
                            } else {
                                return true // 拦截该 touch Event，交给 onTouchEvent 滑动
                            }
                        }
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_CANCEL")
                mActivePointerId = -1
            }
            MotionEvent.ACTION_UP -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_UPmLastDownY = $mLastDownY, currentY = ${y}, top = $top, bottom = $bottom, height = $height, collapseHeight = $collapseHeight, scrollX = $scrollX, scrollY = $scrollY")
                // Here a positive value means the finger moved down, the opposite sign to deltaY
                // in onTouchEvent's UP branch.
                var deltaY = mLatestDownY - mLastDownY // > 0 向下滑动
                mActivePointerId = -1
                mLastDownY = -1
                mLatestDownY = mLastDownY
                // 滑动阈值
                if (currentState == State.COLLAPSE && Math.abs(deltaY) < touchSlop) {
                    Log.d(TAG, "onInterceptTouchEvent ACTION_UP deltaY < GAP")
                    return false
                }
            }
            MotionEvent.ACTION_OUTSIDE -> Log.d(TAG, "onInterceptTouchEvent ACTION_OUTSIDE")
            else -> {
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Every scroll path goes through here. The target is clamped to [minY, 0] and progress is
     * derived from it. With height 1000 and collapseHeight 200, minY is -800, and y -400 gives
     * progress 0.5 and state EXPANDING.
     */
    private fun innerScrollTo(x: Int, y: Int) {
        // If collapseHeight is at least the height, minY and maxY are both 0, the drawer cannot
        // move, and progress falls back to the current state.
        val minY: Int = MathUtils.coerceAtMost(collapseHeight - height, 0)
        val maxY = 0
        val targetY = y.run {
            if (this > maxY) {
                maxY
            } else if (this < minY) {
                minY
            } else {
                this
            }
        }
        scrollTo(x, targetY)
        val progress = if (minY != maxY) {
            val value = (targetY - minY).toFloat() / (maxY - minY)
            currentState = if (targetY == minY) {
                State.COLLAPSE
            } else if (targetY == maxY) {
                State.EXPAND
            } else {
                State.EXPANDING
            }
            value
        } else {
            when (currentState) {
                State.COLLAPSE -> 0f
                State.EXPAND -> 1f
                else -> 0.5f
            }
        }
        Log.d(TAG, "innerScrollTo, currentState = $currentState, targetY = $targetY, " +
                "minY = $minY, maxY = $maxY, x = $x, y = $y, progress = $progress, collapseHeight = $collapseHeight, height = $height")
        onDrawerStateChangedListener?.onDrawerProgressChanged(progress, currentState)
    }

    /**
     * Any running animation is stopped first, so a new target always replaces the old one.
     * EXPANDING is treated as EXPAND and COLLAPSING as COLLAPSE.
     */
    fun setDrawerState(state: State, animated: Boolean = false) {
        if (!scroller.isFinished) {
            scroller.forceFinished(true)
        }
        when (state) {
            State.EXPAND, State.EXPANDING -> {
                if (animated) {
                    val distance = 0 - scrollY
                    // Duration scales with distance, so the full travel takes 300 ms. With height
                    // 1000, collapseHeight 200 and scrollY -400, the distance is 400 and the
                    // duration 150 ms.
                    val duration = scrollDuration(distance)
                    scroller.startScroll(scrollX, scrollY, 0, distance, duration)
                    invalidate()
                } else {
                    // After layout, bottom minus top equals height, so this is 0 and the drawer
                    // snaps fully open.
                    val height = bottom - height - top
                    val targetY = if (height > 0) height else 0
                    innerScrollTo(scrollX, targetY)
                }
                return
            }
            State.COLLAPSE, State.COLLAPSING -> {
                if (animated) {
                    // This is minY minus scrollY, a negative distance. Its negation drives the
                    // duration: from scrollY 0 with height 1000 and collapseHeight 200, the
                    // distance is -800 and the duration 300 ms.
                    val distance = collapseHeight - scrollY - height
                    val duration = scrollDuration(-distance)
                    scroller.startScroll(scrollX, scrollY, 0, distance, duration)
                    invalidate()
                } else {
                    // Evaluates to collapseHeight minus the height, i.e. minY, and is floored at
                    // -height.
                    val targetY = top - bottom + collapseHeight
                    val finalY = if (targetY <= -height) -height else targetY
                    innerScrollTo(scrollX, finalY)
                }
                return
            }
        }
    }

    /**
     * Milliseconds for an animated travel of the given pixels, scaled so the full travel of
     * height minus collapseHeight takes 300 ms; 0 when the two are equal and there is no travel.
     */
    private fun scrollDuration(travel: Int): Int =
        if (height != collapseHeight) travel * 300 / (height - collapseHeight) else 0

    /**
     * Each frame hands the Scroller's position to innerScrollTo, so clamping, state and listener
     * updates also apply during animation; invalidate asks for the next frame.
     */
    override fun computeScroll() {
        if (!scroller.isFinished) {
            if (scroller.computeScrollOffset()) {
                val y = scroller.currY
                innerScrollTo(scrollX, y)
                invalidate()
            }
        }
    }

    companion object {
        const val TAG = "NavigatorDrawerLayout"

        private const val DEFAULT_COLLAPSE_HEIGHT = 0
        private const val ANIMATION_DURATION = 400
        private const val MAX_FLING_SPEED = 100
        /**
         * Used when the default-state attribute is missing or is not a resting state.
         */
        private val DEFAULT_STATE = State.COLLAPSE
        private const val DEFAULT_PEEK_HEIGHT = 80
    }

    /**
     * Header size used by onTouchEvent to accept collapsed-state touches; NavigatorView sets them
     * from its indicator once laid out (at 0 no x would lie strictly inside the band).
     */
    var headerViewHeight = 0
    var headerViewWidth = 0
}
