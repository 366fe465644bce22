/*
 * A list part (adapter or row) that follows the expanded state of the conference home list:
 * onExpand when the list opens up, onCollapse when it folds, each with the marker of the item that
 * caused it, if any.
 */
package taurus

interface ItemStateAware {

    fun onExpand(marker: ItemStateMarker? = null)

    fun onCollapse(marker: ItemTypeMarker? = null)
}
