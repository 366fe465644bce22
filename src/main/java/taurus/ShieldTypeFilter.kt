/*
 * Same two-step gate as MsgTypeFilter, but restriction is decided from the conversation alone, and
 * forward is not among the allowed actions.
 */
package taurus

class ShieldTypeFilter:Filter2 {
    var enabled = false

    override fun update(o: Any?) {
        updateFrom(o as FilterEvent?)
    }

    override fun accept(o: Any?): Boolean {
        return matches(o as MenuAction?)
    }

    fun updateFrom(filterEvent: FilterEvent?) {
        this.enabled = ConversationUtils.isRestrictedChat(filterEvent?.conversation)
    }

    // when restricted, only these menu items are accepted
    fun matches(menu: MenuAction?): Boolean {
        if (!enabled)
            return true
        // While enabled is false, the starting value before any update, every action is accepted.
        val menuId = menu?.id
        return menuId == MessageTypes.Types.RECALL.id
                || menuId == MessageTypes.Types.COPY.id
                || menuId == MessageTypes.Types.DELETE.id
                || menuId == MessageTypes.Types.MULTI_SELECT.id
    }
}
