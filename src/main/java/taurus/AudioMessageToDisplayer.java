/*
 * Displays a sent voice message in the chat list.
 */
package taurus;

public class AudioMessageToDisplayer implements MessageDisplayer {
}
