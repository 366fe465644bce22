/*
 * The event handed to AttachLifecycle hooks when a conference widget is shown on or taken off the
 * screen. Hosts send it without details (null) when they only signal the change.
 */
package taurus;

public class AttachEvent {
}
