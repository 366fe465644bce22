/*
 * Displays a sent interactive card in the chat list.
 */
package taurus;

public class InteractiveCardToDisplayer implements MessageDisplayer {
}
