/*
 * A RecyclerView that memoizes findViewById results by id. Only non-null hits are stored, so a
 * missing id is searched again on each call. Stored views are held and returned until
 * clearCachedViews is called.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NavigatorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val cachedViews = mutableMapOf<Int, View>()

    fun findCachedView(viewId: Int): View? {
        var view = cachedViews[viewId]
        if (view == null) {
            view = findViewById(viewId)
            view?.let {
                cachedViews[viewId] = view
            }
        }
        return view
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

}
