/*
 * Supplies a display-ready combined item for a context and decides whether an item is shown.
 */
package taurus

import android.content.Context

interface NavigatorItemProvider {

    fun provideItem(context: Context, item: CombinedNavigatorItem): CombinedNavigatorItem

    fun isItemVisible(item: CombinedNavigatorItem): Boolean
}
