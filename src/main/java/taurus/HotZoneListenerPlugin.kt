/*
 * Adds a lazily created PauseParticipantActionCommand as a publish listener of the session in
 * onStart and removes that same instance in markReady.
 */
package taurus

class HotZoneListenerPlugin  : BaseConfBehavior() {

    private val listenerLazy by lazy {
        PauseParticipantActionCommand()
    }

    private fun getListener() = listenerLazy

    override fun onStart() {
        super.onStart()
        session?.addPublishListener(getListener())
    }

    override fun markReady() {
        super.markReady()
        session?.removePublishListener(getListener())
    }

}
