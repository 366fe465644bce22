/*
 * Conference data handed to the meeting views as an item event (ConfContext is one): views take
 * it through ConfEventAware.onSessionEvent and the other event callbacks.
 */
package taurus

interface ConfDataHolder : ItemMarker
