/*
 * Binds a navigator item's data into a RecyclerView view holder.
 */
package taurus

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorItemBinder {

    fun bindItem(holder: RecyclerView.ViewHolder, item: NavigatorItem)

}
