/*
 * Limits which selection handlers are offered: when update() sees a restricted conversation,
 * accept() passes only ChatSelectHandler instances; otherwise every handler passes.
 */
package taurus

class SelectHandlerFilter : Filter2 {
    private var enabled = false

    override fun update(o: Any?) {
        updateFrom(o as FilterEvent?);
    }

    override fun accept(o: Any?): Boolean {
        return matches(o as MsgSelectHandler?);
    }

    fun updateFrom(filterEvent: FilterEvent?) {
        this.enabled = ConversationUtils.isRestrictedChat(filterEvent?.conversation)
    }

    fun matches(handler: MsgSelectHandler?): Boolean {
        if (enabled){
            // A null handler is rejected here, since null is not a ChatSelectHandler.
            return handler is ChatSelectHandler
        }
        return true;
    }
}
