/*
 * Displays a received robot markdown message in the chat list.
 */
package taurus;

public class MarkdownFromDisplayer implements MessageDisplayer {
}
