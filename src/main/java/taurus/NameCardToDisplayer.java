/*
 * Displays a sent name card in the chat list.
 */
package taurus;

public class NameCardToDisplayer implements MessageDisplayer {
}
