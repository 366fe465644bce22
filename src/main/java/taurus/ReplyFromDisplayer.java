/*
 * Displays a received reply message, with the quoted message above it, in the chat list.
 */
package taurus;

public class ReplyFromDisplayer implements MessageDisplayer {
}
