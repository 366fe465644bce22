/*
 * Maps one progress value onto a set of views. The content height runs from collapseHeight to
 * expandHeight; the expanded view and arrow fade in over the upper half, while the collapsed view
 * and bar icon fade out over the lower half. After each change, the session's ViewStateHolder gets
 * the mode, visibility and focus. Progress moves by drags (beginDrag, then dragBy), by animations
 * from setExpanded or animateTo, or by rounding in snapToEnd. Each animator feeds values back
 * through onAnimationUpdate and is cleared when it ends or is cancelled.
 */
package taurus

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ExpandCollapseContract.Constants.ANIMATION_DURATION
import taurus.ExpandCollapseContract.Constants.HALF
import taurus.ExpandCollapseContract.Constants.QUICK_DURATION

/**
 * Controls the expand/collapse progress of a content layout, animates between both states
 * and reports the resulting state to the session's [ViewStateHolder].
 */
class ExpandCollapseController(
    private val confSession: IConfSession,
    private val contentLayout: View,
    private val expandLayout: View,
    private val expandHeight: Int,
    private val collapseLayout: View,
    private val collapseHeight: Int,
    private val towBarIconBar: View,
    private val towBarIconArrow: View,
    private val towBarHeight: Int
) : ExpandCollapseContract {

    /**
     * Throws on first use if the session has no ViewStateHolder, and init already uses it, so one
     * must exist for the session before construction.
     */
    private val stateHolder by lazy { ViewStateHolder.getInstance(confSession)!! }

    /**
     * Current animator, null if no animation taking place.
     */
    private var animator: ValueAnimator? = null

    /**
     * Flag indicating if it's snapping, see [snapToEnd] for details.
     */
    private var snapping = false

    /**
     * The progress when [beginDrag] is called.
     */
    private var dragStartProgress = 0f

    /**
     * Factory method for creating an instance of [ExpandCollapseController].
     * If any of the arguments passed in is null, null is returned.
     *
     * @return [ExpandCollapseController].
     */
    companion object {

        fun create(
            session: IConfSession?,
            contentLayout: View?,
            expandLayout: View?,
            expandHeight: Int?,
            collapseLayout: View?,
            collapseHeight: Int?,
            towBarIconBar: View?,
            towBarIconArrow: View?,
            towBarHeight: Int?
        ): ExpandCollapseController? {
            // Any missing argument gives null instead of a controller.
            if (session == null
                || contentLayout == null
                || expandLayout == null
                || expandHeight == null
                || collapseLayout == null
                || collapseHeight == null
                || towBarHeight == null
                || towBarIconBar == null
                || towBarIconArrow == null
            ) {
                return null
            }
            return ExpandCollapseController(
                session,
                contentLayout,
                expandLayout,
                expandHeight,
                collapseLayout,
                collapseHeight,
                towBarIconBar,
                towBarIconArrow,
                towBarHeight
            )
        }
    }

    /**
     * @see ExpandCollapseContract.progress
     */
    override var progress = 1f
        set(value) {
            // Every write is clamped and relaid out at once; e.g. 1.3 becomes 1.
            field = value.coerceIn(0f, 1f)
            applyLayout()
        }

    /**
     * The initializer set the field without the setter, so this lays out the fully expanded state.
     */
    init {
        applyLayout()
    }

    /**
     * @see ExpandCollapseContract.setExpanded
     */
    override fun setExpanded(expanded: Boolean) {
        autoAnimate(expanded)
    }

    /**
     * @see ExpandCollapseContract.beginDrag
     */
    override fun beginDrag() {
        dragStartProgress = progress
    }

    /**
     * @see ExpandCollapseContract.animateTo
     */
    override fun animateTo(expanded: Boolean) {
        // Any running animation is cancelled and replaced with a QUICK_DURATION one, whereas
        // setExpanded ignores calls while an animation runs.
        animator?.cancel()
        animateProgress(expanded, QUICK_DURATION)
    }

    /**
     * @see ExpandCollapseContract.dragBy
     */
    override fun dragBy(delta: Float) {
        // The delta is in pixels of height: with expandHeight 400, collapseHeight 100 and a start
        // of 0.5, a delta of 60 gives 0.5 + 60 / 300 = 0.7.
        progress = dragStartProgress + delta / (expandHeight - collapseHeight)
    }

    /**
     * @see ExpandCollapseContract.snapToEnd
     */
    override fun snapToEnd() {
        // while snapping, applyLayout() reports mode 0 to stateHolder.
        snapping = true
        // The animator is detached first, so a pending update cannot overwrite the snapped value;
        // e.g. 0.6 snaps to 1 and 0.4 snaps to 0.
        cancelAnimator()
        progress = if (progress >= HALF) 1f else 0f
        snapping = false
    }

    private fun autoAnimate(expanded: Boolean) {
        // Calls made while an animation runs are ignored.
        if (animator != null) {
            return
        }

        // animating forwards or backwards?
        val toEnd = if (expanded) {
            progress < HALF // expanding
        } else {
            progress >= HALF // collapsing
        }

        // the duration is proportional to the distance left to the target progress.
        val startDuration = ANIMATION_DURATION * if (toEnd) 1f - progress else progress

        // Example: setExpanded(true) at progress 0.2 animates to 1 over 500 * 0.8 = 400 ms.
        animateProgress(toEnd, startDuration.toLong())
    }

    private fun animateProgress(expanded: Boolean, duration: Long) {
        // animate to progress 1 if expanding, 0 if collapsing.
        animator = if (expanded) {
            ValueAnimator.ofFloat(progress, 1f)
        } else {
            ValueAnimator.ofFloat(progress, 0f)
        }.also {
            it?.duration = duration
            it?.interpolator = AccelerateDecelerateInterpolator()
            // The controller listens to its own animator: updates drive progress, and end or
            // cancel detach it through cancelAnimator.
            it?.addUpdateListener(this)
            it?.addListener(this)
            it?.start()
        }
    }

    private fun cancelAnimator() {
        animator?.let {
            // Listeners are removed before cancelling, so the cancel does not call back into
            // onAnimationCancel and re-enter here.
            it.removeListener(this)
            it.removeUpdateListener(this)
            it.cancel()
        }
        animator = null
    }

    /**
     * Resizes the content layout for the current progress, cross-fades the expanded and
     * collapsed views and updates the state holder.
     */
    private fun applyLayout() {
        // Example: expandHeight 400, collapseHeight 100 and progress 0.5 give a content height of
        // 250.
        val heightDiff = expandHeight - collapseHeight

        // resize content layout
        contentLayout.layoutParams.height =
            (collapseHeight + heightDiff * progress).toInt()
        contentLayout.requestLayout()

        // report the occupied height, or 0 while snapping
        stateHolder.currentMode = if (!snapping) {
            // The mode carries the content height plus the tow bar height in pixels, and listeners
            // are notified on every progress change.
            contentLayout.layoutParams.height + towBarHeight
        } else {
            0
        }

        // Doubling progress splits the range in half. At 0.25 the expanded views get alpha 0 and
        // the collapsed ones 0.5; at 0.75 they get 0.5 and 0; at exactly 0.5 both get 0.
        val p2 = 2 * progress
        val colIcon = (p2 - 1f).coerceIn(0f, 1f)
        val barIcon = (-p2 + 1f).coerceIn(0f, 1f)

        // values of 0 <= p <= 1, expand alpha goes: 0 -> 1; collapse goes: 1 -> 0
        expandLayout.alpha = colIcon
        towBarIconArrow.alpha = colIcon
        collapseLayout.alpha = barIcon
        towBarIconBar.alpha = barIcon

        updateVisibility(expandLayout, true)
        updateVisibility(towBarIconArrow, true)
        updateVisibility(collapseLayout, false)
        updateVisibility(towBarIconBar, false)
        // Visible once the expanded view shows, which means progress above 0.5; focused only at
        // full expansion.
        stateHolder.isVisible = expandLayout.visibility == View.VISIBLE
        stateHolder.isFocused = progress == 1f
    }

    private fun updateVisibility(view: View, expand: Boolean) {
        val alpha = view.alpha
        // A view is shown only while its alpha is above 0 and, for expanded views, progress is
        // above 0, or for collapsed views, below 1. Otherwise it is GONE and takes no space.
        val visibility =
            if (alpha > 0f && (if (expand) progress > 0f else progress < 1f)) View.VISIBLE else View.GONE
        view.visibility = visibility
    }

    // region animation lifecycle callbacks.
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // A missing or non-Float value becomes 0, which collapses the layout.
        val value = animation?.animatedValue as? Float ?: 0f
        progress = value
    }

    override fun onAnimationEnd(animation: Animator?) {
        // Ending and cancelling both detach the animator, so setExpanded can start a new one.
        cancelAnimator()
    }

    override fun onAnimationCancel(animation: Animator?) {
        cancelAnimator()
    }

    override fun onAnimationRepeat(animation: Animator?) = Unit
    override fun onAnimationStart(animation: Animator?) = Unit
    // endregion
}
