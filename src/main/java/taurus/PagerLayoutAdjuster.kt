/*
 * Switches a pager and its dot indicator between two ConstraintLayout arrangements, and adjusts
 * the container's top and bottom margins, when the layout ratio changes. onRatioChanged records a
 * new ratio and applies it. setLayoutParams ignores its argument and just reapplies the current
 * arrangement. getLayoutParams returns a MarginLayoutParams built once from the container's
 * params, and its margins feed the dot offset and the container restore.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 布局调整器
 *
 * 布局比例为1时，分页视图延伸到底部，指示点覆盖在其上方，容器不留上下边距；
 * 其他比例时分页视图位于指示点之上，容器恢复原有上下边距
 */
class PagerLayoutAdjuster(
    private val packerView: ViewGroup?,
    private val pagerView: View?,
    private val pagerDotsView: View?
) : RatioListener, LayoutContainer {

    /**
     * A new MarginLayoutParams built from the container's params, or from match-parent params when
     * there is no container; it is built on first access.
     */
    private val marginParams: ViewGroup.MarginLayoutParams by lazy {
        val params = packerView?.layoutParams ?: ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        (params as? ViewGroup.MarginLayoutParams)?.let { ViewGroup.MarginLayoutParams(it) }
            ?: ViewGroup.MarginLayoutParams(params)
    }
    private val dotsBottomMargin: Int = Dimens.pagerDotsMargin
    // 布局比例
    private var ratio: Float = 0f

    override fun getLayoutParams(): ViewGroup.LayoutParams = marginParams

    /**
     * Views are not managed here, so adding and removing do nothing.
     */
    override fun addView(childView: View?) {}

    override fun removeView(childView: View?) {}

    override fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?) {
        applyLayout()
    }

    override fun onRatioChanged(ratio: Float) {
        updateRatio(ratio)
    }

    private fun updateRatio(f: Float) {
        // Equal ratios are skipped, so repeated callbacks do not request layout again.
        if (ratio != f) {
            ratio = f
            applyLayout()
        }
    }

    private fun applyLayout() {
        // 0 is the initial value and means no ratio has arrived yet, so no view is touched.
        if (ratio == 0f) {
            return
        }
        // Only exactly 1f selects the overlay arrangement; any other nonzero value, such as 0.75f,
        // gets the stacked one.
        if (ratio == 1f) {
            pagerView?.let {
                (it.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    // The pager is detached from the dots and pinned to the parent's bottom, so
                    // the dots sit over it.
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
                it.requestLayout()
            }
            pagerDotsView?.let {
                (it.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    // The dots are raised by their own margin plus marginParams' bottom margin,
                    // because the container's bottom margin is cleared below.
                    bottomMargin = dotsBottomMargin + marginParams.bottomMargin
                }
                it.requestLayout()
            }

            packerView?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                    topMargin = 0
                    bottomMargin = 0
                }
                it.requestLayout()
            }
        } else {
            pagerView?.let {
                (it.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    // If the dots view or pager view is missing, this cross constraint becomes
                    // UNSET.
                    bottomToTop = pagerDotsView?.id ?: ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }
                it.requestLayout()
            }
            pagerDotsView?.let {
                (it.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    topToBottom = pagerView?.id ?: ConstraintLayout.LayoutParams.UNSET
                    bottomMargin = dotsBottomMargin
                }
                it.requestLayout()
            }

            packerView?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                    topMargin = marginParams.topMargin
                    bottomMargin = marginParams.bottomMargin
                }
                it.requestLayout()
            }
        }
    }
}
