/*
 * Displays a received text message in the chat list.
 */
package taurus;

public class TextFromDisplayer implements MessageDisplayer {
}
