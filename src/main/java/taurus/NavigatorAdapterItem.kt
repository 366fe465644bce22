/*
 * Pairs an optional combined navigator item with the adapter view type used to render it.
 */
package taurus

data class NavigatorAdapterItem constructor(
    val navigatorItem: CombinedNavigatorItem? = null,
    val viewType: Int
) {
    override fun toString(): String {
        return "NavigatorAdapterItemVO{ navigatorItemVO: $navigatorItem, viewType: $viewType }"
    }

    companion object FACTORY {
        /**
         * These are shared entries with no item, one per view type. Because this is a data class,
         * any entry with a null item and the same type equals them.
         */
        val itemView4: NavigatorAdapterItem = NavigatorAdapterItem(viewType = 4)
        val itemView2: NavigatorAdapterItem = NavigatorAdapterItem(viewType = 2)
        val itemView5: NavigatorAdapterItem = NavigatorAdapterItem(viewType = 5)
        val itemView6: NavigatorAdapterItem = NavigatorAdapterItem(viewType = 6)
        val itemView7: NavigatorAdapterItem = NavigatorAdapterItem(viewType = 7)

        fun addItem(): NavigatorAdapterItem = itemView4
        fun divider(): NavigatorAdapterItem = itemView2
        fun empty(): NavigatorAdapterItem = itemView7
    }
}
