/*
 * Passed to ItemVisibilityListener.onItemShown when the meetings home list comes into view.
 */
package taurus

class ItemShownEvent
