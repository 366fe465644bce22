/*
 * A functional interface, so a lambda can handle a click on an item's view.
 */
package taurus

import android.view.View

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

fun interface NavigatorItemViewListener {
    fun onItemViewClick(view: View, item: NavigatorItem)
}
