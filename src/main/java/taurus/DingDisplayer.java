/*
 * Displays a received ding message in the chat list.
 */
package taurus;

public class DingDisplayer implements MessageDisplayer {
}
