/*
 * Displays a sent robot action card in the chat list.
 */
package taurus;

public class ActionCardToDisplayer implements MessageDisplayer {
}
