/*
 * Displays a received name card in the chat list.
 */
package taurus;

public class NameCardFromDisplayer implements MessageDisplayer {
}
