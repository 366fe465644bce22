/*
 * Adds an id-keyed lookup cache to a RecyclerView. findCachedView calls findViewById once per id
 * and keeps each hit. A view found once is returned even after it leaves the hierarchy, until
 * clearCachedViews empties the map.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NavigatorFixedLayout @JvmOverloads constructor(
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
