/*
 * Declares an expand/collapse control driven by a progress from 0 to 1 that receives its own
 * animator callbacks; the constants set the expand threshold and the animation durations.
 */
package taurus

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * Expand/collapse control that also listens to its own progress animation.
 */
interface ExpandCollapseContract : Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * The expand/collapse status, 0 when collapsed and 1 when expanded.
     * Values are between [0, 1].
     */
    var progress: Float

    fun setExpanded(expanded: Boolean)
    /**
     * Records the start point that later dragBy calls offset from, so it must come before a drag.
     */
    fun beginDrag()
    fun animateTo(expanded: Boolean)
    fun dragBy(delta: Float)

    fun snapToEnd()


    companion object Constants {

        /**
         * Threshold for the progress, when beyond [HALF] we automatically regard it as expanded.
         */
        const val HALF = 0.5f

        /**
         * Duration for auto expand/collapse animation.
         */
        const val ANIMATION_DURATION = 500L // in milliseconds

        /**
         * Duration for quick expand/collapse animation.
         */
        const val QUICK_DURATION = 100L
    }
}
