/*
 * A single callback that reports which navigator item was selected.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorItemSelectListener {

    fun onItemSelected(item: NavigatorItem)

}
