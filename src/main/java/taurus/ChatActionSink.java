/*
 * The chat page as seen by a message menu handler (MenuAction2.handle): the page the chosen action
 * runs on, handed in by the page with each call.
 */
package taurus;

public interface ChatActionSink {
}
