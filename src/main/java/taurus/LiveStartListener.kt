/*
 * Told when a conference's live broadcast starts (LiveManager.notifyLiveStart); the running screen
 * answers with its 3-2-1 countdown.
 */
package taurus

interface LiveStartListener {
    fun onLiveStarted()
}
