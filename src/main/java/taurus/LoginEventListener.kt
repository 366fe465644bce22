/*
 * Forwards app state events to ContactCacheManager, either evicting every cached contact or
 * re-creating the cache with a new preload; other states are ignored.
 */
package taurus

internal object LoginEventListener : MessageListener2<AppStateEvent> {
    override fun onMessage(message: AppStateEvent) {
        onEvent(message)
    }

    fun onEvent(event: AppStateEvent) {
        // state 3 drops the cache, state 1 rebuilds it
        if (3 == event.getState()) {
            ContactCacheManager.clearCache()
        } else if (1 == event.getState()) {
            ContactCacheManager.init()
        }
    }
}
