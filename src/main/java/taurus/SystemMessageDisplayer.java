/*
 * Displays a system message (a centred notice line) in the chat list.
 */
package taurus;

public class SystemMessageDisplayer implements MessageDisplayer {
}
