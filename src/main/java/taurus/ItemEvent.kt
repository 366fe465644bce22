/*
 * Empty event type passed to ItemEventListener.onItemEvent; implementations carry the payload.
 */
package taurus

interface ItemEvent
