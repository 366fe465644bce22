/*
 * Displays a sent text message in the chat list.
 */
package taurus;

public class TextToDisplayer implements MessageDisplayer {
}
