/*
 * A title-bar widget that follows its host page: onHostEvent when the page starts, onExit when it
 * stops (a minimized button finishes the activity there). The page hands null when it only
 * signals the change.
 */
package taurus

interface ExitLifecycle {
    fun onHostEvent(itemStateMarker: ItemStateMarker?)

    fun onExit(itemTypeMarker: ItemTypeMarker?)
}
