/*
 * Gates message menu actions in two steps: update() records from a FilterEvent whether its
 * conversation and message are restricted, then accept() passes every action when unrestricted or
 * only copy, delete, multi-select, recall and forward when restricted.
 */
package taurus

class MsgTypeFilter : Filter2 {
    var enabled = false

    override fun update(o: Any?) {
        // A null event counts as unrestricted; a non-null argument of another type throws
        // ClassCastException, so update must precede accept.
        updateFrom(o as FilterEvent?)
    }

    override fun accept(o: Any?): Boolean {
        return matches(o as MenuAction?)
    }

    fun updateFrom(filterEvent: FilterEvent?) {
        this.enabled = MsgTypeUtils.isRestricted(filterEvent?.conversation, filterEvent?.message)
    }

    // when restricted, only these menu items are accepted
    fun matches(menu: MenuAction?): Boolean {
        if (!enabled)
            return true
        val menuId = menu?.id
        return menuId == MessageTypes.Types.COPY.id
                || menuId == MessageTypes.Types.DELETE.id
                || menuId == MessageTypes.Types.MULTI_SELECT.id
                || menuId == MessageTypes.Types.RECALL.id
                || menuId == MessageTypes.Types.FORWARD.id
    }
}
