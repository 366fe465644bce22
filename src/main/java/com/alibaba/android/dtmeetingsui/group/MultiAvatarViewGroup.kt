/*
 * A RecyclerView that draws its items, such as avatars, overlapping one another. At construction
 * it reads an overlay direction and an overlay size from XML attributes. From these it picks a
 * LinearLayoutManager orientation and reverse flag, and it adds a decoration that shifts every
 * item after the first back by the overlay size. Callers should pass their data through
 * reorderData so the item order matches the reverse flag. Touch events are not consumed, and a
 * lazy id-to-view map saves repeated findViewById lookups.
 */
package com.alibaba.android.dtmeetingsui.group

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import taurus.CollectionUtils6
import taurus.R
import java.util.HashMap

/**
 * 多头像覆盖显示的RecyclerView
 */
class MultiAvatarViewGroup : RecyclerView {

    /**
     * Codes for the overlayOrientation attribute. A value outside 1 to 3 behaves like NONE: a
     * horizontal, reversed layout whose items overlap toward the right.
     */
    companion object {
        private const val ORIENTATION_NONE = 0
        private const val ORIENTATION_LEFT = 1
        private const val ORIENTATION_BOTTOM = 2
        private const val ORIENTATION_TOP = 3
    }

    var mOverlayOrientation: Int = ORIENTATION_NONE
    /**
     * Drives both the layout manager's reverseLayout and reorderData. Changing it after
     * construction affects only reorderData.
     */
    var mIsReverse: Boolean = true
    /**
     * Comes from the dimension resource unless the overlaySize attribute overrides it. The
     * decoration keeps its own copy, so later changes do not move items.
     */
    var mOverlaySize: Int = resources.getDimensionPixelSize(R.dimen.ui_common_image_avatar_item_overlay_size)
    /**
     * Created on the first findCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // With null attrs these defaults stay: horizontal orientation, mIsReverse true, and the
        // NONE decoration.
        var orientation = RecyclerView.HORIZONTAL
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiAvatarViewGroup)
            mOverlayOrientation =
                typedArray.getInt(R.styleable.MultiAvatarViewGroup_overlayOrientation, ORIENTATION_NONE)
            when (mOverlayOrientation) {
                ORIENTATION_LEFT -> {
                    mIsReverse = false
                    orientation = RecyclerView.HORIZONTAL
                }
                ORIENTATION_TOP -> {
                    mIsReverse = false
                    orientation = RecyclerView.VERTICAL
                }
                ORIENTATION_BOTTOM -> {
                    mIsReverse = true
                    orientation = RecyclerView.VERTICAL
                }
                else -> {
                    mIsReverse = true
                    orientation = RecyclerView.HORIZONTAL
                }
            }
            mOverlaySize = typedArray.getDimensionPixelSize(
                R.styleable.MultiAvatarViewGroup_overlaySize,
                mOverlaySize
            )
            typedArray.recycle()
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiAvatarViewGroup)
        typedArray.recycle()
        // The layout manager and decoration are built here, after the attributes are read, so they
        // capture the values chosen above.
        layoutManager = LinearLayoutManager(context, orientation, mIsReverse)
        addItemDecoration(OverlayItemDecoration(mOverlaySize, mOverlayOrientation))
    }

    /**
     * With mIsReverse true, [A, B, C] becomes [C, B, A]. The reversed layout puts position 0 at
     * the far end, so A appears first on screen.
     */
    fun <T> reorderData(dataList: List<T>): List<T> {
        return if (mIsReverse) CollectionUtils6.reversed(dataList) else dataList
    }

    private class OverlayItemDecoration(private val overlaySize: Int,  private val overlayOrientation: Int) : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State
        ) {
            // Only adapter position 0 keeps zero offsets. A view with no adapter position (-1)
            // also takes the negative offset.
            val position = parent.getChildAdapterPosition(view)
            // 除第一项外，按覆盖方向设置负偏移，使头像相互叠压
            if (position != 0) {
                when (overlayOrientation) {
                    // With an overlaySize of 8 px, left = -8 pulls each item 8 px over the one
                    // before it.
                    ORIENTATION_LEFT -> outRect.left = -overlaySize
                    ORIENTATION_TOP -> outRect.top = -overlaySize
                    ORIENTATION_BOTTOM -> outRect.bottom = -overlaySize
                    else -> outRect.right = -overlaySize
                }
            }
        }
    }

    /**
     * Returning false means this view never handles touches itself, so drag scrolling never starts
     * here.
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return false
    }

    /**
     * The first lookup of an id stores whatever findViewById returns. A stored null counts as a
     * miss and is looked up again. Found views stay cached until clearCache, so call it after
     * children are replaced.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        val view = viewCache?.get(id)
        return if (view != null) {
            view
        } else {
            val view = findViewById<View>(id)
            viewCache?.put(id, view)
            view
        }
    }

    fun clearCache() {
        viewCache?.clear()
    }
}
