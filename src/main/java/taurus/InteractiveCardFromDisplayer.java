/*
 * Displays a received interactive card in the chat list.
 */
package taurus;

public class InteractiveCardFromDisplayer implements MessageDisplayer {
}
