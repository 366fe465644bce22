/*
 * Lays out a floating window's content view between a left and a right arrow icon, and swaps which
 * arrow shows and where it points as drag callbacks arrive. Subclasses inflate a layout holding
 * both arrows and a content stub in their init, which must run before the lazy arrow lookups.
 * setContentView puts the real content in place of the stub and, when enableSyncMeasure allows,
 * measures it to fix this view's width. Every DragListener callback updates the arrows first and
 * then forwards to dragListener.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import taurus.ActivityUtils
import taurus.BottomSheetUtils
import taurus.Dimens
import taurus.StringResources

private const val TAG = "FloatEdgeDecorView"

abstract class AbstractFloatEdgeDecorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), TeleConfFloatView.DragListener {

    private val defaultPaddingSize: Int = Dimens.FLOAT_DECOR_PADDING
    private val syncMeasureEnabled: Boolean = true
    /**
     * Reused by isInsideArrowArea so that hit tests allocate no Rect.
     */
    private val edgeRect: Rect = Rect()

    private val arrowViewLeftLazy: IconFontTextView by lazy {
        findViewById<IconFontTextView>(StringResources.id.float_sticky_arrow_left)
    }

    private val arrowViewRightLazy: IconFontTextView by lazy {
        findViewById<IconFontTextView>(StringResources.id.float_sticky_arrow_right)
    }

    /**
     * Computed once, on first read. A null layoutParams counts as 0, and later changes to the
     * arrow width are not picked up.
     */
    private val edgeWidthLazy: Int by lazy {
        (arrowViewLeft.layoutParams?.width ?: 0) + paddingSize
    }

    val edgePadding: Int = Dimens.FLOAT_EDGE_PADDING

    open val paddingSize: Int
        get() = defaultPaddingSize

    val arrowViewLeft: IconFontTextView
        get() = arrowViewLeftLazy

    val arrowViewRight: IconFontTextView
        get() = arrowViewRightLazy

    protected open val enableSyncMeasure: Boolean
        get() = syncMeasureEnabled

    private var contentView: View? = null

    val edgeWidth: Int
        get() = edgeWidthLazy

    var dragListener: TeleConfFloatView.DragListener? = null


    /**
     * Only a non-null view replaces the stub; passing null just clears the stored reference.
     */
    fun setContentView(contentView: View?) {
        this.contentView = contentView
        if (contentView != null) {
            val stubView: View = findViewById(StringResources.id.float_content_stub)
            with(BottomSheetUtils) { stubView.replaceView(contentView) }
            if (enableSyncMeasure) {
                measureContent(contentView)
            }
        }
    }

    fun getContentView(): View? {
        return contentView
    }


    fun setConfBackgroundEnabled(enable: Boolean) {
        if (enable) {
            setBackgroundResource(StringResources.drawable.bg_conf_float_edge_decor)
        } else {
            setBackgroundResource(StringResources.drawable.bg_float_edge_decor)
        }
    }

    /**
     * 判断坐标是否落在可见箭头的区域内（含内边距）
     */
    fun isInsideArrowArea(x: Int, y: Int): Boolean {
        // The left arrow is checked first. getGlobalVisibleRect gives screen coordinates, so x and
        // y must be in the same space.
        val rect: Rect = edgeRect
        when {
            arrowViewLeft.visibility == View.VISIBLE -> arrowViewLeft.getGlobalVisibleRect(rect)
            arrowViewRight.visibility == View.VISIBLE -> arrowViewRight.getGlobalVisibleRect(rect)
            else -> rect.setEmpty()
        }
        val result: Boolean
        if (!rect.isEmpty) {
            // A negative inset grows the rect by paddingSize on each side: an arrow at
            // (10,100)-(50,140) with padding 8 becomes (2,92)-(58,148), so (55,95) counts as a
            // hit.
            rect.inset(-paddingSize, -paddingSize)
            result = rect.contains(x, y)
        } else {
            result = false
        }
        return result
    }

    override fun onDragStart() {
        dragListener?.onDragStart()
    }

    override fun onDragEnd() {
        dragListener?.onDragEnd()
    }

    override fun onSideChanged(sticky: Int) {
        Log.d(TAG, "onStickyPositionChange: stickyPosition = [$sticky]")
        // Sticky 1 leaves only the right arrow, pointing left, and sticky 3 leaves only the left
        // arrow, pointing right. Other values change no arrow but are still forwarded.
        when (sticky) {
            1 -> showRightArrow(false)
            3 -> showLeftArrow(false)
        }
        dragListener?.onSideChanged(sticky)
    }

    /**
     * 停靠过程中隐藏箭头，并保留其占位
     */
    override fun onSettling(sticky: Int, state: Int) {
        // Only state 2 acts. Sticky 1 makes the left arrow INVISIBLE and the right one GONE, and
        // sticky 3 does the reverse, so one arrow slot stays reserved and the width from
        // updateWidth still fits.
        if (state == 2) {
            when (sticky) {
                1 -> hideLeftArrowKeepSpace()
                3 -> hideRightArrowKeepSpace()
            }
        }
        dragListener?.onSettling(sticky, state)
    }

    /**
     * 停靠完成后显示对应方向的箭头
     */
    override fun onSettled(sticky: Int, state: Int) {
        // Only state 1 acts, and it points the arrow the opposite way to onSideChanged: sticky 1
        // shows the right arrow pointing right.
        if (state == 1) {
            when (sticky) {
                1 -> showRightArrow(true)
                3 -> showLeftArrow(true)
            }
        }
        dragListener?.onSettled(sticky, state)
    }

    private fun updateWidth(width: Int) {
        // Only one arrow width is added because the show and hide methods always leave one arrow
        // GONE. For example, content 200 plus arrow 40 plus padding 8 twice gives 256.
        val edgeWidth: Int = width + (arrowViewLeft.layoutParams?.width ?: 0) + paddingSize * 2
        with(BottomSheetUtils) { setSize(edgeWidth, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }

    private fun measureContent(contentView: View) {
        // AT_MOST bounded by the screen lets the content report its own size, never larger than
        // the screen.
        contentView.measure(MeasureSpec.makeMeasureSpec(
            ActivityUtils.getScreenWidth(context), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(ActivityUtils.getScreenHeight(context), MeasureSpec.AT_MOST)
        )
        updateWidth(contentView.measuredWidth)
    }

    protected open fun showRightArrow(pointRight: Boolean) {
        arrowViewLeft.visibility = View.GONE
        arrowViewRight.visibility = View.VISIBLE
        arrowViewLeft.text = ""
        arrowViewRight.setText(
            if (pointRight) {
                StringResources.string.icon_XDS_rightarrow
            } else {
                StringResources.string.icon_XDS_leftarrow
            }
        )
    }

    protected open fun showLeftArrow(pointLeft: Boolean) {
        arrowViewLeft.visibility = View.VISIBLE
        arrowViewRight.visibility = View.GONE
        arrowViewRight.text = ""
        arrowViewLeft.setText(
            if (pointLeft) {
                StringResources.string.icon_XDS_leftarrow
            } else {
                StringResources.string.icon_XDS_rightarrow
            }
        )
    }

    /**
     * 左侧箭头设为不可见，保留其占位
     */
    protected open fun hideLeftArrowKeepSpace() {
        arrowViewLeft.visibility = View.INVISIBLE
        arrowViewRight.visibility = View.GONE
    }

    open fun hideRightArrowKeepSpace() {
        arrowViewLeft.visibility = View.GONE
        arrowViewRight.visibility = View.INVISIBLE
    }

}
