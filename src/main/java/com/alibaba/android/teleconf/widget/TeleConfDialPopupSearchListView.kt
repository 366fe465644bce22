/*
 * List view that shows itself inside an anchored popup whenever its adapter has rows, and
 * dismisses the popup when the adapter empties. The popup is created lazily on first use, at 280dp
 * by 420dp. setAnchorView must be called before data arrives; without an anchor, data changes
 * never open the popup.
 */
package com.alibaba.android.teleconf.widget

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.widget.ListAdapter
import android.widget.ListView

import taurus.ActivityUtils
import taurus.AnchoredPopupWindow
import taurus.ResourceIds4

class TeleConfDialPopupSearchListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {
    private val searchPopupWindow by lazy {
        AnchoredPopupWindow(context, ResourceIds4.layout.layout_conf_dial_search_popup_window,
                ActivityUtils.dp2px(context, 280.0f), ActivityUtils.dp2px(context, 420.0f))
    }

    private var anchorView: View? = null

    /**
     * Registered on each non-null adapter passed to setAdapter, so every data-set change shows or
     * dismisses the popup according to the row count.
     */
    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() {
            if (adapter.count > 0) {
                showPopup()
            } else {
                dismissPopup()
            }
        }
    }

    override fun setAdapter(adapter: ListAdapter?) {
        getAdapter()?.unregisterDataSetObserver(adapterObserver)
        adapter?.registerDataSetObserver(adapterObserver)
        super.setAdapter(adapter)
    }

    fun setAnchorView(view: View) {
        this.anchorView = view
    }

    fun dismissPopup() {
        if (!searchPopupWindow.isShowing) {
            return
        }
        searchPopupWindow.dismiss()
    }

    private fun showPopup() {
        // Does nothing while no anchor is set or the popup is already open. Otherwise the posted
        // setSelection(0) scrolls to the first row 100 ms after the popup is shown.
        val anchorView = this.anchorView ?: return

        if (searchPopupWindow.isShowing) {
            return
        }

        postDelayed({ this.setSelection(0) }, 100)

        searchPopupWindow.showAnchored(this, anchorView, 5)
    }
}
