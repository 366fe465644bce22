/*
 * Lays the entries of a TaurusActionSheet out in a grid of spanCount columns and rowCount rows
 * (more rows are added when the entries do not fit) instead of the default list.
 */
package com.alibaba.dinggov.ui.actionsheet.layout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout

class GridActionLayoutManager(val spanCount: Int, val rowCount: Int) {

    fun layout(context: Context, itemViews: List<View>): ViewGroup {
        val columns = if (spanCount > 0) spanCount else 1
        val grid = GridLayout(context)
        grid.columnCount = columns
        grid.rowCount = maxOf(rowCount, (itemViews.size + columns - 1) / columns, 1)
        for (view in itemViews) {
            val params = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f))
            params.width = 0
            grid.addView(view, params)
        }
        return grid
    }
}
