/*
 * Passed to ItemVisibilityListener.onItemHidden when the meetings home list leaves view.
 */
package taurus

class ItemHiddenEvent
