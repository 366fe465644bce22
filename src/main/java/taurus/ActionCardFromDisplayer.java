/*
 * Displays a received robot action card in the chat list.
 */
package taurus;

public class ActionCardFromDisplayer implements MessageDisplayer {
}
