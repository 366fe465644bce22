/*
 * Sets a lazily created PauseParticipantActionCommand as the session's publish listener in
 * onRelease and removes that same instance in markReady.
 */
package taurus

class HotZoneListenerPlugin  : BaseConfBehavior() {

    private val listenerLazy by lazy {
        PauseParticipantActionCommand()
    }

    private fun getListener() = listenerLazy

    override fun onRelease() {
        super.onRelease()
        session?.setPublishListener(getListener())
    }

    override fun markReady() {
        super.markReady()
        session?.removePublishListener(getListener())
    }

}
