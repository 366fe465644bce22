/*
 * Displays a sent robot markdown message in the chat list.
 */
package taurus;

public class MarkdownToDisplayer implements MessageDisplayer {
}
