/*
 * Rows of the meetings home list that react to the list coming into view (onItemShown: start an
 * ongoing-meeting animation) and leaving it (onItemHidden: stop it). The list adapter calls them
 * on the rows it has attached.
 */
package taurus

interface ItemVisibilityListener {
    fun onItemShown(event: ItemShownEvent?)
    fun onItemHidden(event: ItemHiddenEvent?)
}
