/*
 * Displays a received voice message in the chat list.
 */
package taurus;

public class AudioMessageDisplayer implements MessageDisplayer {
}
