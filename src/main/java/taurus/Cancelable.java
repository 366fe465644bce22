/*
 * A request or task that can be called off while it is still running (network calls, API tasks,
 * the loading dialogs that wait for them). Every one is also an ApiCancelable, so a network call
 * can be handed back from the contact service as one.
 */
package taurus;

public interface Cancelable extends ApiCancelable {
}
