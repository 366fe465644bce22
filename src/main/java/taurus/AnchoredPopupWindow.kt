/*
 * Popup window that inflates a layout as its container. Each showAnchored call moves the given
 * view into that container and places the window at the anchor's top-left corner in window
 * coordinates, shifted by the anchor's width or height according to the gravity flags. The anchor
 * must already be laid out, because its location and size are read at show time.
 */
package taurus

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow

/**
 *
 * 在[View] 上显示的弹出窗口，显示在锚点（[View]）的左上角，可按对齐方式向右或向下偏移，
 * 要求锚点已经测量结束。
 */
class AnchoredPopupWindow(context: Context, @LayoutRes layoutId: Int, width: Int, height: Int) : DDPopupWindow(LayoutInflater.from(context).inflate(layoutId, null), width, height) {
    private val anchorLocation = IntArray(2)
    private var shownContent: View? = null
    private val contentGroup: ViewGroup?
        get() = contentView as? ViewGroup

    init {
        // touch外部自动消失
        isOutsideTouchable = true
    }

    /**
     *
     *
     * @param contentView 在弹窗中显示的view
     * @param anchorView 显示到指定view上的锚点
     * @param align 弹窗与锚点view的对齐方式
     */
    fun showAnchored(contentView: View, anchorView: View, align: Int) {

        (contentView.parent as? ViewGroup)?.removeView(contentView)
        // The view was first detached from any previous parent, since a view can have only one. If
        // the inflated root is not a ViewGroup, nothing is shown.
        val contentGroup = contentGroup ?: return
        anchorView.getLocationInWindow(anchorLocation)

        // 添加内容
        shownContent?.let { if (it.parent === contentGroup) contentGroup.removeView(it) }
        contentGroup.addView(contentView, -1, -2)
        shownContent = contentView

        var offsetX = 0
        var offsetY = 0
        // Example: align RIGHT with BOTTOM on a 100x40 anchor at (300,500) places the popup at
        // (400,540).
        if ((align and Gravity.RIGHT) != 0 || (align and Gravity.END) != 0) {
            offsetX += anchorView.width
        }
        if ((align and Gravity.BOTTOM) != 0) {
            offsetY += anchorView.height
        }
        showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLocation[0] + offsetX, anchorLocation[1] + offsetY)
    }
}
