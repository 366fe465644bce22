/*
 * Displays a sent ding message in the chat list.
 */
package taurus;

public class DingToDisplayer implements MessageDisplayer {
}
