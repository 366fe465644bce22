/*
 * Maps message menu item types to positions in a sort order read from the message_menu_sort string
 * array resource. Menu plugins that extend this class use it to place their items.
 */
package taurus

abstract class MessageMenuOrder : BaseMessageMenuPlugin() {

    // Position of a menu type in the configured menu order; unknown types sort last
    fun indexOfMenuType(menuType: Int): Int {
        // Types mapped to a name that is absent from the array get -1 from List.indexOf. Unmapped
        // types get the array size, one past the last valid index. Example: with 13 names, an
        // unmapped type returns 13.
        return when (menuType) {
            DingMenuPlugin.DING_MENU_ID -> MENU_SORT_ORDER.indexOf("ding")
            1, 22 -> MENU_SORT_ORDER.indexOf("copy")
            4 -> MENU_SORT_ORDER.indexOf("resend")
            3 -> MENU_SORT_ORDER.indexOf("forward")
            80, 81 -> MENU_SORT_ORDER.indexOf("translate")
            MessageTypes.Types.REPLY.id -> MENU_SORT_ORDER.indexOf("reply")
            50 -> MENU_SORT_ORDER.indexOf("save_space")
            60 -> MENU_SORT_ORDER.indexOf("todo")
            70 -> MENU_SORT_ORDER.indexOf("schedule")
            8, 16 -> MENU_SORT_ORDER.indexOf("recall")
            6 -> MENU_SORT_ORDER.indexOf("more")
            2 -> MENU_SORT_ORDER.indexOf("delete")
            11 -> MENU_SORT_ORDER.indexOf("text_translate")
            else -> MENU_SORT_ORDER.size
        }
    }

    companion object {
        /**
         * SAVE_SPACE through TRANSLATE_ALT match literal cases in indexOfMenuType. MENU_TYPE_90
         * and MENU_TYPE_100 have no case there, so they get the array size.
         */
        const val SAVE_SPACE: Int = 50
        const val TODO: Int = 60
        const val SCHEDULE: Int = 70
        const val TRANSLATE: Int = 80
        const val TRANSLATE_ALT: Int = 81
        const val MENU_TYPE_90: Int = 90
        const val MENU_TYPE_100: Int = 100

        /**
         * Read once, when the companion is first initialized. The application from AppContext2
         * must be available by then, and later resource changes are not picked up.
         */
        private val MENU_SORT_ORDER: List<String> = run {
            val result = AppContext2.getApplication()
                .getResources()
                .getStringArray(R.array.message_menu_sort)
            // Spreads the array into an immutable List so indexOf can be used on it.
            listOf(*result)
        }
    }
}
