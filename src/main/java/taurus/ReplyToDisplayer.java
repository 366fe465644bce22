/*
 * Displays a sent reply message, with the quoted message above it, in the chat list.
 */
package taurus;

public class ReplyToDisplayer implements MessageDisplayer {
}
